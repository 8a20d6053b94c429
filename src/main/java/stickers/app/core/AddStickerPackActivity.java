/*
 * Asks the messenger to enable a sticker pack through an intent with the enable action, and
 * reports with toasts: a missing messenger at start, or the validation_error it returns on cancel.
 */
package stickers.app.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import com.gatos.stickerapp.R;

import common.utils.WhitelistCheck;

public class AddStickerPackActivity extends Activity {
    public void addStickerPack(String identifier, String name) {
        Intent intent = new Intent("com.whatsapp.intent.action.ENABLE_STICKER_PACK").putExtra("sticker_pack_id", identifier)
                .putExtra("sticker_pack_authority", WhitelistCheck.STICKER_PACK_AUTHORITY).putExtra("sticker_pack_name", name);
        try {
            // Request code 200; onActivityResult does not check it, so any canceled result with a
            // validation_error extra is shown.
            startActivityForResult(intent, 200);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.error_no_messenger, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_CANCELED && data != null && data.hasExtra("validation_error")) {
            Toast.makeText(this, data.getStringExtra("validation_error"), Toast.LENGTH_LONG).show();
        }
    }
}
