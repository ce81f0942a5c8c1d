package ly.img.android.pesdk.backend.layer.base;

import app.state2.StateHandlerAware;

import ly.img.android.pesdk.backend.model.state.EditorShowState;

import function.Action;

import runtime.Lambda;

public final class ShowStateLookup extends Lambda implements Action {
    public final StateHandlerAware layer;

    @Override
    public Object invoke() {
        return this.layer.getStateHandler().getStateModel(EditorShowState.class);
    }

    public ShowStateLookup(StateHandlerAware stateHandlerAware) {
        super(0);
        this.layer = stateHandlerAware;
    }
}
