/*
 * Abstract thumbnail item identified by a string key. Equality and hashing use the key and the
 * exact runtime class. The key is written to the parcel after the ThumbnailItem fields, and
 * resolve looks up the item's asset by that key.
 */
package app.crop.items;

import android.os.Parcel;

import asset.AssetItem;
import lookup.ItemLookup;
import ly.img.android.pesdk.backend.decoder.ImageSource;

public abstract class KeyedItem extends ThumbnailItem {

    public final String key;

    public KeyedItem(String key) {
        // Two nulls select the (String, ImageSource) constructor, since null cannot be an int,
        // leaving name and thumbnail null.
        super(null, null);
        this.key = key;
    }

    public KeyedItem(String key, int name) {
        super(name);
        this.key = key;
    }

    public KeyedItem(String key, String name) {
        super(name);
        this.key = key;
    }

    public KeyedItem(String key, int name, ImageSource thumbnail) {
        super(name, thumbnail);
        this.key = key;
    }

    public KeyedItem(String key, String name, ImageSource thumbnail) {
        super(name, thumbnail);
        this.key = key;
    }

    public KeyedItem(Parcel in) {
        super(in);
        key = in.readString();
    }

    public String getKey() {
        return key;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        // Because of the getClass comparison, an instance never equals one of another class, even
        // with the same key.
        if (other == null || getClass() != other.getClass()) {
            return false;
        }

        KeyedItem that = (KeyedItem) other;
        // A null key throws NullPointerException here and in hashCode.
        return getKey().equals(that.getKey());
    }


    @Override
    public int hashCode() {
        return getKey().hashCode();
    }

    public <T extends AssetItem> T resolve(ItemLookup<T> lookup) {
        return lookup.find(getKey());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(key);
    }
}
