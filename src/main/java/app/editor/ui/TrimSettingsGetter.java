/*
 * Zero-argument Kotlin function that fetches the TrimSettings model from the owner's state handler
 * each time it is invoked, keeping no reference to the result between calls.
 */
package app.editor.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.state2.HasStateHandler;

import ly.img.android.pesdk.backend.model.state.TrimSettings;

public final class TrimSettingsGetter extends Lambda implements Function0 {
    public final HasStateHandler stateOwner;

    @Override
    public Object invoke() {
        return stateOwner.getStateHandler().getStateModel(TrimSettings.class);
    }

    public TrimSettingsGetter(HasStateHandler stateOwner) {
        super(0);
        this.stateOwner = stateOwner;
    }
}
