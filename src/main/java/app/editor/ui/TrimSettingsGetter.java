package app.editor.ui;

import app.state2.HasStateHandler;

import ly.img.android.pesdk.backend.model.state.TrimSettings;

/**
 * Looks up TrimSettings from the owner's state handler on every invoke.
 */
public final class TrimSettingsGetter extends r3.i_2 implements q3.a_2 {
    public final HasStateHandler stateOwner;

    @Override
    public Object invoke() {
        return stateOwner.getStateHandler().k(TrimSettings.class);
    }

    public TrimSettingsGetter(HasStateHandler stateOwner) {
        super(0);
        this.stateOwner = stateOwner;
    }
}
