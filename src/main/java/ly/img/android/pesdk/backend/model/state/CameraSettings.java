/*
 * Holds camera-capture settings as managed properties: whether to open the editor after capture, a
 * background color, a GPS location provider class, and the output folder, name, URI and type.
 * locationProvider is a plain field and sits outside that set. Each managed property uses the
 * PRIMITIVE revert strategy and has no key strings. PROPERTIES lists reference entries for them in
 * declaration order, though this class defines no accessors that index it. Instances come either
 * from the no-arg constructor, which passes a null Parcel to the Parcel constructor, or from
 * CREATOR when unparcelling.
 */
package ly.img.android.pesdk.backend.model.state;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import app.camera.LocationSource;

import ly.img.android.pesdk.backend.model.constant.ImageSourceType;
import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;

import kotlin.jvm.internal.MutablePropertyReference1Impl;

import kotlin.reflect.KProperty;

public class CameraSettings extends ImglySettings {


  public
  final @SuppressWarnings("PublicField")
  ManagedProperty doOpenEditorAfterCapture =
      new ValueProperty<>(true, Boolean.class, RevertStrategy.PRIMITIVE, true,
          new String[0], null, null, null, null, null);

  public
  final @SuppressWarnings("PublicField")
  ManagedProperty backgroundColor =
      new ValueProperty<>(new float[]{0, 0, 0, 1}, float[].class, RevertStrategy.PRIMITIVE, true,
          new String[0], null, null, null, null, null);

  /**
   * Not wrapped in a ManagedProperty and absent from PROPERTIES, so it is read and assigned
   * directly.
   */
  public LocationSource locationProvider;

  public
  final @SuppressWarnings("PublicField")
  ManagedProperty gpsLocationProviderClass =
      new ValueProperty<>(null, Class.class, RevertStrategy.PRIMITIVE, true,
          new String[0], null, null, null, null, null);

  public
  final @SuppressWarnings("PublicField")
  ManagedProperty outputFolder =
      new ValueProperty<>(null, String.class, RevertStrategy.PRIMITIVE, true,
          new String[0], null, null, null, null, null);

  public
  final @SuppressWarnings("PublicField")
  ManagedProperty outputName =
      new ValueProperty<>(null, String.class, RevertStrategy.PRIMITIVE, true,
          new String[0], null, null, null, null, null);

  public
  final @SuppressWarnings("PublicField")
  ManagedProperty outputUri =
      new ValueProperty<>(null, Uri.class, RevertStrategy.PRIMITIVE, true,
          new String[0], null, null, null, null, null);

  /**
   * The type of the output image.
   */
  public
  final @SuppressWarnings("PublicField")
  ManagedProperty outputType =
      new ValueProperty<>(ImageSourceType.TEMP, ImageSourceType.class, RevertStrategy.PRIMITIVE, true,
          new String[0], null, null, null, null, null);

  public boolean hasPaintChunks() {
    // Always false; these settings carry no brush strokes.
    return false;
  }

  public static final KProperty[] PROPERTIES = {
      new MutablePropertyReference1Impl(CameraSettings.class, "doOpenEditorAfterCapture", "getDoOpenEditorAfterCapture()Z", 0),
      new MutablePropertyReference1Impl(CameraSettings.class, "backgroundColor", "getBackgroundColor()[F", 0),
      new MutablePropertyReference1Impl(CameraSettings.class, "gpsLocationProviderClass", "getGpsLocationProviderClass()Ljava/lang/Class;", 0),
      new MutablePropertyReference1Impl(CameraSettings.class, "outputFolder", "getOutputFolder()Ljava/lang/String;", 0),
      new MutablePropertyReference1Impl(CameraSettings.class, "outputName", "getOutputName()Ljava/lang/String;", 0),
      new MutablePropertyReference1Impl(CameraSettings.class, "outputUri", "getOutputUri()Landroid/net/Uri;", 0),
      new MutablePropertyReference1Impl(CameraSettings.class, "outputType", "getOutputType()Lly/img/android/pesdk/backend/model/constant/OutputType;", 0),
  };

  public CameraSettings() {
    // Relies on the superclass Parcel constructor accepting null for a fresh instance.
    this(null);
  }

  @Override
  public int describeContents() {
    // Reports no special parcel contents, such as file descriptors.
    return 0;
  }

  public CameraSettings(Parcel parcel) {
    super(parcel);
  }

  /**
   * Recreates settings from a Parcel through the Parcel constructor.
   */
  public static final Parcelable.Creator<CameraSettings> CREATOR = new Parcelable.Creator<CameraSettings>() {
    @Override
    public CameraSettings createFromParcel(Parcel source) {
      return new CameraSettings(source);
    }

    @Override
    public CameraSettings[] newArray(int size) {
      return new CameraSettings[size];
    }
  };
}
