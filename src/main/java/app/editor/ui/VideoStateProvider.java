/*
 * Kotlin no-argument function that returns the VideoState model from the held state owner's state
 * handler, looked up again on each invoke.
 */
package app.editor.ui;

import app.state2.HasStateHandler;

import ly.img.android.pesdk.backend.model.state.VideoState;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class VideoStateProvider extends Lambda implements Function0 {
    public final HasStateHandler videoState;


    public VideoStateProvider(HasStateHandler hasStateHandler) {
        super(0);
        this.videoState = hasStateHandler;
    }


    @Override
    public Object invoke() {
        return videoState.getStateHandler().getStateModel(VideoState.class);
    }
}
