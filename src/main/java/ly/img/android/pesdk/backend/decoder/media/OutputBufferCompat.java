/*
 * Wraps a MediaCodec, either given directly or taken from an AacEncoder, and hands out its output
 * buffers by index.
 */
package ly.img.android.pesdk.backend.decoder.media;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

import audio.AacEncoder;

public final class OutputBufferCompat {
    private final MediaCodec decoder;
    private ByteBuffer[] decoderOutputBuffers;

    public OutputBufferCompat(AacEncoder audioCodec) {
        this(audioCodec.codec);
    }

    public OutputBufferCompat(MediaCodec decoder) {
        this.decoder = decoder;
        this.decoderOutputBuffers = null;
    }

    public final ByteBuffer get(int index) {
        // Unlike InputBufferCompat.get, the index reaches the codec unchecked, even when negative.
        return this.decoder.getOutputBuffer(index);
    }

    public final void refresh() {
    }
}
