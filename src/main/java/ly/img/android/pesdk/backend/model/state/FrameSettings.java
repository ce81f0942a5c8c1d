/*
 * Holds the frame layer's four values in ValueProperty fields, read and written through the
 * KProperty entries of B, and keeps the frame matched to the crop aspect. Y runs when the aspect
 * changes: it records the aspect in y and, through Z, swaps the frame for one with the same label
 * that fits, or for NONE. Z also adds this settings object to the layer list the first time a
 * non-empty frame is set, and createLayer draws it with a FrameLayer.
 */
package ly.img.android.pesdk.backend.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import app.editor.tools.FrameLayer;
import app.layer.LayerCallback;
import app.state2.StateHandler2;
import asset.AspectCropItem;
import asset.FrameItem;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.reflect.KProperty;

import ly.img.android.ToolType;
import ly.img.android.pesdk.backend.model.constant.RevertStrategy;

/**
 * Settings of the frame layer: the frame item drawn over the crop, the crop aspect it was chosen
 * for, its scale and its opacity.
 */
public class FrameSettings extends AbsLayerSettings {

  /**
   * Property references of the delegated values, in declaration order.
   */
  public static final KProperty[] B = new KProperty[] {
      new MutablePropertyReference1Impl(FrameSettings.class, "frameConfig", "getFrameConfig()Lasset/FrameItem;", 0),
      new MutablePropertyReference1Impl(FrameSettings.class, "frameAspect", "getFrameAspect()Lasset/AspectCropItem;", 0),
      new MutablePropertyReference1Impl(FrameSettings.class, "frameScale", "getFrameScale()F", 0),
      new MutablePropertyReference1Impl(FrameSettings.class, "frameOpacity", "getFrameOpacity()F", 0)
  };

  public static final Parcelable.Creator<FrameSettings> CREATOR = new Parcelable.Creator<FrameSettings>() {
    @Override
    public FrameSettings createFromParcel(Parcel source) {
      return new FrameSettings(source);
    }

    @Override
    public FrameSettings[] newArray(int size) {
      return new FrameSettings[size];
    }
  };

  /**
   * x holds the frame, y the aspect, z the scale and A the opacity; each is always accessed with
   * the B entry of the same position.
   */
  public final ManagedProperty x;
  public final ManagedProperty y;
  public final ManagedProperty z;
  public final ManagedProperty A;

  /**
   * Goes through the Parcel constructor with null, so both paths build the same properties.
   */
  public FrameSettings() {
    this(null);
  }

  public FrameSettings(Parcel in) {
    super(in);
    x = new ValueProperty<>(FrameItem.NONE, FrameItem.class, RevertStrategy.PRIMITIVE, true,
        new String[] {"FrameSettings.FRAME_CONFIG"}, null, null, null, null, null);
    // The aspect starts as null and, unlike the other three, names no string in its array.
    y = new ValueProperty<AspectCropItem>(null, AspectCropItem.class, RevertStrategy.PRIMITIVE, true,
        new String[0], null, null, null, null, null);
    z = new ValueProperty<>(1f, Float.class, RevertStrategy.PRIMITIVE, true,
        new String[] {"FrameSettings.FRAME_SCALE"}, null, null, null, null, null);
    A = new ValueProperty<>(1f, Float.class, RevertStrategy.PRIMITIVE, true,
        new String[] {"FrameSettings.FRAME_OPACITY"}, null, null, null, null, null);
  }

  @Override
  public LayerCallback createLayer() {
    StateHandler2 stateHandler = getSettings();
    return new FrameLayer(stateHandler, this);
  }

  @Override
  public boolean isEditable() {
    return getConfig().hasFeature(ToolType.FRAME);
  }

  @Override
  public boolean isLayerRelativeToCrop() {
    return true;
  }

  @Override
  public String getLayerName() {
    return null;
  }

  /**
   * The frame item that is shown, FrameItem.NONE when there is none.
   */
  public final FrameItem V() {
    return (FrameItem) x.getValue(this, B[0]);
  }

  /**
   * Opacity, read from A through B[3]; defaults to 1.
   */
  public final float W() {
    return ((Number) A.getValue(this, B[3])).floatValue();
  }

  /**
   * Scale, read from z through B[2]; defaults to 1.
   */
  public final float X() {
    return ((Number) z.getValue(this, B[2])).floatValue();
  }

  /**
   * The crop aspect changed: a frame that does not fit the new aspect is replaced by the frame of
   * the same name that fits it, or removed when there is none.
   */
  public final void Y(TransformSettings transformSettings, AssetConfig assetConfig) {
    AspectCropItem aspect = transformSettings.getAspect();
    // The aspect is stored even when the frame stays.
    y.setValue(this, B[1], aspect);
    FrameItem frame = V();
    // An empty frame, or one that fits the new aspect, ends the method here.
    if (frame.isEmpty() || frame.fitsAspect(aspect)) {
      return;
    }
    FrameItem replacement = FrameItem.NONE;
    for (FrameItem item : assetConfig.getAssetList(FrameItem.class)) {
      // The first match in asset list order wins; a frame whose label is null never matches, so it
      // becomes NONE.
      if (item.label != null && item.label.equals(frame.label) && item.fitsAspect(aspect)) {
        replacement = item;
        break;
      }
    }
    Z(replacement);
  }

  /**
   * Shows the frame item; the frame layer joins the layer list the first time a frame is set.
   */
  public final void Z(FrameItem frameItem) {
    x.setValue(this, B[0], frameItem);
    // Setting NONE leaves the layer in the list; without hasSettings the frame is stored but not
    // added, and the contains check keeps addLayer from moving an existing layer to the top.
    if (!frameItem.isEmpty() && hasSettings() && !getLayerListSettings().getLayerSettingsList().contains(this)) {
      getLayerListSettings().addLayer(this);
    }
  }

  /**
   * The frame panels' name for setActive: the frame layer is active while a frame panel is open.
   */
  public final void Q(boolean active, boolean updateLayerList) {
    setActive(active, updateLayerList);
  }

  public final void a0(float scale) {
    z.setValue(this, B[2], scale);
  }
}
