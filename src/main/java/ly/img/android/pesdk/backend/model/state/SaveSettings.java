package ly.img.android.pesdk.backend.model.state;

import android.net.Uri;
import android.os.Parcel;

import java.util.Locale;

import ly.img.android.EditorMode;
import ly.img.android.pesdk.backend.model.constant.ExportFormat;
import ly.img.android.pesdk.backend.model.constant.ExportMode;
import ly.img.android.pesdk.backend.model.constant.ImageSourceType;
import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.MutablePropertyReference1Impl;

import kotlin.reflect.KProperty;

/**
 * This class is used as base for any settings which are saving the output.
 */
public abstract class SaveSettings extends ImglySettings {
  /**
   * Property references of the delegated values, in declaration order.
   */
  public static final KProperty[] PROPERTIES = new KProperty[] {
      new MutablePropertyReference1Impl(SaveSettings.class, "outputFolder", "getOutputFolder()Ljava/lang/String;", 0),
      new MutablePropertyReference1Impl(SaveSettings.class, "outputName", "getOutputName()Ljava/lang/String;", 0),
      new MutablePropertyReference1Impl(SaveSettings.class, "outputUri", "getOutputUri()Landroid/net/Uri;", 0),
      new MutablePropertyReference1Impl(SaveSettings.class, "outputMode",
          "getOutputMode()Lly/img/android/pesdk/backend/model/constant/OutputMode;", 0),
      new MutablePropertyReference1Impl(SaveSettings.class, "exportFormat",
          "getExportFormat()Lly/img/android/pesdk/backend/model/constant/ExportFormat;", 0),
      new MutablePropertyReference1Impl(SaveSettings.class, "outputTypeValue",
          "getOutputTypeValue()Lly/img/android/pesdk/backend/model/constant/OutputType;", 0)
  };

  // region SaveSettings DEFAULTS
  public static final SaveSettingsDefaults defaults = new SaveSettingsDefaults(null);

  /**
   * The default {@link Locale}.
   */
  public static Locale defaultLocale = Locale.US;

  /**
   * This the default formatter that is used to format the output names.
   */
  public static kotlin.jvm.functions.Function1<? super String, String> outputNameFormatter = OutputNameFormatter.INSTANCE;

  /**
   * The marker parameter is not used by the constructor.
   */
  public static final class SaveSettingsDefaults {
    public SaveSettingsDefaults(DefaultConstructorMarker marker) {
    }
  }
  // endregion

  // region SaveSettings ValueDelegates

  /**
   * The outputDir is the current used output folder.
   */
  public final ManagedProperty outputFolder;


  /**
   * the outputFileName is the current used name for the export file.
   * Without the extension.
   */
  public final ManagedProperty outputName;


  /**
   * This is the outputUri.
   */
  public final ManagedProperty outputUri;

  /**
   * The outputMode defines how the exporter will work.
   *
   * @see ExportMode
   */
  public final ManagedProperty outputMode;


  /**
   * Output export-type
   *
   * @see ExportFormat
   */
  public final ManagedProperty exportFormat;

  /**
   * The output type value
   *
   * @see ImageSourceType
   */
  public final ManagedProperty outputType;

  // endregion

  // region SaveSettings Override

  /**
   * Instantiates a new SaveSettings State.
   */
  public SaveSettings() {
    // A null parcel goes to the parcel constructor, so both paths share the same defaults.
    this(null);
  }

  public SaveSettings(Parcel in) {
    super(in);
    // Defaults are no folder, name or uri, with EXPORT_ALWAYS, AUTO format and a TEMP output type.
    outputFolder = new ValueProperty<>(null, String.class, RevertStrategy.NONE, true,
        new String[0], null, null, null, null, null);
    outputName = new ValueProperty<>(null, String.class, RevertStrategy.NONE, true,
        new String[0], null, null, null, null, null);
    outputUri = new ValueProperty<>(null, Uri.class, RevertStrategy.NONE, true,
        new String[] {"AbstractSaveSettings.OUTPUT_URI"}, null, null, null, null, null);
    outputMode = new ValueProperty<>(ExportMode.EXPORT_ALWAYS, ExportMode.class,
        RevertStrategy.NONE, true, new String[0], null, null, null, null, null);
    exportFormat = new ValueProperty<>(ExportFormat.AUTO, ExportFormat.class,
        RevertStrategy.NONE, true, new String[0], null, null, null, null, null);
    outputType = new ValueProperty<>(ImageSourceType.TEMP, ImageSourceType.class,
        RevertStrategy.NONE, true, new String[0], null, null, null, null, null);
  }

  public boolean isFileOutputSupported() {
    // The base class reports no file output support. Subclasses may override this.
    return false;
  }
  // endregion

  // region SaveSettings Methods

  public String getOutputFolder() {
    return (String) outputFolder.getValue(this, PROPERTIES[0]);
  }

  public String getOutputName() {
    return (String) outputName.getValue(this, PROPERTIES[1]);
  }

  public Uri getOutputUri() {
    return (Uri) outputUri.getValue(this, PROPERTIES[2]);
  }

  public ExportFormat getExportFormat() {
    return (ExportFormat) exportFormat.getValue(this, PROPERTIES[4]);
  }

  public ImageSourceType getOutputType() {
    return (ImageSourceType) outputType.getValue(this, PROPERTIES[5]);
  }

  /**
   * Sets the output folder and resets the output name to the default date pattern, the output
   * type to {@link ImageSourceType#GALLERY_URI} and the output uri to null.
   */
  public final void resetOutputToFolder(String outputDir) {
    // The prefix is "vid_" in VESDK mode and "img_" otherwise. The part in angle brackets matches
    // the pattern that OutputNameFormatter replaces.
    String outputFileName = getConfig() == EditorMode.VESDK ? "vid_<yyyy_MM_dd_HH_mm_ss>" : "img_<yyyy_MM_dd_HH_mm_ss>";

    outputFolder.setValue(this, PROPERTIES[0], outputDir);
    outputName.setValue(this, PROPERTIES[1], outputFileName);

    // The outputType field uses index 5 of PROPERTIES, whose property is named outputTypeValue.
    // The other indices follow the declaration order.
    outputType.setValue(this, PROPERTIES[5], ImageSourceType.GALLERY_URI);
    // Clears any earlier uri, so the new folder and name are the only output target left set.
    outputUri.setValue(this, PROPERTIES[2], null);
  }
  // endregion

}
