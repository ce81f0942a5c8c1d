/*
 * Supplies the LoadState of the given state holder. Each invoke repeats the findState lookup, so
 * VideoState wraps this in a Kotlin lazy to run it once.
 */
package ly.img.android.pesdk.backend.model.state;

import ly.img.android.pesdk.backend.model.state.manager.StateHolder;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class VideoState$LoadStateProvider extends Lambda implements Function0 {
    public final StateHolder stateHolder;

    @Override
    public Object invoke() {
        return this.stateHolder.findState(LoadState.class);
    }

    public VideoState$LoadStateProvider(StateHolder stateHolder) {
        super(0);
        this.stateHolder = stateHolder;
    }
}
