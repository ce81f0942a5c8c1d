/*
 * A selectable frame entry built from a key, label resource and icon, bound by DefaultViewHolder.
 * The key picks the row layout: the "imgly_frame_none" entry gets its own layout and every other
 * frame shares the normal frame layout. Parceling passes through to the inherited keyed-item
 * state.
 */
package app.crop.items;

import android.os.Parcel;
import android.os.Parcelable;

import com.viddy_videoeditor.R;

import listitem.AudioListAdapter;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.viewholder.DefaultViewHolder;

public class FrameItem extends KeyedItem {
    public FrameItem(String identifier, int labelRes, ImageSource icon) {
        super(identifier, labelRes, icon);
    }

    public FrameItem(Parcel in) {
        super(in);
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public int getLayout() {
        // The constant is on the left so a null key falls to the normal frame layout instead of
        // throwing.
        if ("imgly_frame_none".equals(key)) {
            return R.layout.imgly_list_item_none_frame;
        } else {
            return R.layout.imgly_list_item_frame;
        }
    }

    @Override
    public Class<? extends AudioListAdapter.ViewHolder> getViewHolderClass() {
        return DefaultViewHolder.class;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }


    public static final Parcelable.Creator<FrameItem> CREATOR = new Parcelable.Creator<FrameItem>() {

        public FrameItem createFromParcel(Parcel source) {
            return new FrameItem(source);
        }

        public FrameItem[] newArray(int size) {
            return new FrameItem[size];
        }
    };
}
