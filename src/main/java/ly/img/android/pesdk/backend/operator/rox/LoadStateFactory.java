/*
 * Returns the LoadState model from the given object's state handler when invoked; RoxLoadOperation
 * holds it lazily and branches on its source state when loading, setting up and drawing.
 */
package ly.img.android.pesdk.backend.operator.rox;

import app.state2.StateHandlerAware;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import ly.img.android.pesdk.backend.model.state.LoadState;

public final class LoadStateFactory extends Lambda<LoadState> implements Function0<LoadState> {
   public final StateHandlerAware stateAware;

   public LoadStateFactory(StateHandlerAware stateAware) {
      super(0);
      this.stateAware = stateAware;
   }

   @Override
   public LoadState invoke() {
      return (LoadState)this.stateAware.getStateHandler().getStateModel(LoadState.class);
   }
}
