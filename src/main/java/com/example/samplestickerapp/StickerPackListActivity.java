/*
 * Shows a vertical list of the sticker packs passed in through the launching intent, lets each one
 * be added, and manages a one-time "removerads" purchase that hides the purchase button and the
 * banner ad. onCreate starts billing setup and reads the stored premium flag to decide whether ads
 * load. It then builds the RecyclerView, whose preview columns are recomputed on every layout
 * pass. onResume starts a background task that refreshes each pack's whitelist flag and hands the
 * list back to the adapter, and onPause cancels it. The "IS_PREMIUM_PURCHASE" preference holds the
 * premium state; the inventory and purchase listeners write it and switch the button and ad view
 * to match it.
 */
package com.example.samplestickerapp;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.utils.WhitelistCheck;

import com.gatos.stickerapp.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;

import stickers.app.core.AddStickerPackActivity;
import stickers.app.core.BillingSetupListener;
import stickers.app.core.PremiumConfirmClickListener;
import stickers.app.core.StickerPackListAdapter;
import stickers.app.core.StickerPackListItemViewHolder;
import stickers.app.core.billing.util.IabHelper;
import stickers.app.core.billing.util.IabResult;
import stickers.app.core.billing.util.Inventory;
import stickers.app.core.billing.util.Purchase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the sticker packs passed in by intent, each of which can be added from the list.
 * Also handles the "removerads" premium purchase and shows ads for non-premium users.
 */

public class StickerPackListActivity extends AddStickerPackActivity implements View.OnClickListener {
    public final String TAG = StickerPackListActivity.class.getSimpleName();
    /**
     * Message for the plain dialog that onClick shows when showPremiumHint is false.
     */
    public String inAppMessage = "";
    public SharedPreferences prefs;
    /**
     * One editor shared by every listener; each write ends with apply(), so it is saved
     * asynchronously.
     */
    public SharedPreferences.Editor prefsEditor;
    public Button purchaseButton;
    public AlertDialog premiumDialog;
    public AdView adView;
    public InterstitialAd interstitialAd;
    /**
     * Read by onCreate, together with the stored flag, to skip ads, and by onClick to choose
     * between the hint dialog and the plain message dialog.
     */
    public boolean showPremiumHint = true;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public StickerPackListAdapter adapter;
    /**
     * Latest whitelist refresh; onResume replaces it and onPause cancels it.
     */
    public StickerPackLoadTask loadTask;
    /**
     * Filled from the intent; the load task changes these same pack objects in place.
     */
    public ArrayList<StickerPack> stickerPacks;

    /**
     * Passes the tapped pack's identifier and name to the inherited addStickerPack.
     */
    public final StickerPackListAdapter.OnAddStickerPackListener onPackClickListener = pack -> addStickerPack(pack.identifier, pack.name);

