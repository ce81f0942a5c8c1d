package app.editor.ui;

import ly.img.android.pesdk.backend.model.state.TrimSettings;
import q3.a_2;
import r3.i_2;

/**
 * Looks up TrimSettings from the state handler each time it is invoked.
 */
public final class TrimSettingsProvider extends i_2 implements a_2 {
    public final k5.k_2 trimSettings;

    public TrimSettingsProvider(k5.k_2 hasStateHandler) {
        super(0);
        this.trimSettings = hasStateHandler;
    }


    @Override
    public Object invoke() {
        return trimSettings.getStateHandler().k(TrimSettings.class);
    }
}
