package app.editor.ui;

import ly.img.android.pesdk.backend.model.state.AudioOverlaySettings;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Looks up AudioOverlaySettings from the state handler each time it is invoked.
 */
public final class AudioOverlaySettingsProvider extends Lambda implements Function0 {
    public final k5.k_2 audioOverlaySettings;

    public AudioOverlaySettingsProvider(k5.k_2 hasStateHandler) {
        super(0);
        this.audioOverlaySettings = hasStateHandler;
    }


    @Override
    public Object invoke() {
        return audioOverlaySettings.getStateHandler().k(AudioOverlaySettings.class);
    }
}
