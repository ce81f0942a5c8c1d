package app.editor.tools;

import ly.img.android.pesdk.backend.model.state.TransformSettings;
import q3.a_2;
import r3.i_2;
import app.state2.StateHandlerAware;

/**
 * Supplies the TransformSettings model for BrushPaintLayer.transformSettings.
 */
public final class TransformSettingsProvider extends i_2 implements a_2 {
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
