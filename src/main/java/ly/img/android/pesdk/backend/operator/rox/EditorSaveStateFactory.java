package ly.img.android.pesdk.backend.operator.rox;

import app.state2.j_2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import ly.img.android.pesdk.backend.model.state.EditorSaveState;

/**
 * Looks up the EditorSaveState from the state handler; it is resolved only on first access of the
 * lazy field.
 */
public final class EditorSaveStateFactory extends Lambda<EditorSaveState> implements Function0<EditorSaveState> {
   public final j_2 stateAware;

   public EditorSaveStateFactory(j_2 stateAware) {
      super(0);
      this.stateAware = stateAware;
   }

   @Override
   public EditorSaveState invoke() {
      return (EditorSaveState)this.stateAware.getStateHandler().k(EditorSaveState.class);
   }
}
