/*
 * Keyed list entry that adds no fields: its key, name resource and thumbnail all go to KeyedItem.
 * Parceling passes straight through, so the written and read forms are exactly KeyedItem's, and
 * the entry uses the text design layout.
 */
package app.crop.items;

import android.os.Parcel;
import android.os.Parcelable;

import com.viddy_videoeditor.R;

import listitem.AudioListAdapter;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.viewholder.ObviLixViewHolder;

/**
 * Selectable text design entry, drawn with ObviLixViewHolder.
 */
public class ObviLixItem extends KeyedItem {

    public ObviLixItem(Parcel parcel) {
        super(parcel);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public Class<? extends AudioListAdapter.ViewHolder> getViewHolderClass() {
        return ObviLixViewHolder.class;
    }

    /**
     * This is the only constructor besides the Parcel one, so every new item needs a key, a name
     * resource and a thumbnail.
     */
    public ObviLixItem(String key, int nameResId, ImageSource thumbnailSource) {
        super(key, nameResId, thumbnailSource);
    }

    @Override
    public int getLayout() {
        return R.layout.imgly_list_item_text_design;
    }

    public static final Parcelable.Creator<ObviLixItem> CREATOR = new Parcelable.Creator<ObviLixItem>() {
        @Override
        public ObviLixItem createFromParcel(Parcel source) {
            return new ObviLixItem(source);
        }

        @Override
        public ObviLixItem[] newArray(int size) {
            return new ObviLixItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
