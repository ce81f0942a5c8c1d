/*
 * Provider that looks up LayerListSettings from the receiver's state handler when invoked.
 * RoxLayerCombineOperation wraps it in LazyKt.lazy, so the lookup happens on first access, not at
 * construction.
 */
package ly.img.android.pesdk.backend.operator.rox;

import app.state2.StateHandlerAware;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import ly.img.android.pesdk.backend.model.state.LayerListSettings;

public final class LayerListProvider extends Lambda implements Function0 {
   public final StateHandlerAware $receiver;

   @Override
   public final Object invoke() {
      return this.$receiver.getStateHandler().getStateModel(LayerListSettings.class);
   }

   public LayerListProvider(StateHandlerAware receiver) {
      super(0);
      this.$receiver = receiver;
   }
}
