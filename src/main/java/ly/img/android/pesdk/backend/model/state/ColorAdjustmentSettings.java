/*
 * Holds twelve float color-adjustment values as managed properties of a settings object. Each
 * value lives in a ValueProperty built in the constructor. Its getter and setter reach that
 * property through getValue/setValue, passing this object and the KProperty reference at a fixed
 * index in the static properties2 array. Gamma starts at 1.0 and every other value starts at 0.0.
 * Each property carries its own key plus a PREVIEW_DIRTY key that all twelve share. Instances can
 * be rebuilt from a Parcel through CREATOR, and isEditable ties editing to the adjustments feature
 * in the config.
 */
package ly.img.android.pesdk.backend.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.ToolType;
import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;

import kotlin.jvm.internal.MutablePropertyReference1Impl;

import kotlin.jvm.internal.Intrinsics;

import kotlin.reflect.KProperty;

public class ColorAdjustmentSettings extends ImglySettings {

  /**
   * Gamma is the only adjustment whose default is 1.0 rather than 0.0, as set in both
   * constructors.
   */
  public final ManagedProperty<Float> gamma;
  public final ManagedProperty<Float> blacks;
  public final ManagedProperty<Float> whites;
  public final ManagedProperty<Float> shadow;
  public final ManagedProperty<Float> clarity;
  public final ManagedProperty<Float> exposure;
  public final ManagedProperty<Float> contrast;
  public final ManagedProperty<Float> highlight;
  public final ManagedProperty<Float> sharpness;
  public final ManagedProperty<Float> saturation;
  public final ManagedProperty<Float> brightness;
  public final ManagedProperty<Float> temperature;
  /**
   * Holds the reflection references, indexed 0 to 11 in the same order as the fields above, so
   * gamma uses 0 and temperature uses 11. Each accessor hard-codes its index, so reordering the
   * array without changing those indices would pass a property the wrong reference.
   */
  public static final KProperty[] properties2;
  /**
   * Assigned in the static block after properties2 is filled.
   */
  public static final Parcelable.Creator<ColorAdjustmentSettings> CREATOR;

  /**
   * The delegate returns an Object, so the value is cast to Number and then unboxed to a float. A
   * stored value that is not a Number would throw a ClassCastException here.
   */
  public final float getGamma2() {
    return ((Number) this.gamma.getValue(this, properties2[0])).floatValue();
  }

  /**
   * Boxes the float and stores it through the delegate with the same index-0 reference the getter
   * reads with. The getter and setter for one value must always agree on the index.
   */
  public final void setGamma(final float value) {
    this.gamma.setValue(this, properties2[0], value);
  }

  public final float getBlacks2() {
    return ((Number) this.blacks.getValue(this, properties2[1])).floatValue();
  }

  public final void setBlacks(final float value) {
    this.blacks.setValue(this, properties2[1], value);
  }

  public final float getWhites2() {
    return ((Number) this.whites.getValue(this, properties2[2])).floatValue();
  }

  public final void setWhites(final float value) {
    this.whites.setValue(this, properties2[2], value);
  }

  /**
   * Index 3 matches the "shadow" entry created in the static block.
   */
  public final float getShadow2() {
    return ((Number) this.shadow.getValue(this, properties2[3])).floatValue();
  }

  public final void setShadow(final float value) {
    this.shadow.setValue(this, properties2[3], value);
  }

  public final float getClarity2() {
    return ((Number) this.clarity.getValue(this, properties2[4])).floatValue();
  }

  public final void setClarity(final float value) {
    this.clarity.setValue(this, properties2[4], value);
  }

  public final float getExposure2() {
    return ((Number) this.exposure.getValue(this, properties2[5])).floatValue();
  }

  public final void setExposure(final float value) {
    this.exposure.setValue(this, properties2[5], value);
  }

  public final float getContrast2() {
    return ((Number) this.contrast.getValue(this, properties2[6])).floatValue();
  }

  public final void setContrast(final float value) {
    this.contrast.setValue(this, properties2[6], value);
  }

  public final float getHighlight2() {
    return ((Number) this.highlight.getValue(this, properties2[7])).floatValue();
  }

