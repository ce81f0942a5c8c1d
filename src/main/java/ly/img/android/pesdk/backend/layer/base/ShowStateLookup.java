/*
 * Zero-argument function that fetches EditorShowState from the layer's state handler when invoke
 * runs; LayerBase wraps it in a lazy, so it runs on the first getShowState.
 */
package ly.img.android.pesdk.backend.layer.base;

import app.state2.StateHandlerAware;

import ly.img.android.pesdk.backend.model.state.EditorShowState;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class ShowStateLookup extends Lambda implements Function0 {
    public final StateHandlerAware layer;

    @Override
    public Object invoke() {
        // Reads getStateHandler at call time, so the handler set at first use decides the result.
        return this.layer.getStateHandler().getStateModel(EditorShowState.class);
    }

    public ShowStateLookup(StateHandlerAware stateHandlerAware) {
        super(0);
        this.layer = stateHandlerAware;
    }
}
