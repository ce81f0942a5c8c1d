package ly.img.android.pesdk.ui.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import com.viddy_videoeditor.R;

import java.util.Arrays;
import java.util.List;

import ly.img.android.ToolType;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;
import ly.img.android.pesdk.utils.DataSourceArrayList;

import kotlin.reflect.KProperty;
import kotlin.jvm.internal.PropertyReference1Impl;

import kotlin.collections.CollectionsKt;
import ui.util.NamedList;

import app.crop.items.IconOption;
import app.crop.items.KeyedItem;
import app.crop.items.SpaceItem;
import app.crop.items.ToggleOption;

/**
 * Holds two managed properties: the quick option bar and the audio track lists.
 */
public class UiConfigAudio extends ImglySettings {

  /**
   * This Property is used for quick options for the audio editor.
   * <p>
   * Use this property if you want to change with options should be displayed in
   * the quick option bar.
   */

  public final ManagedProperty quickOptionSettings;
  public final ManagedProperty audioTrackListsSettings;

  // references of the delegated properties, passed to the property delegates
  public static final KProperty[] properties11;

  /**
   * The varargs are copied, then setAll replaces the whole current list content with them.
   */
  public final void setAudioTrackLists(KeyedItem... items) {
    ((NamedList) audioTrackListsSettings.getValue(this, properties11[1]))
        .setAll(CollectionsKt.listOf(Arrays.copyOf(items, items.length)));
  }

  /**
   * The quick options of the audio overlay tool.
   */
  public final DataSourceArrayList getQuickOptionSettings() {
    return (DataSourceArrayList) quickOptionSettings.getValue(this, properties11[0]);
  }

  /**
   * The audio categories, each with its tracks.
   */
  public final DataSourceArrayList getAudioTrackListsSettings() {
    return (DataSourceArrayList) audioTrackListsSettings.getValue(this, properties11[1]);
  }

  @Override
  public final boolean isEditable() {
    // Editable only when the product config includes the AUDIO feature.
    return getConfig().hasFeature(ToolType.AUDIO);
  }

  public UiConfigAudio() {
    // The default path runs the same setup as the parcel constructor, passing a null parcel.
    this(null);
  }

  public boolean isRevertible() {
    return false;
  }

  static {
    // Order matters: index 0 is the quick option list and index 1 is the audio track lists, which
    // setAudioTrackLists reads.
    properties11 = new KProperty[]{
        new PropertyReference1Impl(
            UiConfigAudio.class, "quickOptionList", "getQuickOptionList()Lly/img/android/pesdk/utils/DataSourceArrayList;", 0
        ),
        new PropertyReference1Impl(
            UiConfigAudio.class, "audioTrackListsValue", "getAudioTrackListsValue()Lly/img/android/pesdk/ui/utils/DataSourceIdItemList;", 0
        )
    };
  }

  public UiConfigAudio(Parcel in) {
    super(in);
    DataSourceArrayList quickOption = new DataSourceArrayList(false, 1);

    // Three groups are arranged: a delete option, a play/pause toggle that starts unchecked, and
    // an empty group.
    SpaceItem.Layouts.arrange(SpaceItem.layouts, 0, quickOption,
        CollectionsKt.listOf(new List[]{CollectionsKt.listOf(
            new IconOption(1, R.string.pesdk_editor_title_name,
                ImageSource.create(R.drawable.imgly_icon_delete))),
            CollectionsKt.listOf(
                new ToggleOption(0, R.string.pesdk_editor_title_name,
                    ImageSource.create(R.drawable.imgly_icon_play_pause_option), false, 8)),
            CollectionsKt.emptyList()}), 1);
    // Both properties start from fresh defaults built here and use RevertStrategy.PRIMITIVE.
    quickOptionSettings = new ValueProperty(quickOption, DataSourceArrayList.class,
        RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
    audioTrackListsSettings = new ValueProperty(new NamedList(), NamedList.class,
        RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
  }

  public static final Parcelable.Creator<UiConfigAudio> CREATOR = new Parcelable.Creator<UiConfigAudio>() {
    /**
     * @param source The Parcel to read the object&apos;s data from.
     * @return a new instance of the class (T) with the read values.
     */
    @Override
    public UiConfigAudio createFromParcel(Parcel source) {
      return new UiConfigAudio(source);
    }

    /**
     * Create a new array of the Parcelable class.
     *
     * @param size Size of the array.
     * @return Returns an array of the Parcelable class, with every entry
     * initialized to null.
     */
    @Override
    public UiConfigAudio[] newArray(int size) {
      return new UiConfigAudio[size];
    }
  };
}
