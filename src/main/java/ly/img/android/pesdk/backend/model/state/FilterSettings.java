/*
 * Keeps the selected filter asset and its intensity as two managed properties. Each getter and
 * setter passes the PROPERTIES entry at its own index, 0 for the filter and 1 for intensity, so
 * values are read and written through ValueProperty, and each write carries that property's event
 * name. CREATOR rebuilds instances from a Parcel.
 */
package ly.img.android.pesdk.backend.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import ly.img.android.pesdk.backend.filter.FilterAsset;
import app.state2.StateHandler2;
import kotlin.reflect.KProperty;
import kotlin.jvm.internal.PropertyReference1Impl;

import ly.img.android.ToolType;
import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;
import ly.img.android.pesdk.utils.MathUtils;

public class FilterSettings extends ImglySettings {
   public final ManagedProperty filterSetting;
   public final ManagedProperty intensitySetting;
   public static final KProperty[] PROPERTIES;
   public static final Parcelable.Creator<FilterSettings> CREATOR;

   @Override
   public final boolean isEditable() {
      // The filter is editable only when the configuration includes the FILTER tool.
      return this.getConfig().hasFeature(ToolType.FILTER);
   }

   public final FilterAsset getFilter() {
      return (FilterAsset)this.filterSetting.readValue(this, PROPERTIES[0]);
   }

   public final float getFilterIntensity() {
      return ((Number)this.intensitySetting.readValue(this, PROPERTIES[1])).floatValue();
   }

   public final void setFilter(FilterAsset filter) {
      this.filterSetting.writeValue(this, PROPERTIES[0], filter);
   }

   public final void setFilterIntensity(float intensity) {
      // Intensity is clamped into 0 to 1 before storing: 1.3 becomes 1.0 and -0.2 becomes 0.0.
      float clampFloat = MathUtils.clampFloat(intensity, 0.0F, 1.0F);
      this.intensitySetting.writeValue(this, PROPERTIES[1], clampFloat);
   }

   public FilterSettings() {
      // Defaults are no filter at full intensity, 1.0; each property carries one event name for
      // its changes.
      this.filterSetting = new ValueProperty<>(FilterAsset.NONE, FilterAsset.class, RevertStrategy.PRIMITIVE, true, new String[]{"FilterSettings.FILTER"}, null, null, null, null, null);
      this.intensitySetting = new ValueProperty<>(1.0F, Float.class, RevertStrategy.PRIMITIVE, true, new String[]{"FilterSettings.INTENSITY"}, null, null, null, null, null);
   }

   /**
    * Restores from a Parcel through the superclass, then creates the two properties with the same
    * defaults as the plain constructor.
    */
   public FilterSettings(Parcel source) {
      super(source);
      this.filterSetting = new ValueProperty<>(FilterAsset.NONE, FilterAsset.class, RevertStrategy.PRIMITIVE, true, new String[]{"FilterSettings.FILTER"}, null, null, null, null, null);
      this.intensitySetting = new ValueProperty<>(1.0F, Float.class, RevertStrategy.PRIMITIVE, true, new String[]{"FilterSettings.INTENSITY"}, null, null, null, null, null);
   }

   @Override
   public void bindToStateHandler(StateHandler2 stateHandler) {
      super.bindToStateHandler(stateHandler);
      // Defaults are ensured only after the superclass has bound the state handler.
      this.ensureDefaults();
   }

   static {
      // The index order here must match the indices used by the getters and setters: 0 for the
      // filter and 1 for intensity.
      KProperty[] properties = new KProperty[2];
      PropertyReference1Impl reference = new PropertyReference1Impl(FilterSettings.class, "filterValue", "getFilterValue()Lly/img/android/pesdk/backend/filter/FilterAsset;", 0);
      properties[0] = reference;
      reference = new PropertyReference1Impl(FilterSettings.class, "filterIntensityValue", "getFilterIntensityValue()F", 0);
      properties[1] = reference;
      PROPERTIES = properties;
      CREATOR = new Parcelable.Creator<FilterSettings>() {
         @Override
         public FilterSettings createFromParcel(Parcel source) {
            return new FilterSettings(source);
         }

         @Override
         public FilterSettings[] newArray(int size) {
            return new FilterSettings[size];
         }
      };
   }
}
