/*
 * Looks up the ColorAdjustmentSettings model from the state handler of the object passed in, on
 * each invoke; RoxSharpnessOperation wraps it in a lazy value, so the lookup runs on first use and
 * the result is then kept.
 */
package ly.img.android.pesdk.backend.operator.rox;

import app.state2.StateHandlerAware;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings;

public final class ColorAdjustmentSettingsFactory extends Lambda<ColorAdjustmentSettings> implements Function0<ColorAdjustmentSettings> {
   public final StateHandlerAware stateAware;

   public ColorAdjustmentSettingsFactory(StateHandlerAware stateAware) {
      super(0);
      this.stateAware = stateAware;
   }

   @Override
   public ColorAdjustmentSettings invoke() {
      return (ColorAdjustmentSettings)this.stateAware.getStateHandler().getStateModel(ColorAdjustmentSettings.class);
   }
}
