package app.editor.ui;

import ly.img.android.pesdk.backend.model.state.TrimSettings;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Looks up TrimSettings from the state handler each time it is invoked.
 */
public final class TrimSettingsProvider extends Lambda implements Function0 {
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
