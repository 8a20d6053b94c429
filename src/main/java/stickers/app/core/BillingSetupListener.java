/*
 * On successful billing setup, queries the inventory into the activity's restoreListener; failure
 * does nothing. IabHelper.startSetup calls back before returning, so activity.billingHelper must
 * be assigned first.
 */
package stickers.app.core;

import com.example.samplestickerapp.StickerPackListActivity;

import stickers.app.core.billing.util.IabHelper;
import stickers.app.core.billing.util.IabResult;

public class BillingSetupListener implements IabHelper.OnIabSetupFinishedListener {
    public final StickerPackListActivity activity;

    public BillingSetupListener(StickerPackListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        if (!result.isFailure()) activity.billingHelper.queryInventoryAsync(activity.restoreListener);
    }
}
