/*
 * A fixed list entry that acts as the "add video clip" button in a video clip list. It always
 * carries the same key, label and add icon, and is never selectable. Its parcel form is only the
 * inherited keyed-item state, which the parcel constructor and CREATOR read back.
 */
package app.crop.items;

import android.os.Parcel;
import android.os.Parcelable;

import com.viddy_videoeditor.R;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import kotlin.jvm.internal.Intrinsics;

public class AddVideoClipItem extends KeyedItem {

    public AddVideoClipItem() {
        // Key, label and icon are fixed, so every instance built here is equal to every other one
        // under equals below.
        super("imgly_add_video_clip", R.string.vesdk_video_library_button_add,
                ImageSource.create(R.drawable.imgly_icon_option_add));
    }

    public AddVideoClipItem(Parcel source) {
        super(source);
    }

    @Override public boolean equals(Object obj) {
        // Equality needs the other object to be an AddVideoClipItem and compares only the key, so
        // label and icon take no part.
        return obj instanceof AddVideoClipItem && Intrinsics.areEqual(key, ((AddVideoClipItem) obj).key);
    }

    @Override public int getLayout() {
        return R.layout.imgly_list_item_video_clip_category_icon;
    }

    /**
     * Returning false keeps the button from staying highlighted as the current selection when
     * tapped.
     */
    @Override public boolean isSelectable() {
        return false;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Throws at once on a null parcel, before any inherited state is written.
        Intrinsics.checkNotNullParameter(dest, "dest");
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<AddVideoClipItem> CREATOR = new Parcelable.Creator<AddVideoClipItem>() {

        @Override public AddVideoClipItem createFromParcel(Parcel source) {
            Intrinsics.checkNotNullParameter(source, "source");
            return new AddVideoClipItem(source);
        }

        @Override public AddVideoClipItem[] newArray(int size) {
            return new AddVideoClipItem[size];
        }
    };
}
