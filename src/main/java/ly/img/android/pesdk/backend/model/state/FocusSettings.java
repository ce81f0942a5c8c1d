/*
 * Stores the focus effect's settings as a crop-relative layer: the angle, centre, inner and outer
 * radius, intensity and mode, each in a managed property. Getters read through the PROPERTIES
 * entry at a fixed index, and the radius getters clamp what they return, so the outer radius never
 * drops below the inner radius plus a margin taken from intensity. setFocusGeometry writes the
 * five geometry values together and then sends one position event and one radius event.
 * createLayer hands the bound state handler to a FocusTool.
 */
package ly.img.android.pesdk.backend.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.utils.MathUtils;
import app.state2.StateHandler2;
import app.layer.LayerCallback;
import kotlin.reflect.KProperty;
import kotlin.jvm.internal.PropertyReference1Impl;
import app.editor.tools.FocusTool;

import ly.img.android.ToolType;
import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;

public class FocusSettings extends AbsLayerSettings {
   public final ImglySettings.ManagedProperty focusAngleSetting;
   public final ImglySettings.ManagedProperty focusXSetting;
   public final ImglySettings.ManagedProperty focusYSetting;
   public final ImglySettings.ManagedProperty innerRadiusSetting;
   public final ImglySettings.ManagedProperty outerRadiusSetting;
   public final ImglySettings.ManagedProperty intensitySetting;
   public final ImglySettings.ManagedProperty focusModeSetting;
   public static final KProperty[] PROPERTIES;
   /**
    * Lower bound for the inner radius in getInnerRadius.
    */
   public static final double MIN_RADIUS = 0.01D;
   public static final Parcelable.Creator<FocusSettings> CREATOR;

   @Override
   public LayerCallback createLayer() {
      StateHandler2 stateHandler = this.getSettings();
      return new FocusTool(stateHandler);
   }

   @Override
   public Integer getActiveUiMode() {
      return 0;
   }

   @Override
   public final boolean isEditable() {
      return this.getConfig().hasFeature(ToolType.FOCUS);
   }

   @Override
   public boolean isLayerRelativeToCrop() {
      return true;
   }

   @Override
   public String getLayerName() {
      return null;
   }

   public final double getInnerRadius() {
      // Clamped into 0.01 to 1.5 on read; the stored value itself is left unchanged.
      return MathUtils.clampDouble(((Number)this.innerRadiusSetting.readValue(this, PROPERTIES[3])).doubleValue(), MIN_RADIUS, 1.50D);
   }

   public final double getOuterRadius() {
      // The lower bound rises with intensity: with inner 0.25 and intensity 0.5 it is 0.25 + 0.5 /
      // 20 = 0.275, so a stored 0.2 reads as 0.275. The upper bound is 2.5.
      return MathUtils.clampDouble(((Number)this.outerRadiusSetting.readValue(this, PROPERTIES[4])).doubleValue(), this.getInnerRadius() + this.getIntensity() / 20, 2.50D);
   }

   public final float getFocusAngle() {
      return ((Number)this.focusAngleSetting.readValue(this, PROPERTIES[0])).floatValue();
   }

   public final double getFocusX() {
      return ((Number)this.focusXSetting.readValue(this, PROPERTIES[1])).doubleValue();
   }

   public final double getFocusY() {
      return ((Number)this.focusYSetting.readValue(this, PROPERTIES[2])).doubleValue();
   }

   public final float getIntensity() {
      return ((Number)this.intensitySetting.readValue(this, PROPERTIES[5])).floatValue();
   }

   public final FocusMode getFocusMode() {
      return (FocusMode)this.focusModeSetting.readValue(this, PROPERTIES[6]);
   }

   public final void setFocusMode(FocusMode mode) {
      this.focusModeSetting.writeValue(this, PROPERTIES[6], mode);
   }

   public final void setIntensity(float intensity) {
      this.intensitySetting.writeValue(this, PROPERTIES[5], intensity);
   }

   /**
    * The five geometry properties carry no event names, so these writes send no events one by one;
    * the two events below go out once after all values are stored. Returns this so calls can be
    * chained.
    */
   public final FocusSettings setFocusGeometry(double x, double y, float angle, double innerRadius, double outerRadius) {
      this.focusXSetting.writeValue(this, PROPERTIES[1], x);
      this.focusYSetting.writeValue(this, PROPERTIES[2], y);
      this.focusAngleSetting.writeValue(this, PROPERTIES[0], angle);
      this.innerRadiusSetting.writeValue(this, PROPERTIES[3], innerRadius);
      this.outerRadiusSetting.writeValue(this, PROPERTIES[4], outerRadius);
      this.notifyStateChange("FocusSettings.POSITION", false);
      this.notifyStateChange("FocusSettings.GRADIENT_RADIUS", false);
      return this;
   }

