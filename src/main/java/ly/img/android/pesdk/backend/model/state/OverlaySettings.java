package ly.img.android.pesdk.backend.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import app.editor.tools.OverlayLayer;

import app.layer.LayerCallback;

import app.state2.StateHandler2;

import asset.ImageOverlayConfig;

import ly.img.android.ToolType;
import ly.img.android.pesdk.backend.model.constant.BlendMode;
import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;

import kotlin.jvm.internal.MutablePropertyReference1Impl;

import kotlin.reflect.KProperty;

/**
 * This class handles the layer settings of the overlay layer.
 */
public class OverlaySettings extends AbsLayerSettings {

  /**
   * Property references of the delegated values, in declaration order.
   */
  public static final KProperty[] PROPERTIES = new KProperty[] {
      new MutablePropertyReference1Impl(OverlaySettings.class, "overlayAsset",
          "getOverlayAsset()Lly/img/android/pesdk/backend/model/config/OverlayAsset;", 0),
      new MutablePropertyReference1Impl(OverlaySettings.class, "blendMode",
          "getBlendMode()Lly/img/android/pesdk/backend/model/constant/BlendMode;", 0),
      new MutablePropertyReference1Impl(OverlaySettings.class, "overlayIntensity", "getOverlayIntensity()F", 0)
  };

  /**
   * Rebuilds the settings from a parcel through the same constructor that sets up the value
   * delegates.
   */
  public static final Parcelable.Creator<OverlaySettings> CREATOR = new Parcelable.Creator<OverlaySettings>() {
    @Override
    public OverlaySettings createFromParcel(Parcel source) {
      return new OverlaySettings(source);
    }

    @Override
    public OverlaySettings[] newArray(int size) {
      return new OverlaySettings[size];
    }
  };

  /**
   * The asset for current displayed overlay
   *
   * @see OverlaySettings#getOverlayAsset2()
   */
  public final ManagedProperty overlayAsset;


  public final ManagedProperty blendMode;

  /**
   * The currently set overlay intensity
   *
   * This value is a float between 0f and 1f
   */
  public final ManagedProperty overlayIntensity;

  /**
   * A null parcel goes to the parcel constructor, so both paths create the same delegates and
   * defaults.
   */
  public OverlaySettings() {
    this(null);
  }


  /**
   * Creates and returns a new {@link OverlayLayer} instance.
   *
   * @return The created layer callback.
   */
  @Override
  public LayerCallback createLayer() {
    Object properties = OverlayLayer.properties;
    StateHandler2 settingsHandler = getSettings();
    return new OverlayLayer(settingsHandler, this);
  }

  @Override
  public final boolean isEditable() {
    // The overlay is editable only when the current editor mode includes the OVERLAY tool.
    return getConfig().hasFeature(ToolType.OVERLAY);
  }

  /**
   * Returns the currently selected overlay asset.
   *
   * @return The current {@link ImageOverlayConfig}
   */
  public final ImageOverlayConfig getOverlayAsset2() {
    // PROPERTIES must keep the declaration order: index 0 is the asset, 1 the blend mode, 2 the
    // intensity. The stored value must be an ImageOverlayConfig, or the cast fails.
    return (ImageOverlayConfig) overlayAsset.getValue(this, PROPERTIES[0]);
  }

  public final void setOverlayAsset(ImageOverlayConfig overlayAsset) {
    this.overlayAsset.setValue(this, PROPERTIES[0], overlayAsset);
    // The overlay layer joins the layer list the first time an overlay is set, as the frame's does.
    if (overlayAsset != ImageOverlayConfig.NONE && hasSettings() && !getLayerListSettings().getLayerSettingsList().contains(this)) {
      getLayerListSettings().addLayer(this);
    }
  }

  public final BlendMode getBlendMode2() {
    return (BlendMode) blendMode.getValue(this, PROPERTIES[1]);
  }

  public final void setBlendMode(BlendMode blendMode) {
    // Unlike the intensity, the blend mode is stored without any check.
    this.blendMode.setValue(this, PROPERTIES[1], blendMode);
  }

  /**
   * Returns the currently Overlay Intensity.
   * This is the previous value set by {@link #setOverlayIntensity(float)}.
   *
   * @return the current overlay intensity.
   */
  public final float getOverlayIntensity2() {
    // The value is read as a Number, so a stored Float converts directly.
    return ((Number) overlayIntensity.getValue(this, PROPERTIES[2])).floatValue();
  }

  /**
   * Sets the Overlay Intensity. This value is clamped to range from 0f to 1f.
   *
   * @param intensity the overlay intensity. Where 0f means nothing is visible and 1f means only
   *                  the overlay asset is visible.
   */
  public final void setOverlayIntensity(float intensity) {
    // Clamps the value, so -0.2 becomes 0 and 1.5 becomes 1. NaN fails both comparisons and is
    // stored unchanged.
    intensity = intensity < 0 ? 0 : intensity > 1 ? 1 : intensity;
    overlayIntensity.setValue(this, PROPERTIES[2], intensity);
  }

  @Override
  public String getLayerName() {
    return null;
  }

  // SETTINGS ------------------------------------------------------------------------------------

  @Override public float getAspectRatio() {
    return 1f;
  }

  @Override public boolean isLayerRelativeToCrop() {
    return true;
  }

  public OverlaySettings(final Parcel in) {
    super(in);
    // Defaults are no overlay (NONE), NORMAL blending and an intensity of 0.5. The delegates are
    // assigned after super(in) returns.
    overlayAsset = new ValueProperty<>(ImageOverlayConfig.NONE, ImageOverlayConfig.class,
        RevertStrategy.PRIMITIVE, true, new String[] {"OverlaySettings.BACKDROP"}, null, null, null, null, null);
    blendMode = new ValueProperty<>(BlendMode.NORMAL, BlendMode.class,
        RevertStrategy.PRIMITIVE, true, new String[] {"OverlaySettings.BLEND_MODE"}, null, null, null, null, null);
    overlayIntensity = new ValueProperty<>(0.5f, Float.class,
        RevertStrategy.PRIMITIVE, true, new String[] {"OverlaySettings.INTENSITY"}, null, null, null, null, null);
  }

  @Override public Integer getActiveUiMode() {
    return 15;
  }

}
