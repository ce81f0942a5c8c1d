package app.gltexture;

import q3.a_2;

public final class DecoderStateFactory extends r3.h_2 implements a_2<VideoTextureRenderer.DecoderState> {
    public static final DecoderStateFactory INSTANCE = new DecoderStateFactory();

    public DecoderStateFactory() {
        super(0, VideoTextureRenderer.DecoderState.class, "<init>", "<init>()V", 0);
    }

    @Override
    public VideoTextureRenderer.DecoderState invoke() {
        return new VideoTextureRenderer.DecoderState();
    }
}
