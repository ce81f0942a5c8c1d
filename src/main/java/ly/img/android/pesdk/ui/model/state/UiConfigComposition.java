/*
 * Holds the composition tool's UI settings: whether video clips may be added, plus two
 * quick-option lists, one for the main view and one for the trim view. Each list is built by
 * handing an empty DataSourceArrayList and three option groups to SpaceItem.Layouts.arrange, and
 * is then stored as a ValueProperty default. These settings report themselves as not persistent,
 * and CREATOR rebuilds them through the Parcel constructor.
 */
package ly.img.android.pesdk.ui.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import com.viddy_videoeditor.R;

import java.util.List;

import kotlin.collections.CollectionsKt;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;
import ly.img.android.pesdk.utils.DataSourceArrayList;

import kotlin.jvm.internal.MutablePropertyReference1Impl;

import app.crop.items.IconOption;
import app.crop.items.SpaceItem;
import app.crop.items.ToggleOption;

import kotlin.reflect.KProperty;

public class UiConfigComposition extends ImglySettings {

    // Property references handed to the settings values when they are read.
    public static final KProperty[] PROPERTIES = {
            new MutablePropertyReference1Impl(UiConfigComposition.class, "allowAddVideoClips", "getAllowAddVideoClips()Z", 0),
            new MutablePropertyReference1Impl(UiConfigComposition.class, "quickOptionList",
                    "getQuickOptionList()Lly/img/android/pesdk/utils/DataSourceArrayList;", 0),
            new MutablePropertyReference1Impl(UiConfigComposition.class, "quickOptionListTrimView",
                    "getQuickOptionListTrimView()Lly/img/android/pesdk/utils/DataSourceArrayList;", 0)
    };

    /**
     * Defaults to Boolean.TRUE; PROPERTIES[0] names this flag, and PROPERTIES[1] and PROPERTIES[2]
     * name the two lists.
     */
    public final ImglySettings.ManagedProperty allowAddVideoClips;
    public final ImglySettings.ManagedProperty quickOptionList;

    /**
     * Quick options for the trim view: the delete icon and the play/pause toggle, placed in
     * separate groups.
     */
    public final ImglySettings.ManagedProperty quickOptionListTrimView;

    /**
     * Delegates with a null Parcel, so both constructors set up the same three properties.
     */
    public UiConfigComposition() {
        this(null);
    }

    public UiConfigComposition(Parcel in) {
        super(in);
        allowAddVideoClips = new ImglySettings.ValueProperty<>(Boolean.TRUE, Boolean.class, RevertStrategy.PRIMITIVE, true,
                new String[0], null, null, null, null, null);

        DataSourceArrayList quickOptions = new DataSourceArrayList<>(false, 1);
        // The layouts companion and a single shared empty list are reused when building both
        // lists.
        SpaceItem.Layouts spaceCompanion = SpaceItem.layouts;
        List emptyList = CollectionsKt.emptyList();
        // Only the middle of the three groups holds an option, the play/pause toggle with id 0, so
        // the two outer groups are empty.
        List[] quickOptionGroups = new List[3];
        quickOptionGroups[0] = emptyList;
        quickOptionGroups[1] = CollectionsKt.listOf(new ToggleOption(0, R.string.pesdk_editor_title_name, ImageSource.create(R.drawable.imgly_icon_play_pause_option), false, 8));
        quickOptionGroups[2] = emptyList;
        // Arranges the groups into quickOptions before the list is wrapped as the property
        // default.
        SpaceItem.Layouts.arrange(spaceCompanion, 0, quickOptions, CollectionsKt.listOf(quickOptionGroups), 1);
        quickOptionList = new ImglySettings.ValueProperty<>(quickOptions, DataSourceArrayList.class, RevertStrategy.PRIMITIVE, true,
                new String[0], null, null, null, null, null);

        DataSourceArrayList trimQuickOptions = new DataSourceArrayList<>(false, 1);
        List[] trimQuickOptionGroups = new List[3];
        // Here the first group holds the delete icon with id 3, the middle group holds the
        // play/pause toggle with id 2, and the last group is empty again.
        trimQuickOptionGroups[0] = CollectionsKt.listOf(new IconOption(3, R.string.pesdk_editor_title_name, ImageSource.create(R.drawable.imgly_icon_delete)));
        trimQuickOptionGroups[1] = CollectionsKt.listOf(new ToggleOption(2, R.string.pesdk_editor_title_name, ImageSource.create(R.drawable.imgly_icon_play_pause_option), false, 8));
        trimQuickOptionGroups[2] = emptyList;
        SpaceItem.Layouts.arrange(spaceCompanion, 0, trimQuickOptions, CollectionsKt.listOf(trimQuickOptionGroups), 1);
        quickOptionListTrimView = new ImglySettings.ValueProperty<>(trimQuickOptions, DataSourceArrayList.class, RevertStrategy.PRIMITIVE, true,
                new String[0], null, null, null, null, null);
    }

    public static final Parcelable.Creator<UiConfigComposition> CREATOR = new Parcelable.Creator<UiConfigComposition>() {
        public UiConfigComposition createFromParcel(Parcel source) {
            return new UiConfigComposition(source);
        }

        public UiConfigComposition[] newArray(int size) {
            return new UiConfigComposition[size];
        }
    };

    /**
     * Returns false, which marks these settings as not persistent.
     */
    @Override
    public boolean isPersistent() {
        return false;
    }
}
