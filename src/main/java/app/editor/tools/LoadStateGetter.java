/*
 * Function0 that fetches the current state handler from the wrapped StateHandlerAware and returns
 * its LoadState model. TextLayerRenderer wraps it in a Kotlin lazy, so the lookup runs at most
 * once per renderer.
 */
package app.editor.tools;

import app.state2.StateHandler2;
import app.state2.StateHandlerAware;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import ly.img.android.pesdk.backend.model.state.LoadState;

public final class LoadStateGetter extends Lambda implements Function0 {
  @Override
  public Object invoke() {
    StateHandler2 stateHandler = handlerAware.getStateHandler();
    return stateHandler.getStateModel(LoadState.class);
  }

  public LoadStateGetter(final StateHandlerAware eventHandler) {
    super(0);
    this.handlerAware = eventHandler;
  }

  public final StateHandlerAware handlerAware;
}
