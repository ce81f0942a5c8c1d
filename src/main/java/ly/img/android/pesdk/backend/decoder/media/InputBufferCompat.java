/*
 * Wraps a MediaCodec, either given directly or taken from an AacEncoder, and hands out its input
 * buffers by index.
 */
package ly.img.android.pesdk.backend.decoder.media;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

import audio.AacEncoder;

public final class InputBufferCompat {
    private final ByteBuffer[] decoderInputBuffers;
    private MediaCodec currentDecoder;

    public InputBufferCompat(AacEncoder audioCodec) {
        this(audioCodec.codec);
    }

    public InputBufferCompat(MediaCodec currentDecoder) {
        this.currentDecoder = currentDecoder;
        this.decoderInputBuffers = null;
    }

    public final ByteBuffer get(int index) {
        // A negative index, such as the value dequeueInputBuffer returns when no buffer is free,
        // yields null instead of reaching the codec.
        return index >= 0 ? this.currentDecoder.getInputBuffer(index) : null;
    }

    public final MediaCodec getCurrentDecoder() {
        return this.currentDecoder;
    }

    public final void setCurrentDecoder(MediaCodec decoder) {
        this.currentDecoder = decoder;
    }
}
