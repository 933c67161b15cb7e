package com.dornevik.mars.medium.emojicon.emoji;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds an Emojicon from a parcel, reading the fields in the order writeToParcel writes them.
 */
class EmojiconCreator implements Parcelable.Creator<Emojicon> {

    @Override
    public Emojicon createFromParcel(Parcel source) {
        Emojicon emojicon = new Emojicon();
        emojicon.setResourceId(source.readInt());
        emojicon.setName(source.readString());
        emojicon.setCodePoint(source.readInt());
        emojicon.setUnicode(source.readString());
        return emojicon;
    }

    @Override
    public Emojicon[] newArray(int size) {
        return new Emojicon[size];
    }
}
