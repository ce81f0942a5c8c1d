/*
 * Crop ratio list entry, drawn through CropViewHolder, whose display name can be filled in lazily
 * from an AspectCropItem lookup. The no-argument constructor gives the free-crop entry, and every
 * instance except CropResetItem is selectable.
 */
package app.crop.items;

import android.os.Parcel;
import android.os.Parcelable;

import com.viddy_videoeditor.R;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.viewholder.CropViewHolder;
import listitem.AudioListAdapter;
import lookup.ItemLookup;
import asset.AspectCropItem;

public class CropItem extends KeyedItem {
    /**
     * Resolves only when no name is set yet. A found item with width 16 and height 9 yields "16 :
     * 9", and setName stores it so later calls skip the lookup. If resolve returns null, the name
     * stays null and null is returned.
     */
    public String resolveName(ItemLookup<AspectCropItem> aspectCropItemLookup) {
        if (getName() == null) {
            AspectCropItem item = resolve(aspectCropItemLookup);
            if (item != null) {
                setName(item.width + " : " + item.height);
            }
        }
        return super.getName();
    }

    public CropItem(Parcel parcel) {
        super(parcel);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public boolean isSelectable() {
        // This is a subclass check: CropResetItem instances report false and all other instances
        // report true.
        return !(this instanceof CropResetItem);
    }

    @Override
    public Class<? extends AudioListAdapter.ViewHolder<?, ?>> getViewHolderClass() {
        return CropViewHolder.class;
    }

    public CropItem(String key, int nameResId, ImageSource thumbnailSource) {
        super(key, nameResId, thumbnailSource);
    }

    public CropItem(String key, int nameResId) {
        super(key, nameResId);
    }

    public CropItem(String key) {
        super(key);

    }

    public CropItem() {
        this("imgly_crop_free", R.string.pesdk_transform_button_freeCrop);
    }

    @Override
    public int getLayout() {
        return R.layout.imgly_list_item_crop;
    }

    public static final Parcelable.Creator<CropItem> CREATOR = new Parcelable.Creator<CropItem>() {
        @Override
        public CropItem createFromParcel(Parcel source) {
            return new CropItem(source);
        }

        @Override
        public CropItem[] newArray(int size) {
            return new CropItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
