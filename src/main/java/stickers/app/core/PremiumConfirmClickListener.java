/*
 * Confirm button of the premium dialog: closes the dialog, then runs the purchase check, which the
 * helper delivers to purchaseCheckListener before onClick returns.
 */
package stickers.app.core;

import android.view.View;

import com.example.samplestickerapp.StickerPackListActivity;

public class PremiumConfirmClickListener implements View.OnClickListener {
    public final StickerPackListActivity activity;

    public PremiumConfirmClickListener(StickerPackListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.premiumDialog.dismiss();
        activity.billingHelper.queryInventoryAsync(activity.purchaseCheckListener);
    }
}
