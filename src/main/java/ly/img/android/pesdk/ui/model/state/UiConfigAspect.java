package ly.img.android.pesdk.ui.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import com.viddy_videoeditor.R;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;

import ui.util.NamedList;

import app.crop.items.CropItem;
import app.crop.items.CropResetItem;
import app.crop.items.ToggleAspectItem;

/**
 * This req holds the needed informations to display the crop possibilities
 */
public class UiConfigAspect extends ImglySettings {
  /**
   * Order: reset, free, square, then landscape/portrait toggle pairs for 16:9, 4:3 and 3:2.
   */
  public NamedList<CropItem> cropOptions;
  // force crop mode
  public ForceCrop forceCrop = ForceCrop.WHEN_CROP_DIFFERS;

  public UiConfigAspect() {
    super();

    cropOptions = new NamedList<>();
    // The reset entry is added first and carries no label or icon arguments.
    cropOptions.add(new CropResetItem());
    cropOptions.add(new CropItem("imgly_crop_free", R.string.pesdk_transform_button_freeCrop, ImageSource
        .create(R.drawable.imgly_icon_custom_crop)));
    cropOptions.add(new CropItem("imgly_crop_1_1", R.string.pesdk_transform_button_squareCrop));
    cropOptions.add(new ToggleAspectItem(new CropItem("imgly_crop_16_9"), new CropItem("imgly_crop_9_16")));
    cropOptions.add(new ToggleAspectItem(new CropItem("imgly_crop_4_3"), new CropItem("imgly_crop_3_4")));
    cropOptions.add(new ToggleAspectItem(new CropItem("imgly_crop_3_2"), new CropItem("imgly_crop_2_3")));
  }

  /**
   * Not part of the history.
   */
  public boolean isRevertible() {
    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeList(cropOptions);
    // The constructor reads this int back as an index into the values array, so the value written
    // here and that lookup must agree.
    dest.writeInt(forceCrop.ordinal());
  }

  /**
   * The parcelable constructor
   *
   * @param in for reading
   */
  public UiConfigAspect(Parcel in) {
    // Read order mirrors writeToParcel: super state, crop list, force-crop int.
    super(in);

    cropOptions = new NamedList<>();
    cropOptions = NamedList.readFromParcel(in,
        CropItem.class.getClassLoader());
    int index = in.readInt();
    forceCrop = ForceCrop.values()[index];
  }

  /**
   * The event types which can be send inside of this model
   */
  public enum Event {CONFIG_DIRTY}

  /**
   * When the editor opens the transform tool on start: never, only when the current crop differs
   * from the chosen aspect, or always.
   */
  public enum ForceCrop {NEVER, WHEN_CROP_DIFFERS, ALWAYS}

  /**
   * The creator for parceable support
   */
  public static final Parcelable.Creator<UiConfigAspect> CREATOR
      = new Parcelable.Creator<UiConfigAspect>() {
    @Override
    public UiConfigAspect createFromParcel(Parcel in) {
      return new UiConfigAspect(in);
    }

    @Override
    public UiConfigAspect[] newArray(int size) {
      return new UiConfigAspect[size];
    }
  };
}
