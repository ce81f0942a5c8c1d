/*
 * Selectable audio track list entry that is bound to AudioTrackViewHolder and the audio track
 * layout. It adds no state of its own, so parceling passes straight through to KeyedItem.
 */
package app.crop.items;

import android.os.Parcel;
import android.os.Parcelable;

import com.viddy_videoeditor.R;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.viewholder.AudioTrackViewHolder;

public class AudioTrackItem extends KeyedItem {

    /**
     * Rebuilds the item entirely through KeyedItem, which matches writeToParcel writing nothing
     * extra.
     */
    public AudioTrackItem(Parcel parcel) {
        super(parcel);
    }

    @Override
    public int describeContents() {
        return 0;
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
    public Class<AudioTrackViewHolder> getViewHolderClass() {
        return AudioTrackViewHolder.class;
    }

    /**
     * Passes only the key up, with null for both remaining KeyedItem arguments.
     */
    public AudioTrackItem(String key, ImageSource thumbnailSource) {
        super(key, null, null);
    }

    @Override
    public int getLayout() {
        return R.layout.imgly_list_item_audio_track;
    }

    public static final Parcelable.Creator<AudioTrackItem> CREATOR = new Parcelable.Creator<AudioTrackItem>() {
        @Override
        public AudioTrackItem createFromParcel(Parcel source) {
            return new AudioTrackItem(source);
        }

        @Override
        public AudioTrackItem[] newArray(int size) {
            return new AudioTrackItem[size];
        }
    };
}
