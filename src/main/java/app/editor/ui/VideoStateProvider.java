package app.editor.ui;

import ly.img.android.pesdk.backend.model.state.VideoState;
import q3.a_2;
import r3.i_2;

/**
 * Looks up VideoState from the state handler each time it is invoked.
 */
public final class VideoStateProvider extends i_2 implements a_2 {
    public final k5.k_2 videoState;


    public VideoStateProvider(k5.k_2 hasStateHandler) {
        super(0);
        this.videoState = hasStateHandler;
    }


    @Override
    public Object invoke() {
        return videoState.getStateHandler().k(VideoState.class);
    }
}
