/*
 * A zero-argument function that fetches the FilterSettings state from the handler's state handler.
 * RoxFilterOperation passes itself as the handler and wraps this function in a Kotlin lazy, so the
 * lookup runs once.
 */
package ly.img.android.pesdk.backend.operator.rox;

import ly.img.android.pesdk.backend.model.state.FilterSettings;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import app.state2.StateHandlerAware;

public final class FilterSettingsProvider extends Lambda
implements Function0 {
    public final StateHandlerAware handler;

    public FilterSettingsProvider(StateHandlerAware handler) {
        super(0);
        this.handler = handler;
    }

    @Override
    public Object invoke() {
        return this.handler.getStateHandler().get(FilterSettings.class);
    }
}
