package app.editor.ui;

import app.state2.HasStateHandler;

import ly.img.android.pesdk.backend.model.state.LoadState;

/**
 * Looks up LoadState from the owner's state handler on every invoke.
 */
public final class LoadStateGetter extends r3.i_2 implements q3.a_2 {
    public final HasStateHandler stateOwner;

    @Override
    public Object invoke() {
        return stateOwner.getStateHandler().k(LoadState.class);
    }

    public LoadStateGetter(HasStateHandler stateOwner) {
        super(0);
        this.stateOwner = stateOwner;
    }
}