  public final void setHighlight(final float value) {
    this.highlight.setValue(this, properties2[7], value);
  }

  /**
   * Index 8 pairs with the "sharpness" reference. The getter and setter use the same slot, as they
   * do for every other value.
   */
  public final float getSharpness2() {
    return ((Number) this.sharpness.getValue(this, properties2[8])).floatValue();
  }

  public final void setSharpness(final float value) {
    this.sharpness.setValue(this, properties2[8], value);
  }

  public final float getSaturation2() {
    return ((Number) this.saturation.getValue(this, properties2[9])).floatValue();
  }

  public final void setSaturation(final float value) {
    this.saturation.setValue(this, properties2[9], value);
  }

  public final float getBrightness2() {
    return ((Number) this.brightness.getValue(this, properties2[10])).floatValue();
  }

  public final void setBrightness(final float value) {
    this.brightness.setValue(this, properties2[10], value);
  }

  /**
   * This is the last slot, index 11. The array has exactly twelve entries, so adding a thirteenth
   * adjustment also needs a larger array and a new entry in the static block.
   */
  public final float getTemperature2() {
    return ((Number) this.temperature.getValue(this, properties2[11])).floatValue();
  }

  public final void setTemperature(final float value) {
    this.temperature.setValue(this, properties2[11], value);
  }

  static {
    // Starts as twelve nulls, one per property, and each slot is replaced on the lines that
    // follow. The static block finishes before any instance can be used, so the accessors find
    // every slot filled.
    final KProperty[] properties = new KProperty[]{(KProperty) null, (KProperty) null, (KProperty) null, (KProperty) null, (KProperty) null, (KProperty) null, (KProperty) null, (KProperty) null, (KProperty) null, (KProperty) null, (KProperty) null, (KProperty) null};
    // Each reference records the owning class, the property name and a getter signature whose
    // trailing F is the JVM descriptor for a float return. The last argument is passed as 0.
    properties[0] = (KProperty) (new MutablePropertyReference1Impl(ColorAdjustmentSettings.class, "gamma", "getGamma()F", 0));
    properties[1] = (KProperty) (new MutablePropertyReference1Impl(ColorAdjustmentSettings.class, "blacks", "getBlacks()F", 0));
    properties[2] = (KProperty) (new MutablePropertyReference1Impl(ColorAdjustmentSettings.class, "whites", "getWhites()F", 0));
    properties[3] = (KProperty) (new MutablePropertyReference1Impl(ColorAdjustmentSettings.class, "shadow", "getShadow()F", 0));
    properties[4] = (KProperty) (new MutablePropertyReference1Impl(ColorAdjustmentSettings.class, "clarity", "getClarity()F", 0));
    properties[5] = (KProperty) (new MutablePropertyReference1Impl(ColorAdjustmentSettings.class, "exposure", "getExposure()F", 0));
    properties[6] = (KProperty) (new MutablePropertyReference1Impl(ColorAdjustmentSettings.class, "contrast", "getContrast()F", 0));
    properties[7] = (KProperty) (new MutablePropertyReference1Impl(ColorAdjustmentSettings.class, "highlight", "getHighlight()F", 0));
    properties[8] = (KProperty) (new MutablePropertyReference1Impl(ColorAdjustmentSettings.class, "sharpness", "getSharpness()F", 0));
    properties[9] = (KProperty) (new MutablePropertyReference1Impl(ColorAdjustmentSettings.class, "saturation", "getSaturation()F", 0));
    properties[10] = (KProperty) (new MutablePropertyReference1Impl(ColorAdjustmentSettings.class, "brightness", "getBrightness()F", 0));
    properties[11] = (KProperty) (new MutablePropertyReference1Impl(ColorAdjustmentSettings.class, "temperature", "getTemperature()F", 0));
    // Publishes the array only after all twelve slots are set.
    properties2 = properties;
    // The creator only forwards to the Parcel constructor. newArray returns an array of the
    // requested size in which every element is null.
    CREATOR = (Parcelable.Creator) (new Parcelable.Creator() {
      public ColorAdjustmentSettings createFromParcel(final Parcel source) {
        // Rejects a null parcel with an exception before any construction starts.
        Intrinsics.checkNotNullParameter(source, "source");
        return new ColorAdjustmentSettings(source);
      }

      public ColorAdjustmentSettings[] newArray(final int size) {
        return new ColorAdjustmentSettings[size];
      }
    });
  }

