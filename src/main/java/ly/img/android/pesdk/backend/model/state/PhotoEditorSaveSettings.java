/*
 * Holds photo export settings that add an EXIF mode and a JPEG quality to the output properties of
 * SaveSettings. The Parcel constructor builds each value as a ManagedProperty, and each getter
 * reads it through the KProperty at the matching index of PROPERTIES, so the array order and the
 * getter indices must stay in step.
 */
package ly.img.android.pesdk.backend.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import exif.DefaultExifMode;
import exif.ExifMode;

import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;

import kotlin.jvm.internal.MutablePropertyReference1Impl;

import kotlin.reflect.KProperty;

public class PhotoEditorSaveSettings extends SaveSettings {
  /**
   * Property references of the delegated values, in declaration order.
   */
  public static final KProperty[] PROPERTIES = new KProperty[] {
      new MutablePropertyReference1Impl(PhotoEditorSaveSettings.class, "exifMode",
          "getExifMode()Lly/img/android/pesdk/backend/exif/modes/ExifMode;", 0),
      new MutablePropertyReference1Impl(PhotoEditorSaveSettings.class, "jpegQuality", "getJpegQuality()I", 0)
  };

  /**
   * Recreating from a Parcel runs the same constructor chain as a fresh instance.
   */
  public static final Parcelable.Creator<PhotoEditorSaveSettings> CREATOR =
      new Parcelable.Creator<PhotoEditorSaveSettings>() {
        @Override
        public PhotoEditorSaveSettings createFromParcel(Parcel source) {
          return new PhotoEditorSaveSettings(source);
        }

        @Override
        public PhotoEditorSaveSettings[] newArray(int size) {
          return new PhotoEditorSaveSettings[size];
        }
      };

  public final ManagedProperty exifMode;
  public final ManagedProperty jpegQuality;

  public PhotoEditorSaveSettings() {
    this(null);
  }

  public PhotoEditorSaveSettings(Parcel in) {
    super(in);
    // Defaults to a new DefaultExifMode and lists no state names, unlike jpegQuality, which names
    // "AbstractSaveSettings.JPEG_QUALITY".
    this.exifMode = new ValueProperty<>(new DefaultExifMode(), ExifMode.class,
        RevertStrategy.NONE, true, new String[0], null, null, null, null, null);
    this.jpegQuality = new ValueProperty<>(80, Integer.class,
        RevertStrategy.NONE, true, new String[] {"AbstractSaveSettings.JPEG_QUALITY"}, null, null, null, null, null);
  }

  public ExifMode getExifMode() {
    return (ExifMode) exifMode.getValue(this, PROPERTIES[0]);
  }

  public int getJpegQuality() {
    // Unboxing the stored Integer throws if the value is null; the default is 80.
    return (Integer) jpegQuality.getValue(this, PROPERTIES[1]);
  }
}
