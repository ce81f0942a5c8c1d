package ly.img.android.pesdk.backend.decoder

import android.media.MediaCodec
import android.media.MediaFormat
import java.nio.ByteBuffer

/**
 * A media track that can be read sample by sample, as encoded data (e.g. to copy it into a muxer
 * unchanged) or decoded to raw data.
 */
interface MediaSource {

    /**
     * The format of the track this source reads.
     */
    val format: MediaFormat

    /**
     * Creates a buffer large enough for one sample of the track.
     */
    fun createSampleBuffer(): ByteBuffer

    /**
     * Reads the next encoded sample into [buffer] and describes it in [info]. At the end of the
     * track, [info] gets the END_OF_STREAM flag.
     */
    fun pullNextSampleData(buffer: ByteBuffer, info: MediaCodec.BufferInfo)

    /**
     * Decodes the next step of the track and hands each decoded frame to [onFrameReached].
     *
     * @return false once the input or output of the decoder has ended.
     */
    fun pullNextRawData(onFrameReached: (bufferInfo: MediaCodec.BufferInfo, rgbData: ByteArray) -> Unit): Boolean

    /**
     * Releases the decoder and extractor of this source.
     */
    fun release()
}
