/*
 * A zero-argument function that builds a fresh DecoderState and is described as a reference to its
 * no-argument constructor; its single INSTANCE is passed to the DecoderState pool's constructor.
 */
package app.gltexture;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class DecoderStateFactory extends FunctionReferenceImpl implements Function0 {
    public static final DecoderStateFactory INSTANCE = new DecoderStateFactory();

    public DecoderStateFactory() {
        super(0, VideoTextureRenderer.DecoderState.class, "<init>", "<init>()V", 0);
    }

    @Override
    public VideoTextureRenderer.DecoderState invoke() {
        return new VideoTextureRenderer.DecoderState();
    }
}