  /**
   * Adjustments are editable only when the current config has the ADJUSTMENTS tool feature.
   */
  @Override
  public final boolean isEditable() {
    return getConfig().hasFeature(ToolType.ADJUSTMENTS);
  }

  /**
   * Builds each property from its default, the Float type, the primitive revert strategy and two
   * keys: its own key and the PREVIEW_DIRTY key that all twelve share. The same list appears in
   * the Parcel constructor, so a changed default or key has to be changed in both places.
   */
  public ColorAdjustmentSettings() {
    this.gamma = new ValueProperty<>(1.0F, Float.class, RevertStrategy.PRIMITIVE, true, new String[]{"ColorAdjustmentSettings" + ".GAMMA", "ColorAdjustmentSettings" + ".PREVIEW_DIRTY"}, null, null, null, null, null);
    this.blacks = new ValueProperty<>(0.0F, Float.class, RevertStrategy.PRIMITIVE, true, new String[]{"ColorAdjustmentSettings" + ".BLACKS", "ColorAdjustmentSettings" + ".PREVIEW_DIRTY"}, null, null, null, null, null);
    this.whites = new ValueProperty<>(0.0F, Float.class, RevertStrategy.PRIMITIVE, true, new String[]{"ColorAdjustmentSettings" + ".WHITES", "ColorAdjustmentSettings" + ".PREVIEW_DIRTY"}, null, null, null, null, null);
    this.shadow = new ValueProperty<>(0.0F, Float.class, RevertStrategy.PRIMITIVE, true, new String[]{"ColorAdjustmentSettings" + ".SHADOW", "ColorAdjustmentSettings" + ".PREVIEW_DIRTY"}, null, null, null, null, null);
    this.clarity = new ValueProperty<>(0.0F, Float.class, RevertStrategy.PRIMITIVE, true, new String[]{"ColorAdjustmentSettings" + ".CLARITY", "ColorAdjustmentSettings" + ".PREVIEW_DIRTY"}, null, null, null, null, null);
    this.exposure = new ValueProperty<>(0.0F, Float.class, RevertStrategy.PRIMITIVE, true, new String[]{"ColorAdjustmentSettings" + ".EXPOSURE", "ColorAdjustmentSettings" + ".PREVIEW_DIRTY"}, null, null, null, null, null);
    this.contrast = new ValueProperty<>(0.0F, Float.class, RevertStrategy.PRIMITIVE, true, new String[]{"ColorAdjustmentSettings" + ".CONTRAST", "ColorAdjustmentSettings" + ".PREVIEW_DIRTY"}, null, null, null, null, null);
    this.highlight = new ValueProperty<>(0.0F, Float.class, RevertStrategy.PRIMITIVE, true, new String[]{"ColorAdjustmentSettings" + ".HIGHLIGHT", "ColorAdjustmentSettings" + ".PREVIEW_DIRTY"}, null, null, null, null, null);
    this.sharpness = new ValueProperty<>(0.0F, Float.class, RevertStrategy.PRIMITIVE, true, new String[]{"ColorAdjustmentSettings" + ".SHARPNESS", "ColorAdjustmentSettings" + ".PREVIEW_DIRTY"}, null, null, null, null, null);
    this.saturation = new ValueProperty<>(0.0F, Float.class, RevertStrategy.PRIMITIVE, true, new String[]{"ColorAdjustmentSettings" + ".SATURATION", "ColorAdjustmentSettings" + ".PREVIEW_DIRTY"}, null, null, null, null, null);
    this.brightness = new ValueProperty<>(0.0F, Float.class, RevertStrategy.PRIMITIVE, true, new String[]{"ColorAdjustmentSettings" + ".BRIGHTNESS", "ColorAdjustmentSettings" + ".PREVIEW_DIRTY"}, null, null, null, null, null);
    this.temperature = new ValueProperty<>(0.0F, Float.class, RevertStrategy.PRIMITIVE, true, new String[]{"ColorAdjustmentSettings" + ".TEMPERATURE", "ColorAdjustmentSettings" + ".PREVIEW_DIRTY"}, null, null, null, null, null);
  }

