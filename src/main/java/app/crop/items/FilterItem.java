package app.crop.items;

import android.os.Parcel;
import android.os.Parcelable;

import com.viddy_videoeditor.R;

import listitem.AudioListAdapter;
import ly.img.android.pesdk.ui.viewholder.ImageFilterViewHolder;

/**
 * A selectable filter entry in a list, built from a key and a label resource. It uses
 * ImageFilterViewHolder, and its layout depends on the flavor the list asks for: folder sub-items
 * get their own layout, everything else the normal filter layout. Parceling keeps only the
 * inherited keyed-item state.
 */
public class FilterItem extends KeyedItem {

    public FilterItem(String identifier, int nameRes) {
        super(identifier, nameRes);
    }

    public FilterItem(Parcel in) {
        super(in);
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public int getLayout() {
        return R.layout.imgly_list_item_filter;
    }

    /**
     * The flavor must not be null, since equals is called on it. Example:
     * "FLAVOR_OPTION_LIST_FOLDER_SUBITEM" gives the folder subitem layout, and any other string
     * gives the same layout as getLayout().
     */
    @Override
    public int getLayout(String flavor) {
        if (flavor.equals("FLAVOR_OPTION_LIST_FOLDER_SUBITEM")) {
            return R.layout.imgly_list_item_filter_folder_subitem;
        } else {
            return R.layout.imgly_list_item_filter;
        }
    }

    @Override
    public Class<? extends AudioListAdapter.ViewHolder> getViewHolderClass() {
        return ImageFilterViewHolder.class;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }


    public static final Parcelable.Creator<FilterItem> CREATOR = new Parcelable.Creator<FilterItem>() {

        public FilterItem createFromParcel(Parcel source) {
            return new FilterItem(source);
        }

        public FilterItem[] newArray(int size) {
            return new FilterItem[size];
        }
    };
}
