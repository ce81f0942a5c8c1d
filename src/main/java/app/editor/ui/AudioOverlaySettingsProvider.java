package app.editor.ui;

import ly.img.android.pesdk.backend.model.state.AudioOverlaySettings;
import q3.a_2;
import r3.i_2;

/**
 * Looks up AudioOverlaySettings from the state handler each time it is invoked.
 */
public final class AudioOverlaySettingsProvider extends i_2 implements a_2 {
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
