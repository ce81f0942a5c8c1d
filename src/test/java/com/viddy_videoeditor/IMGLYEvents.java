package com.viddy_videoeditor;

import app.state2.StateHandler2;
import app.state2.StateModelProvider;
import app.state2.StateTestModels;

import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * The app's own events module, which the state handler loads from the app package: it names the
 * accessor of the tests' listener model.
 */
public class IMGLYEvents extends ImglyEventDispatcher {
    public IMGLYEvents(StateHandler2 stateHandler) {
        super(stateHandler);
    }

    @Override
    public void registerModelProvider(StateModelProvider stateModelProvider) {
    }

    @Override
    public Class<?> findAccessorClass(Object obj) {
        return obj instanceof StateTestModels.ListeningSettings ? StateTestModels.Accessor.class : null;
    }
}
