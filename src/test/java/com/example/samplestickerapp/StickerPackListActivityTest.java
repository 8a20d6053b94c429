/*
 * Robolectric tests launch StickerPackListActivity with a 7-sticker and a 2-sticker pack and check
 * the rows, the add-to-messenger round trip, the whitelist lookup and the remove-ads purchase.
 * Owned SKUs live in a static set and AsyncTask work waits in loadTasks, so each test chooses when
 * installs, provider answers and ownership become visible.
 */
package com.example.samplestickerapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.android.vending.billing.IInAppBillingService;
import com.gatos.stickerapp.R;

import common.utils.WhitelistCheck;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.*;

import java.util.*;

import stickers.app.core.StickerPackListItemViewHolder;

@RunWith(RobolectricTestRunner.class)
public class StickerPackListActivityTest {
    final PausedExecutorService loadTasks = new PausedExecutorService();
    StickerPackListActivity activity;

    @Before
    public void reset() {
        // ownedSkus is static, so SKUs from a previous test would otherwise count as owned.
        IInAppBillingService.ownedSkus.clear();
        // Routes AsyncTask work to the paused executor, so nothing queued runs until
        // loadTasks.runAll.
        ShadowPausedAsyncTask.overrideExecutor(loadTasks);
    }

    void launch() {
        Uri sticker = Uri.parse("android.resource://com.gatos.stickerapp/" + android.R.drawable.star_on);
        ArrayList<StickerPack> packs = new ArrayList<>(List.of(new StickerPack("1", "Cats", Collections.nCopies(7, sticker)),
                new StickerPack("2", "Dogs", List.of(sticker, sticker))));
        // The packs travel in the launch intent under sticker_pack_list; setup() takes the
        // activity through create, start and resume.
        activity = Robolectric.buildActivity(StickerPackListActivity.class, new Intent().putExtra("sticker_pack_list", packs)).setup().get();
    }

    StickerPackListItemViewHolder row(int position) {
        return (StickerPackListItemViewHolder) activity.recyclerView.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void listsPacksWithThePreviewsThatFit() {
        launch();
        assertEquals("Cats", row(0).titleView.getText());
        // a 288px row fits 4 previews of 58px, 18px apart
        assertEquals(4, row(0).imageRowView.getChildCount());
        // Only later previews get a left margin: 4*58 + 3*18 = 286.
        assertEquals(286, row(0).imageRowView.getChildAt(3).getRight());
        // Dogs has only 2 stickers, so the row stops at the list size.
        assertEquals(2, row(1).imageRowView.getChildCount());
    }

    @Test
    public void addControlStartsTheMessengerAndShowsItsRefusal() {
        launch();
        row(1).addButton.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", intent.getAction());
        assertEquals("2", intent.getStringExtra("sticker_pack_id"));
        assertEquals("Dogs", intent.getStringExtra("sticker_pack_name"));
        assertEquals(WhitelistCheck.STICKER_PACK_AUTHORITY, intent.getStringExtra("sticker_pack_authority"));
        // A canceled result carrying validation_error, which onActivityResult shows as a toast.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, new Intent().putExtra("validation_error", "Too few stickers"));
        assertEquals("Too few stickers", ShadowToast.getTextOfLatestToast());

        // With checking on, a start that resolves to no activity throws ActivityNotFoundException,
        // so the next click takes the toast branch.
        shadowOf(activity.getApplication()).checkActivities(true);
        row(1).addButton.performClick();
        assertEquals(activity.getString(R.string.error_no_messenger), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showsWhichPacksTheMessengerHasAdded() {
        // The first pass installs an unrelated package, so no messenger is installed and the check
        // gives false; the second installs the package that has a registered answer.
        for (String messenger : new String[]{"other.app", "com.whatsapp"}) {
            launch();
            shadowOf(activity.getPackageManager()).addPackage(messenger);
            RoboCursor answer = new RoboCursor();
            answer.setColumnNames(List.of("result"));
            answer.setResults(new Object[][]{{1}});
            // Must equal the URI WhitelistCheck builds for pack 1; pack 2 gets no answer and stays
            // addable.
            shadowOf(activity.getContentResolver()).setCursor(Uri.parse("content://com.whatsapp.provider.sticker_whitelist_check/is_whitelisted?authority="
                    + WhitelistCheck.STICKER_PACK_AUTHORITY + "&identifier=1"), answer);
            // The lookup runs only now, after the package and cursor are in place; idling the main
            // looper then lets work posted back update the rows.
            loadTasks.runAll();
            ShadowLooper.idleMainLooper();
            assertEquals(activity.getString(messenger.equals("com.whatsapp") ? R.string.added : R.string.add), row(0).addButton.getText());
            assertTrue(row(1).addButton.isEnabled());
        }
    }

    void assertPremium(boolean premium) {
        int visibility = premium ? View.GONE : View.VISIBLE;
        assertEquals(visibility, activity.purchaseButton.getVisibility());
        assertEquals(visibility, activity.adView.getVisibility());
        // The default is the opposite of the expected value, so this passes only if the preference
        // was actually stored.
        assertEquals(premium, activity.prefs.getBoolean("IS_PREMIUM_PURCHASE", !premium));
    }

    @Test
    public void restoresRemoveAdsAtStart() {
        // Owned before launch, so the restore query during startup already finds it.
        IInAppBillingService.ownedSkus.add("removerads");
        launch();
        assertPremium(true);
        assertNull(activity.interstitialAd);
    }

    /**
     * Clicks the purchase button and the dialog's confirm button; returns the intent started for a
     * result, or null if none was started.
     */
    ShadowActivity.IntentForResult confirmPurchase() {
        activity.purchaseButton.performClick();
        assertTrue(activity.premiumDialog.isShowing());
        activity.premiumDialog.findViewById(R.id.button_confirm).performClick();
        assertFalse(activity.premiumDialog.isShowing());
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void showsAdsUntilRemoveAdsIsBought() {
        launch();
        assertNotNull(activity.interstitialAd);
        Intent purchase = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"removerads\"}");
        ShadowActivity.IntentForResult started = confirmPurchase();
        // Request code given to launchPurchaseFlow, which handleActivityResult must see to accept
        // the result.
        assertEquals(10001, started.requestCode);
        // Canceled, so even valid purchase data does not count as a purchase.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, purchase);
        assertPremium(false);
        // Confirming again works because the canceled result cleared the pending purchase
        // listener.
        shadowOf(activity).receiveResult(confirmPurchase().intent, Activity.RESULT_OK, purchase);
        assertPremium(true);

        launch();
        // Added after launch, so only the inventory check behind the confirm button sees it, and
        // no purchase flow starts.
        IInAppBillingService.ownedSkus.add("removerads");
        assertNull(confirmPurchase());
        assertEquals(activity.getString(R.string.alert_already_purchased_premium), ShadowToast.getTextOfLatestToast());
        assertPremium(true);
    }
}