    /**
     * Created in onCreate; the purchase listener and onActivityResult return early while it is
     * null.
     */
    public IabHelper billingHelper;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_pack_list);
        recyclerView = findViewById(R.id.sticker_pack_list);

        purchaseButton = findViewById(R.id.button_purchase_premium);
        adView = findViewById(R.id.adView);

        // Mode 0 is Context.MODE_PRIVATE.
        prefs = getSharedPreferences("MY_PREF", 0);
        prefsEditor = prefs.edit();

        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        billingHelper = new IabHelper(this, base64EncodedPublicKey);
        Log.d(TAG, "setupPurchase:Key " + base64EncodedPublicKey);

        // enable debug logging
        billingHelper.enableDebugLogging(true);
        // Start the in-app billing setup.
        billingHelper.startSetup(new BillingSetupListener(this));

        // Ads and the purchase button's click listener are set up only when no premium purchase is
        // stored; for a premium user interstitialAd stays null and the button gets no listener.
        if (prefs.getBoolean("IS_PREMIUM_PURCHASE", false) && showPremiumHint) {
            findViewById(R.id.button_purchase_premium).setVisibility(View.GONE);
            findViewById(R.id.adView).setVisibility(View.GONE);
        } else {
                MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
                AdRequest request = new AdRequest.Builder().build();
                adView.loadAd(request);
                final SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder("YOUR_MOPUB_AD_UNIT_ID").build();
                MoPub.initializeSdk(this, sdkConfiguration, null);

                // Set Ad Unit ID
                interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(getString(R.string.ad_unit_id));

                interstitialAd.loadAd(new AdRequest.Builder().build());
                // Each close or failed load starts a new load, so an interstitial is ready for the
                // next show; a load that keeps failing retries right away.
                interstitialAd.setAdListener(new AdListener(){
                    @Override
                    public void onAdClosed(){
                        interstitialAd.loadAd(new AdRequest.Builder().build());
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        interstitialAd.loadAd(new AdRequest.Builder().build());
                    }
                });

            purchaseButton.setOnClickListener(this);
        }
        // Packs arrive as the parcelable list extra "sticker_pack_list".
        stickerPacks = getIntent().getParcelableArrayListExtra("sticker_pack_list");

        adapter = new StickerPackListAdapter(stickerPacks, onPackClickListener);
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setLayoutManager(layoutManager);
        // Runs after every layout pass, so the column count follows width changes such as
        // rotation.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(this::updatePreviewColumns);
    }

    /**
     * Fits at most 5 preview images into the row and spreads the leftover width evenly between
     * them. With images of 100 px and a 460 px row, 4 columns fit, 60 px are left and the gap is
     * 20 px. A 700 px row fits 7 columns, capped to 5 with 50 px gaps. A 90 px row still gets 1
     * column, with gap 0.
     */
    public final void updatePreviewColumns() {
        int imageSize = getResources().getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size);
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        // The first visible row serves as the sample; before any row is laid out it is null and
        // nothing changes until a later pass.
        StickerPackListItemViewHolder holder = (StickerPackListItemViewHolder) recyclerView.findViewHolderForAdapterPosition(firstVisibleItemPosition);
        if (holder != null) {
            int width = holder.imageRowView.getMeasuredWidth();
            int maxColumns = 5;
            int perColumn = Math.max(width / imageSize, 1);
            int numColumns = Math.min(maxColumns, perColumn);
            int extraSpace = width - (numColumns * imageSize);
            int spaceBetween = numColumns > 1 ? extraSpace / (numColumns - 1) : 0;
            adapter.previewSpacing = spaceBetween;
            // The full refresh happens only when the count changes. The refresh causes another
            // layout pass, which calls this method again; without the check, each pass would
            // trigger another refresh.
            if (adapter.previewColumnCount != numColumns) {
                adapter.previewColumnCount = numColumns;
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (loadTask != null && !loadTask.isCancelled()) {
            // A cancelled AsyncTask does not run onPostExecute, so a paused activity's adapter is
            // left unchanged.
            loadTask.cancel(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new task is built on each resume because an AsyncTask instance can be executed only
        // once.
        loadTask = new StickerPackLoadTask(this);
        loadTask.execute(stickerPacks.toArray(new StickerPack[0]));
    }

    /**
     * Static and holding only a weak reference, so a running task does not keep a destroyed
     * activity in memory.
     */
    public static class StickerPackLoadTask extends AsyncTask<StickerPack, Void, List<StickerPack>> {
        public final WeakReference<StickerPackListActivity> activityRef;

        public StickerPackLoadTask(StickerPackListActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public List<StickerPack> doInBackground(StickerPack... stickerPacks) {
            StickerPackListActivity activity = activityRef.get();
            if (activity != null) {
                for (StickerPack stickerPack : stickerPacks) {
                    // Sets the flag on the same objects the activity's list holds.
                    stickerPack.isWhitelisted = WhitelistCheck.isWhitelisted(activity, stickerPack.identifier);
                }
            }
            // The packs are returned even when the activity is gone; their flags are then left as
            // they were.
            return Arrays.asList(stickerPacks);
        }

        @Override
        public void onPostExecute(List<StickerPack> stickerPacks) {
            StickerPackListActivity activity = activityRef.get();
            if (activity != null) {
                // The adapter switches to a fixed-size list view backed by the task's array.
                activity.adapter.stickerPacks = stickerPacks;
                activity.adapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void onClick(View v) {
        // purchaseButton is the only view that registers this activity as its listener.
        if (v == purchaseButton) {
            if (!showPremiumHint) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(inAppMessage);
                builder.setNeutralButton("OK", null);
                builder.setCancelable(true);
                AlertDialog alertDialog = builder.create();
                Log.d(TAG, "Showing showInAppMessage dialog: " + inAppMessage);
                alertDialog.show();
            } else {
                // Theme id 0 makes the builder use the context's default alert dialog theme.
                AlertDialog.Builder builder = new AlertDialog.Builder(this, 0);
                View extraView = LayoutInflater.from(this).inflate(R.layout.dailog_premium_purchase_hint, null, false);

                builder.setView(extraView);
                Button btnConfirm = extraView.findViewById(R.id.button_confirm);
                btnConfirm.setOnClickListener(new PremiumConfirmClickListener(this));
                premiumDialog = builder.create();
                // The hint dialog closes on an outside tap; its confirm button goes to
                // PremiumConfirmClickListener.
                premiumDialog.setCanceledOnTouchOutside(true);
                premiumDialog.show();
            }
        }
    }

    // <editor-fold desc="Helper">
    public IabHelper.QueryInventoryFinishedListener restoreListener = new IabHelper.QueryInventoryFinishedListener() {
        // Brings the stored flag and the button and ad visibility in line with the owned items. A
        // failed query changes nothing, so the earlier flag and visibility stay.
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (!result.isFailure()) {

                // Ownership is keyed by the product id "removerads".
                if (inventory.purchaseMap.containsKey("removerads")) {
                    prefsEditor.putBoolean("IS_PREMIUM_PURCHASE", true).apply();
                    purchaseButton.setVisibility(View.GONE);
                    adView.setVisibility(View.GONE);
                } else {
                    purchaseButton.setVisibility(View.VISIBLE);
                    adView.setVisibility(View.VISIBLE);
                    prefsEditor.putBoolean("IS_PREMIUM_PURCHASE", false).apply();
                }
            }
        }
    };
    /**
     * Checks ownership before buying, so an owned item is not bought again; owners get a toast and
     * the premium UI, and everyone else starts the purchase flow.
     */
    public IabHelper.QueryInventoryFinishedListener purchaseCheckListener = new IabHelper.QueryInventoryFinishedListener() {


        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (!result.isFailure()) {
                if (inventory.purchaseMap.containsKey("removerads")) {
                    Toast.makeText(getApplicationContext(), R.string.alert_already_purchased_premium, Toast.LENGTH_LONG).show();
                    prefsEditor.putBoolean("IS_PREMIUM_PURCHASE", true).apply();
                    purchaseButton.setVisibility(View.GONE);
                    adView.setVisibility(View.GONE);
                } else {
                    prefsEditor.putBoolean("IS_PREMIUM_PURCHASE", false).apply();
                    try {
                        // Request code 10001 identifies this purchase in onActivityResult;
                        // purchaseFinishedListener receives the outcome, and the developer payload
                        // is empty. If another helper operation is running, the exception is only
                        // printed and no purchase starts.
                        billingHelper.launchPurchaseFlow(StickerPackListActivity.this, "removerads", 10001, purchaseFinishedListener, "");
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };
    /**
     * Marks premium and hides the button and banner only after a successful purchase while the
     * helper still exists; a failure leaves everything unchanged.
     */
    public IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isFailure()) {
                return;
            }
            if (billingHelper == null) return;

            prefsEditor.putBoolean("IS_PREMIUM_PURCHASE", true).apply();
            purchaseButton.setVisibility(View.GONE);
            adView.setVisibility(View.GONE);
        }
    };
    // </editor-fold>


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Logs every result, including ones unrelated to billing.
        Log.d(StickerPackListActivity.class.getName(), "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // Pass on the activity result to the helper for handling
        if (billingHelper == null) return;
        // The purchase flow's result returns here and must reach the helper to finish; results it
        // does not handle go to the superclass.
        boolean handled = billingHelper.handleActivityResult(requestCode, resultCode, data);
        if (!handled) {
            // not handled, so handle it ourselves (here's where you'd perform any handling of activity results not related to in-app billing...
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }


}
