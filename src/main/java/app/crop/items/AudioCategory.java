/*
 * Describes a selectable category of audio tracks. It holds the tracks in a DataSourceArrayList,
 * and the public constructor always sets the audio category icon and one fixed layout. It travels
 * through a Parcel after the KeyedItem fields. Equality takes both the key and the track list, and
 * lookups go through ItemLookup by key.
 */
package app.crop.items;

import android.os.Parcel;
import android.os.Parcelable;

import com.viddy_videoeditor.R;

import java.util.Objects;

import asset.AssetItem;
import kotlin.collections.CollectionsKt;
import lookup.ItemLookup;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.utils.DataSourceArrayList;

public class AudioCategory extends KeyedItem {
    public final DataSourceArrayList<AudioTrackItem> items;
    public final int layoutRes;

    public AudioCategory(String key, String name, AudioTrackItem... tracks) {
        super(key, name, ImageSource.create(R.drawable.imgly_icon_audio_category));
        items = new DataSourceArrayList<>(false, 1);
        // The varargs tracks become the list contents, so a category built with no tracks starts
        // empty.
        items.setAll(CollectionsKt.listOf(tracks));
        this.layoutRes = R.layout.imgly_list_item_audio_category_icon;
    }

    @Override
    public int getLayout() {
        return layoutRes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof AudioCategory) {
            // Unlike KeyedItem.equals, this accepts subclasses and also compares the track lists,
            // so two categories with one key but different tracks are not equal.
            return Objects.equals(key,((AudioCategory) o).key) && Objects.equals(items , (((AudioCategory) o).items));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashing only the tracks stays consistent with equals, because equal categories always
        // have equal track lists.
        return items.hashCode();
    }

    public static final Parcelable.Creator<AudioCategory> CREATOR =
            new Parcelable.Creator<AudioCategory>() {
                @Override
                public AudioCategory createFromParcel(Parcel source) {
                    return new AudioCategory(source);
                }

                @Override
                public AudioCategory[] newArray(int size) {
                    return new AudioCategory[size];
                }
            };

    public AudioCategory(Parcel in) {
        super(in);
        // Reads in the order writeToParcel writes: the KeyedItem fields inside super, then the
        // track list, then the layout id. A null list fails here with NullPointerException.
        Object o = in.readParcelable(AudioTrackItem.class.getClassLoader());
        Objects.requireNonNull(o);
        this.items = (DataSourceArrayList)o;
        this.layoutRes = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(items, flags);
        dest.writeInt(layoutRes);
    }

    @Override
    public<T extends AssetItem> T resolve(ItemLookup<T> lookup) {
        return lookup.find(key);
    }
}
