/*
 * Fetches the EditorSaveState model from the given object's state handler when invoked;
 * RoxLoadOperation holds it lazily, reading its exporting flag before marking itself dirty and
 * null-checking it before loading a source.
 */
package ly.img.android.pesdk.backend.operator.rox;

import app.state2.StateHandlerAware;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import ly.img.android.pesdk.backend.model.state.EditorSaveState;

public final class EditorSaveStateFactory extends Lambda<EditorSaveState> implements Function0<EditorSaveState> {
   public final StateHandlerAware stateAware;

   public EditorSaveStateFactory(StateHandlerAware stateAware) {
      super(0);
      this.stateAware = stateAware;
   }

   @Override
   public EditorSaveState invoke() {
      return (EditorSaveState)this.stateAware.getStateHandler().getStateModel(EditorSaveState.class);
   }
}
