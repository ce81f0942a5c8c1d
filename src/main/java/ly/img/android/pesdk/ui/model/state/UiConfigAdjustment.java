/*
 * Parcelable UI settings for the adjustment tool. They hold two lists: the tool buttons, each an
 * IconOption with a numeric id, label and icon, and a history bar made of a spacer plus undo and
 * redo toggles. The no-arg constructor fills both lists with defaults. The Parcel constructor
 * reads back what writeToParcel wrote, in the same order: the superclass state, then toolOptions,
 * then historyOptions.
 */
package ly.img.android.pesdk.ui.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import com.viddy_videoeditor.R;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;
import ly.img.android.pesdk.utils.DataSourceArrayList;

import app.crop.items.ProportionalSpaceItem;
import app.crop.items.GenericOption;
import app.crop.items.IconOption;
import app.crop.items.ToggleOption;

public class UiConfigAdjustment extends ImglySettings {
  /**
   * The list order is the order in which the options were added. Ids do not follow position: reset
   * comes first with id 14, and brightness comes second with id 7.
   */
  public DataSourceArrayList<IconOption> toolOptions;
  public DataSourceArrayList<GenericOption> historyOptions;

  public UiConfigAdjustment() {
    super();

    toolOptions = new DataSourceArrayList<>();
    // The first argument is the option id, the second a string resource for the label, and the
    // third the icon wrapped as an ImageSource.
    toolOptions.add(new IconOption(14, R.string.pesdk_adjustments_button_reset,
        ImageSource.create(R.drawable.imgly_icon_reset)));
    toolOptions.add(new IconOption(7, R.string.pesdk_adjustments_button_brightnessTool,
        ImageSource.create(R.drawable.imgly_icon_option_brightness)));
    toolOptions.add(new IconOption(5, R.string.pesdk_adjustments_button_contrastTool,
        ImageSource.create(R.drawable.imgly_icon_option_contrast)));
    toolOptions.add(new IconOption(6, R.string.pesdk_adjustments_button_saturationTool,
        ImageSource.create(R.drawable.imgly_icon_option_saturation)));
    toolOptions.add(new IconOption(4, R.string.pesdk_adjustments_button_clarityTool,
        ImageSource.create(R.drawable.imgly_icon_option_clarity)));
    toolOptions.add(new IconOption(11, R.string.pesdk_adjustments_button_shadowTool,
        ImageSource.create(R.drawable.imgly_icon_option_shadow)));
    toolOptions.add(new IconOption(9, R.string.pesdk_adjustments_button_highlightTool,
        ImageSource.create(R.drawable.imgly_icon_option_highlight)));
    toolOptions.add(new IconOption(10, R.string.pesdk_adjustments_button_exposureTool,
        ImageSource.create(R.drawable.imgly_icon_option_exposure)));
    toolOptions.add(new IconOption(3, R.string.pesdk_adjustments_button_gammaTool,
        ImageSource.create(R.drawable.imgly_icon_option_gamma)));
    toolOptions.add(new IconOption(12, R.string.pesdk_adjustments_button_blacksTool,
        ImageSource.create(R.drawable.imgly_icon_option_blacks)));
    toolOptions.add(new IconOption(13, R.string.pesdk_adjustments_button_whitesTool,
        ImageSource.create(R.drawable.imgly_icon_option_whites)));
    toolOptions.add(new IconOption(8, R.string.pesdk_adjustments_button_temperatureTool,
        ImageSource.create(R.drawable.imgly_icon_option_tempature)));
    toolOptions.add(new IconOption(15, R.string.pesdk_adjustments_button_sharpnessTool,
        ImageSource.create(R.drawable.imgly_icon_option_sharpness)));

    historyOptions = new DataSourceArrayList<>();

    // A ProportionalSpaceItem with argument 1 comes before the undo and redo toggles in the
    // history list.
    historyOptions.add(new ProportionalSpaceItem(1));
    // Undo has id 0 and redo has id 1, and both pass false as the third argument.
    historyOptions.add(new ToggleOption(0, R.drawable.imgly_icon_undo, false));
    historyOptions.add(new ToggleOption(1, R.drawable.imgly_icon_redo, false));
  }

  /**
   * Constructor for Parcel
   *
   * @param in read your parcelable from this input parcel
   */
  public UiConfigAdjustment(Parcel in) {
    // The superclass must read first, because writeToParcel writes the superclass state before the
    // two lists.
    super(in);
    // Each list is read with the class loader of its item type, so the parcelled IconOption and
    // GenericOption items can be rebuilt.
    toolOptions = DataSourceArrayList.readList(in, IconOption.class.getClassLoader());
    historyOptions =
        DataSourceArrayList.readList(in, GenericOption.class.getClassLoader());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int describeContents() { return 0; }

  /**
   * {@inheritDoc}
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeList(toolOptions);
    dest.writeList(historyOptions);
  }

  /**
   * Not part of the history.
   */
  public boolean isRevertible() {
    // Returning false keeps these settings out of the undo history.
    return false;
  }

  /**
   * The event types of this settings ibject
   */
  public enum Event {CONFIG_DIRTY}

  /**
   * A creator for the Parcel constructor
   */
  public static final Parcelable.Creator<UiConfigAdjustment> CREATOR
      = new Parcelable.Creator<UiConfigAdjustment>() {
    @Override
    public UiConfigAdjustment createFromParcel(Parcel in) {
      // Rebuilds the settings through the Parcel constructor, which reads the fields in the order
      // they were written.
      return new UiConfigAdjustment(in);
    }

    @Override
    public UiConfigAdjustment[] newArray(int size) {
      // Returns an array of the requested size with every entry set to null.
      return new UiConfigAdjustment[size];
    }
  };
}
