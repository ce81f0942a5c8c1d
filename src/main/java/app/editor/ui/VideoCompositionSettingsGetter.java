/*
 * Zero-argument Kotlin function that returns the VideoCompositionSettings model, looked up through
 * the owner's state handler on each invoke. The model is not held between calls, so every
 * invocation repeats the lookup.
 */
package app.editor.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.state2.HasStateHandler;

import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings;

public final class VideoCompositionSettingsGetter extends Lambda implements Function0 {
    public final HasStateHandler stateOwner;

    @Override
    public Object invoke() {
        return stateOwner.getStateHandler().getStateModel(VideoCompositionSettings.class);
    }

    public VideoCompositionSettingsGetter(HasStateHandler stateOwner) {
        super(0);
        this.stateOwner = stateOwner;
    }
}
