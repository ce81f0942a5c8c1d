/*
 * A selectable list entry holding one video source, shown with the video clip layout. It is built
 * only from a parcel: the inherited state first, then the VideoSource, in the same order
 * writeToParcel writes them. PackItem keeps lists of these entries.
 */
package app.crop.items;

import android.os.Parcel;
import android.os.Parcelable;

import com.viddy_videoeditor.R;

import ly.img.android.pesdk.backend.decoder.VideoSource;
import kotlin.jvm.internal.Intrinsics;

public class VideoClipItem extends KeyedItem {

    /**
     * Never null after construction, because the parcel constructor throws if the source is
     * missing.
     */
    public final VideoSource video;

    public VideoClipItem(Parcel source) {
        super(source);
        // Uses VideoSource's class loader so the parcelable can be rebuilt as that type before the
        // cast.
        Parcelable parcelable = source.readParcelable(VideoSource.class.getClassLoader());
        Intrinsics.checkNotNull(parcelable);
        video = (VideoSource) parcelable;
    }

    @Override public int getLayout() {
        return R.layout.imgly_list_item_video_clip;
    }

    @Override public boolean isSelectable() {
        return true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        super.writeToParcel(dest, flags);
        // Written after the inherited state, in the position the parcel constructor reads it from.
        dest.writeParcelable(video, flags);
    }

    @Override public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<VideoClipItem> CREATOR = new Parcelable.Creator<VideoClipItem>() {

        @Override public VideoClipItem createFromParcel(Parcel source) {
            Intrinsics.checkNotNullParameter(source, "source");
            return new VideoClipItem(source);
        }

        @Override public VideoClipItem[] newArray(int size) {
            return new VideoClipItem[size];
        }
    };
}
