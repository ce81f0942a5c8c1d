/*
 * Kotlin no-argument function that, on each invoke, asks the held state owner's state handler for
 * its AudioOverlaySettings model and returns it, so the lookup happens at call time rather than at
 * construction.
 */
package app.editor.ui;

import app.state2.HasStateHandler;

import ly.img.android.pesdk.backend.model.state.AudioOverlaySettings;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AudioOverlaySettingsProvider extends Lambda implements Function0 {
    public final HasStateHandler audioOverlaySettings;

    public AudioOverlaySettingsProvider(HasStateHandler hasStateHandler) {
        super(0);
        this.audioOverlaySettings = hasStateHandler;
    }


    @Override
    public Object invoke() {
        return audioOverlaySettings.getStateHandler().getStateModel(AudioOverlaySettings.class);
    }
}
