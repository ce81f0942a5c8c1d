/*
 * Kotlin no-argument function that fetches the TrimSettings model from the held state owner's
 * state handler on every invoke and returns it.
 */
package app.editor.ui;

import app.state2.HasStateHandler;

import ly.img.android.pesdk.backend.model.state.TrimSettings;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class TrimSettingsProvider extends Lambda implements Function0 {
    public final HasStateHandler trimSettings;

    public TrimSettingsProvider(HasStateHandler hasStateHandler) {
        super(0);
        this.trimSettings = hasStateHandler;
    }


    @Override
    public Object invoke() {
        return trimSettings.getStateHandler().getStateModel(TrimSettings.class);
    }
}