   public FocusSettings() {
      super();
      // Defaults are a centre of 0.5, 0.5, no angle, inner and outer radius 0.25 and 0.5,
      // intensity 0.5 and mode NO_FOCUS. Only intensity and mode carry event names.
      this.focusAngleSetting = new ImglySettings.ValueProperty<>(0.0F, Float.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
      this.focusXSetting = new ImglySettings.ValueProperty<>(0.50D, Double.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
      this.focusYSetting = new ImglySettings.ValueProperty<>(0.50D, Double.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
      this.innerRadiusSetting = new ImglySettings.ValueProperty<>(0.25D, Double.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
      this.outerRadiusSetting = new ImglySettings.ValueProperty<>(0.50D, Double.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
      this.intensitySetting = new ImglySettings.ValueProperty<>(0.50F, Float.class, RevertStrategy.PRIMITIVE, true, new String[]{"FocusSettings.INTENSITY"}, null, null, null, null, null);
      this.focusModeSetting = new ImglySettings.ValueProperty<>(FocusMode.NO_FOCUS, FocusMode.class, RevertStrategy.PRIMITIVE, true, new String[]{"FocusSettings.MODE"}, null, null, null, null, null);
   }

   /**
    * Restores from a Parcel through the superclass, then creates all seven properties with the
    * same defaults as the plain constructor.
    */
   public FocusSettings(Parcel source) {
      super(source);
      this.focusAngleSetting = new ImglySettings.ValueProperty<>(0.0F, Float.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
      this.focusXSetting = new ImglySettings.ValueProperty<>(0.50D, Double.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
      this.focusYSetting = new ImglySettings.ValueProperty<>(0.50D, Double.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
      this.innerRadiusSetting = new ImglySettings.ValueProperty<>(0.25D, Double.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
      this.outerRadiusSetting = new ImglySettings.ValueProperty<>(0.50D, Double.class, RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
      this.intensitySetting = new ImglySettings.ValueProperty<>(0.50F, Float.class, RevertStrategy.PRIMITIVE, true, new String[]{"FocusSettings.INTENSITY"}, null, null, null, null, null);
      this.focusModeSetting = new ImglySettings.ValueProperty<>(FocusMode.NO_FOCUS, FocusMode.class, RevertStrategy.PRIMITIVE, true, new String[]{"FocusSettings.MODE"}, null, null, null, null, null);
   }

   static {
      // Index order used by every accessor: 0 angle, 1 x, 2 y, 3 inner radius, 4 outer radius, 5
      // intensity, 6 mode.
      KProperty[] properties = new KProperty[7];
      PropertyReference1Impl reference = new PropertyReference1Impl(FocusSettings.class, "focusAngle", "getFocusAngle()F", 0);
      properties[0] = reference;
      reference = new PropertyReference1Impl(FocusSettings.class, "focusX", "getFocusX()D", 0);
      properties[1] = reference;
      reference = new PropertyReference1Impl(FocusSettings.class, "focusY", "getFocusY()D", 0);
      properties[2] = reference;
      reference = new PropertyReference1Impl(FocusSettings.class, "focusInnerRadiusValue", "getFocusInnerRadiusValue()D", 0);
      properties[3] = reference;
      reference = new PropertyReference1Impl(FocusSettings.class, "focusOuterRadiusValue", "getFocusOuterRadiusValue()D", 0);
      properties[4] = reference;
      reference = new PropertyReference1Impl(FocusSettings.class, "intensity", "getIntensity()F", 0);
      properties[5] = reference;
      reference = new PropertyReference1Impl(FocusSettings.class, "focusMode", "getFocusMode()Lly/img/android/pesdk/backend/model/state/FocusSettings$MODE;", 0);
      properties[6] = reference;
      PROPERTIES = properties;
      CREATOR = new Parcelable.Creator<FocusSettings>() {
         @Override
         public FocusSettings createFromParcel(Parcel source) {
            return new FocusSettings(source);
         }

         @Override
         public FocusSettings[] newArray(int size) {
            return new FocusSettings[size];
         }
      };
   }

   public static enum FocusMode {
      NO_FOCUS,
      RADIAL,
      MIRRORED,
      LINEAR,
      GAUSSIAN;
   }
}
