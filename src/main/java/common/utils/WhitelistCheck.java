/*
 * Asks each installed messenger package, through its content provider, whether the pack with this
 * authority and identifier is already added. The answer is true only when at least one of the two
 * packages is installed and every installed one returns 1 in the result column. No installed
 * package, any other answer or a failed query gives false.
 */
package common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

public class WhitelistCheck {
    public static final String STICKER_PACK_AUTHORITY = "com.gatos.stickerapp.stickercontentprovider";

    public static boolean isWhitelisted(Context context, String identifier) {
        boolean installed = false;
        for (String packageName : new String[]{"com.whatsapp", "com.whatsapp.w4b"}) {
            try {
                context.getPackageManager().getPackageInfo(packageName, 0);
                installed = true;
                Uri uri = new Uri.Builder().scheme("content").authority(packageName + ".provider.sticker_whitelist_check").appendPath("is_whitelisted")
                        .appendQueryParameter("authority", STICKER_PACK_AUTHORITY).appendQueryParameter("identifier", identifier).build();
                try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                    cursor.moveToFirst();
                    if (cursor.getInt(cursor.getColumnIndexOrThrow("result")) != 1) return false;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            } catch (Exception e) {
                // Any other failure, such as a null cursor or a missing result column, counts as
                // not added.
                return false;
            }
        }
        return installed;
    }
}
