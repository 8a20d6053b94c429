/*
 * Drives a small in-app billing flow over IInAppBillingService, with every callback delivered
 * synchronously. startSetup must run first, since it creates the service that queryInventoryAsync
 * and launchPurchaseFlow use. A purchase keeps one pending listener and request code until the
 * activity forwards the matching result to handleActivityResult, which clears the listener and
 * reports the outcome.
 */
package stickers.app.core.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONObject;

public class IabHelper {
    boolean debugLog;
    IInAppBillingService service;
    int purchaseRequestCode;
    OnIabPurchaseFinishedListener purchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        service = new IInAppBillingService();
        listener.onIabSetupFinished(new IabResult(true));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        Inventory inventory = new Inventory();
        // Every SKU the service reports as owned becomes a Purchase keyed by that SKU.
        for (String sku : service.getPurchases()) {
            inventory.purchaseMap.put(sku, new Purchase(sku));
        }
        listener.onQueryInventoryFinished(new IabResult(true), inventory);
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        // Only one purchase may be pending; another is allowed once handleActivityResult clears
        // purchaseListener.
        if (purchaseListener != null) throw new IabAsyncInProgressException();
        purchaseRequestCode = requestCode;
        purchaseListener = listener;
        activity.startActivityForResult(service.getBuyIntent(sku), requestCode);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, or results with nothing pending, are left for the caller.
        if (requestCode != purchaseRequestCode || purchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = purchaseListener;
        // Cleared before the callback, so the listener may launch another purchase from inside it.
        purchaseListener = null;
        if (debugLog) Log.d("IabHelper", "Purchase result: " + resultCode);
        Purchase purchase = null;
        try {
            // Needs RESULT_OK, RESPONSE_CODE 0 (missing reads as -1) and data with a productId;
            // null data or unreadable JSON throws and is caught as failure.
            if (resultCode == Activity.RESULT_OK && data.getIntExtra("RESPONSE_CODE", -1) == 0) {
                purchase = new Purchase(new JSONObject(data.getStringExtra("INAPP_PURCHASE_DATA")).getString("productId"));
            }
        } catch (Exception e) {
            // not a purchase
        }
        listener.onIabPurchaseFinished(new IabResult(purchase != null), purchase);
        return true;
    }

    public static class IabAsyncInProgressException extends Exception {
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }
}
