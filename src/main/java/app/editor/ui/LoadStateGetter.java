/*
 * Zero-argument Kotlin function that looks up the LoadState model through the owner's state
 * handler on every invoke; nothing is cached here, so each call repeats the lookup.
 */
package app.editor.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.state2.HasStateHandler;

import ly.img.android.pesdk.backend.model.state.LoadState;

public final class LoadStateGetter extends Lambda implements Function0 {
    public final HasStateHandler stateOwner;

    @Override
    public Object invoke() {
        return stateOwner.getStateHandler().getStateModel(LoadState.class);
    }

    public LoadStateGetter(HasStateHandler stateOwner) {
        super(0);
        this.stateOwner = stateOwner;
    }
}
