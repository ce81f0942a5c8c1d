package app.crop.items;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.view.View;

import listitem.AudioListAdapter;
import listitem.ListItem;
import ly.img.android.SdkCore;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.viewholder.DefaultViewHolder;

/**
 * Base class for list items that have a name and an optional thumbnail.
 */
public abstract class ThumbnailItem implements ListItem {


    /**
     * Layout type strings. getLayout(String) ignores the type it is given and always returns
     * getLayout().
     */
    public static final String FLAVOR_OPTION_LIST_FOLDER_SUBITEM = "FLAVOR_OPTION_LIST_FOLDER_SUBITEM";
    public static final String FLAVOR_OPTION_LIST = "FLAVOR_OPTION_LIST";
    public static final String FLAVOR_QUICK_OPTION_LIST_FOLDER_SUBITEM = "FLAVOR_QUICK_OPTION_LIST_FOLDER_SUBITEM";
    public static final String FLAVOR_QUICK_OPTION_LIST = "FLAVOR_QUICK_OPTION_LIST";
    /**
     * getThumbnailBitmap() passes this as pixelSize to ask for the original-size thumbnail.
     */
    public static final int ORIGINAL_THUMBNAIL_SIZE = -1;
    private String name;
    private ImageSource thumbnailSource;
    /**
     * Starts true, so a new item counts as needing its views refreshed until setDirtyFlag changes
     * it.
     */
    public boolean isDirty = true;

    public ThumbnailItem() {

    }

    public ThumbnailItem(int resId) {
        // The string is resolved through SdkCore's resources at construction, so name holds the
        // text, not the resource id.
        this(SdkCore.getResources().getString(resId), null);
    }

    public ThumbnailItem(int resId, ImageSource thumbnailSource) {
        this(SdkCore.getResources().getString(resId), thumbnailSource);
    }

    public ThumbnailItem(String name) {
        this(name, null);
    }

    public ThumbnailItem(String name, ImageSource thumbnailSource) {
        this.name = name;
        this.thumbnailSource = thumbnailSource;
    }

    public ThumbnailItem(Parcel in) {
        // Reads the name and then the thumbnail, the order writeToParcel writes them in.
        // Subclasses read their own fields after calling this.
        name = in.readString();
        thumbnailSource = in.readParcelable(ImageSource.class.getClassLoader());
    }

    public abstract int getLayout();

    @Override
    public int getLayout(String layoutType) {
        return getLayout();
    }

    public boolean hasStaticThumbnail() {
        // Subclasses may override this, as StickerOption does for ColorOption, while hasThumbnail
        // keeps the plain null check.
        return thumbnailSource != null;
    }

    public boolean isClickable() {
        return true;
    }

    /**
     * Return the thumbnail resource id.
     *
     * @return this returns 0 when no thumbnail is specified
     */
    public int getThumbnailResId() {
        return thumbnailSource != null ? thumbnailSource.getResourceId() : 0;
    }

    private Bitmap createThumbnailBitmap(int pixelSize) {
        // Requests a square bitmap with pixelSize on each side, or returns null when there is no
        // source.
        return thumbnailSource != null ? thumbnailSource.getBitmap(pixelSize, pixelSize, false) :
                null;
    }

    /**
     * Return the thumbnail in original size used to preview this item
     *
     * @return this returns null when no thumbnail is specified
     */
    public Bitmap getThumbnailBitmap() {
        return getThumbnailBitmap(ORIGINAL_THUMBNAIL_SIZE);
    }

    public Bitmap getThumbnailBitmap(int pixelSize) {
        return createThumbnailBitmap(pixelSize);
    }

    public ImageSource getThumbnailSource() {
        // With the base getThumbnailResId this branch cannot run, since that method returns 0
        // whenever thumbnailSource is null. It only creates and caches a source when a subclass
        // overrides getThumbnailResId.
        if (thumbnailSource == null && getThumbnailResId() != 0) {
            thumbnailSource = ImageSource.create(getThumbnailResId());
        }
        return thumbnailSource;
    }

    public String getName() {
        return name;
    }

    @Override
    public Class<? extends AudioListAdapter.ViewHolder> getViewHolderClass() {
        return DefaultViewHolder.class;
    }

    /**
     * Whether the views bound to this item need to be refreshed.
     */
    @Override
    public boolean isDirty() {
        return isDirty;
    }

    @Override
    public void setDirtyFlag(boolean dirtyFlag) {
        isDirty = dirtyFlag;
    }

    public boolean hasThumbnail() {
        return thumbnailSource != null;
    }


    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void onBind(View view) {
        // nothing to be done here
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        // Subclasses call this first and then append their own fields, and their Parcel
        // constructors read in the same order.
        dest.writeParcelable(thumbnailSource, flags);
    }


    /**
     * Declared abstract so that each subclass must define its own equality.
     */
    @Override
    public abstract boolean equals(Object o);
}
