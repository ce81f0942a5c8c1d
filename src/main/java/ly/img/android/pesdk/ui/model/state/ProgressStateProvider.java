/*
 * Provides a zero-argument Kotlin function that UiStateMenu passes to LazyKt.lazy, so the
 * ProgressState lookup waits until the lazy value is first read.
 */
package ly.img.android.pesdk.ui.model.state;

import ly.img.android.pesdk.backend.model.state.ProgressState;

import ly.img.android.pesdk.backend.model.state.manager.StateHolder;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

/**
 * Looks up the ProgressState of the given holder when invoked.
 */
public final class ProgressStateProvider extends Lambda implements Function0 {
    public final StateHolder stateHolder;

    @Override
    public Object invoke() {
        return stateHolder.findState(ProgressState.class);
    }

    public ProgressStateProvider(final StateHolder stateHolder) {
        // Arity 0 matches Function0, which takes no arguments.
        super(0);
        this.stateHolder = stateHolder;
    }
}