  /**
   * super(source) runs first, before any property exists. The properties are then created with the
   * same defaults as in the no-argument constructor, and this constructor does not read adjustment
   * values from the parcel itself.
   */
  public ColorAdjustmentSettings(Parcel source) {
    super(source);
    this.gamma = new ValueProperty<>(1.0F, Float.class, RevertStrategy.PRIMITIVE, true, new String[]{"ColorAdjustmentSettings" + ".GAMMA", "ColorAdjustmentSettings" + ".PREVIEW_DIRTY"}, null, null, null, null, null);
    this.blacks = new ValueProperty<>(0.0F, Float.class, RevertStrategy.PRIMITIVE, true, new String[]{"ColorAdjustmentSettings" + ".BLACKS", "ColorAdjustmentSettings" + ".PREVIEW_DIRTY"}, null, null, null, null, null);
    this.whites = new ValueProperty<>(0.0F, Float.class, RevertStrategy.PRIMITIVE, true, new String[]{"ColorAdjustmentSettings" + ".WHITES", "ColorAdjustmentSettings" + ".PREVIEW_DIRTY"}, null, null, null, null, null);
    this.shadow = new ValueProperty<>(0.0F, Float.class, RevertStrategy.PRIMITIVE, true, new String[]{"ColorAdjustmentSettings" + ".SHADOW", "ColorAdjustmentSettings" + ".PREVIEW_DIRTY"}, null, null, null, null, null);
    this.clarity = new ValueProperty<>(0.0F, Float.class, RevertStrategy.PRIMITIVE, true, new String[]{"ColorAdjustmentSettings" + ".CLARITY", "ColorAdjustmentSettings" + ".PREVIEW_DIRTY"}, null, null, null, null, null);
    this.exposure = new ValueProperty<>(0.0F, Float.class, RevertStrategy.PRIMITIVE, true, new String[]{"ColorAdjustmentSettings" + ".EXPOSURE", "ColorAdjustmentSettings" + ".PREVIEW_DIRTY"}, null, null, null, null, null);
    this.contrast = new ValueProperty<>(0.0F, Float.class, RevertStrategy.PRIMITIVE, true, new String[]{"ColorAdjustmentSettings" + ".CONTRAST", "ColorAdjustmentSettings" + ".PREVIEW_DIRTY"}, null, null, null, null, null);
    this.highlight = new ValueProperty<>(0.0F, Float.class, RevertStrategy.PRIMITIVE, true, new String[]{"ColorAdjustmentSettings" + ".HIGHLIGHT", "ColorAdjustmentSettings" + ".PREVIEW_DIRTY"}, null, null, null, null, null);
    this.sharpness = new ValueProperty<>(0.0F, Float.class, RevertStrategy.PRIMITIVE, true, new String[]{"ColorAdjustmentSettings" + ".SHARPNESS", "ColorAdjustmentSettings" + ".PREVIEW_DIRTY"}, null, null, null, null, null);
    this.saturation = new ValueProperty<>(0.0F, Float.class, RevertStrategy.PRIMITIVE, true, new String[]{"ColorAdjustmentSettings" + ".SATURATION", "ColorAdjustmentSettings" + ".PREVIEW_DIRTY"}, null, null, null, null, null);
    this.brightness = new ValueProperty<>(0.0F, Float.class, RevertStrategy.PRIMITIVE, true, new String[]{"ColorAdjustmentSettings" + ".BRIGHTNESS", "ColorAdjustmentSettings" + ".PREVIEW_DIRTY"}, null, null, null, null, null);
    this.temperature = new ValueProperty<>(0.0F, Float.class, RevertStrategy.PRIMITIVE, true, new String[]{"ColorAdjustmentSettings" + ".TEMPERATURE", "ColorAdjustmentSettings" + ".PREVIEW_DIRTY"}, null, null, null, null, null);
  }
}
