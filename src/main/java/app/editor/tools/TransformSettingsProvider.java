/*
 * Supplies the TransformSettings state model from the given state handler owner when
 * BrushPaintLayer first reads its lazy transformSettings value.
 */
package app.editor.tools;

import ly.img.android.pesdk.backend.model.state.TransformSettings;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import app.state2.StateHandlerAware;

public final class TransformSettingsProvider extends Lambda implements Function0 {
  public final StateHandlerAware stateHandlerAware;

  public TransformSettingsProvider(final StateHandlerAware stateHandlerAware) {
    super(0);

    this.stateHandlerAware = stateHandlerAware;
  }

  @Override
  public Object invoke() {
    return stateHandlerAware.getStateHandler()
        .getStateModel(TransformSettings.class);
  }
}
