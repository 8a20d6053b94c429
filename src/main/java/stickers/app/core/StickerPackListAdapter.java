package stickers.app.core;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.example.samplestickerapp.StickerPack;
import com.gatos.stickerapp.R;

import java.util.List;

/**
 * Binds each StickerPack to a recycled row: its title, an add button that reads as added and is
 * disabled once the pack is whitelisted, and a strip of preview images. Clicks go to the listener
 * given at construction. previewColumnCount and previewSpacing are public fields the owner sets;
 * left at 0, no previews are drawn.
 */
public class StickerPackListAdapter extends RecyclerView.Adapter<StickerPackListItemViewHolder> {
    public List<StickerPack> stickerPacks;
    public final OnAddStickerPackListener onAddStickerPackListener;
    public int previewSpacing;
    public int previewColumnCount;

    public StickerPackListAdapter(List<StickerPack> stickerPacks, OnAddStickerPackListener onAddStickerPackListener) {
        this.stickerPacks = stickerPacks;
        this.onAddStickerPackListener = onAddStickerPackListener;
    }

    @Override
    public StickerPackListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StickerPackListItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_pack_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(StickerPackListItemViewHolder holder, int position) {
        StickerPack pack = stickerPacks.get(position);
        holder.titleView.setText(pack.name);
        holder.addButton.setText(pack.isWhitelisted ? R.string.added : R.string.add);
        holder.addButton.setEnabled(!pack.isWhitelisted);
        // Set on every bind so a recycled holder's button acts on the pack it now shows.
        holder.addButton.setOnClickListener(v -> onAddStickerPackListener.onAddStickerPack(pack));
        LinearLayout row = holder.imageRowView;
        // Holders are reused, so previews from an earlier pack are cleared before new ones are
        // added.
        row.removeAllViews();
        int imageSize = row.getResources().getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size);
        for (int i = 0; i < Math.min(previewColumnCount, pack.stickers.size()); i++) {
            ImageView image = new ImageView(row.getContext());
            image.setImageURI(pack.stickers.get(i));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageSize, imageSize);
            // Only images after the first get a left margin, so four 58px previews 18px apart end
            // at 4*58 + 3*18 = 286px.
            params.leftMargin = i > 0 ? previewSpacing : 0;
            row.addView(image, params);
        }
    }

    @Override
    public int getItemCount() {
        return stickerPacks.size();
    }

    public interface OnAddStickerPackListener {
        void onAddStickerPack(StickerPack stickerPack);
    }
}
