/*
 * Holds a non-persistent named list of keyed video clip items for the video library tool. The list
 * starts empty as the ValueProperty default. addVideoClips appends straight into the list returned
 * by getVideoClipLists, so additions change the stored list in place rather than writing a new
 * value. isEditable reports true only when the configuration returned by getConfig has the
 * VIDEO_LIBRARY feature.
 */
package ly.img.android.pesdk.ui.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import ui.util.NamedList;

import app.crop.items.KeyedItem;

import java.util.Arrays;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.reflect.KProperty;

import ly.img.android.ToolType;
import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;

public class UiConfigVideoLibrary extends ImglySettings {
    public static final Parcelable.Creator<UiConfigVideoLibrary> CREATOR = new Parcelable.Creator<UiConfigVideoLibrary>() {
        @Override
        public UiConfigVideoLibrary createFromParcel(Parcel source) {
            return new UiConfigVideoLibrary(source);
        }

        @Override
        public UiConfigVideoLibrary[] newArray(int size) {
            return new UiConfigVideoLibrary[size];
        }
    };
    public static final KProperty[] PROPERTIES = {
            new MutablePropertyReference1Impl(UiConfigVideoLibrary.class, "videoClipListsValue", "getVideoClipListsValue()Lly/img/android/pesdk/ui/utils/DataSourceIdItemList;", 0)
    };

    /**
     * This initializer runs after the superclass constructor returns, in both constructors, so
     * each instance gets its own empty NamedList.
     */
    public final ManagedProperty videoClipListsValue =
            new ValueProperty(
                    new NamedList(),
                    NamedList.class,
                    RevertStrategy.PRIMITIVE,
                    true,
                    new String[0],
                    null, null, null, null, null
            );

    @Override
    public final boolean isEditable() {
        ToolType toolType = ToolType.VIDEO_LIBRARY;
        // The editable state depends entirely on the feature check, so removing VIDEO_LIBRARY from
        // the configuration makes these settings read as not editable.
        return this.getConfig().hasFeature(toolType);
    }

    public final NamedList<KeyedItem> getVideoClipLists() {
        // This is an unchecked cast to NamedList<KeyedItem>. PROPERTIES[0] must remain the
        // videoClipListsValue entry.
        return (NamedList) this.videoClipListsValue.readValue(this, PROPERTIES[0]);
    }

    @Override
    public boolean isPersistent() {
        return false;
    }

    public final void addVideoClips(KeyedItem... newVideoClips) {
        // The varargs array is copied and wrapped as a list, then added in argument order; for
        // example, addVideoClips(a, b) appends a and then b. A call with no arguments adds
        // nothing. Passing an explicit null array throws a NullPointerException at
        // newVideoClips.length.
        getVideoClipLists().addAll(CollectionsKt.listOf((KeyedItem[]) Arrays.copyOf(newVideoClips, newVideoClips.length)));
    }

    public UiConfigVideoLibrary() {
        this(null);
    }

    public UiConfigVideoLibrary(Parcel source) {
        super(source);
    }
}
