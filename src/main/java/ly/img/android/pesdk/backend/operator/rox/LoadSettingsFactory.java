/*
 * Returns the LoadSettings model from the given object's state handler when invoked;
 * RoxLoadOperation holds it lazily and reads its source both to decide whether to load and to
 * build the ImageSource.
 */
package ly.img.android.pesdk.backend.operator.rox;

import app.state2.StateHandlerAware;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import ly.img.android.pesdk.backend.model.state.LoadSettings;

public final class LoadSettingsFactory extends Lambda<LoadSettings> implements Function0<LoadSettings> {
   public final StateHandlerAware stateAware;

   public LoadSettingsFactory(StateHandlerAware stateAware) {
      super(0);
      this.stateAware = stateAware;
   }

   @Override
   public LoadSettings invoke() {
      return (LoadSettings)this.stateAware.getStateHandler().getStateModel(LoadSettings.class);
   }
}
