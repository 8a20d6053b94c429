/*
 * Carries a sticker pack's identifier, name and sticker URIs through a Parcel; the list adapter
 * reads these plus isWhitelisted to draw each row.
 */
package com.example.samplestickerapp;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class StickerPack implements Parcelable {
    public final String identifier;
    public final String name;
    public final List<Uri> stickers;
    /**
     * Mutable and never parceled, so a pack rebuilt by CREATOR starts with false.
     */
    public boolean isWhitelisted;

    public StickerPack(String identifier, String name, List<Uri> stickers) {
        this.identifier = identifier;
        this.name = name;
        this.stickers = stickers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeString(name);
        dest.writeTypedList(stickers);
    }

    public static final Creator<StickerPack> CREATOR = new Creator<StickerPack>() {
        @Override
        public StickerPack createFromParcel(Parcel in) {
            // Arguments evaluate left to right, so the reads follow the order writeToParcel wrote
            // them.
            return new StickerPack(in.readString(), in.readString(), in.createTypedArrayList(Uri.CREATOR));
        }

        @Override
        public StickerPack[] newArray(int size) {
            return new StickerPack[size];
        }
    };
}
