/*
 * Adds an int id to ThumbnailItem and makes it the option's identity: equality, hash and the
 * parcel round trip all rest on it, while name and thumbnail are ignored when comparing.
 */
package app.crop.items;

import android.os.Parcel;

import ly.img.android.pesdk.backend.decoder.ImageSource;

/**
 * A list entry that stands for an action or a setting, told apart by its int id.
 */
public abstract class GenericOption extends ThumbnailItem {

    /**
     * Final, so an option's hash never changes while it sits in a set or map.
     */
    public final int id;

    /**
     * Leaves the name and the thumbnail null.
     */
    public GenericOption(int id) {
        super();
        this.id = id;
    }

    public GenericOption(int id, int name) {
        super(name);
        this.id = id;
    }

    public GenericOption(int id, int name, ImageSource thumbnail) {
        super(name, thumbnail);
        this.id = id;
    }

    public GenericOption(int id, String name, ImageSource thumbnail) {
        super(name, thumbnail);
        this.id = id;
    }

    public GenericOption(Parcel in) {
        super(in);
        // Read after the ThumbnailItem fields, in the order writeToParcel writes them.
        id = in.readInt();
    }

    public int getId() {
        return id;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    /**
     * Options of the same class with the same id are equal.
     */
    @Override
    public boolean equals(Object other) {
        // Exact class match, not instanceof, so options of two subclasses with the same id differ;
        // two ActionOptions with id 5 are equal whatever their names.
        return other != null && getClass() == other.getClass() && id == ((GenericOption) other).id;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal options share an id, so they share the hash.
        return id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(id);
    }
}
