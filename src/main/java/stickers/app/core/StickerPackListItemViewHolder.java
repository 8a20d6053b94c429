/*
 * Finds the row's title, add button and preview strip once per holder, so each bind reuses them.
 * An id absent from the inflated layout leaves that field null and binding then throws.
 */
package stickers.app.core;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gatos.stickerapp.R;

public class StickerPackListItemViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final Button addButton;
    public final LinearLayout imageRowView;

    public StickerPackListItemViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.sticker_pack_title);
        addButton = itemView.findViewById(R.id.add_button);
        imageRowView = itemView.findViewById(R.id.sticker_pack_preview_row);
    }
}
