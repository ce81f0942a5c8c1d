/*
 * Wraps one video input (raw resource, asset or other Uri, or a synthetic composition that has
 * only a MediaFormat) and creates its MediaExtractor, MediaMetadataRetriever and MediaCodec
 * decoder lazily through LazyValue holders. Format-derived values such as rotation, frame rate,
 * bit rate, duration and buffer size are computed on first read from the video track format and
 * cached behind sentinel values. Decoding alternates queueInput, which feeds extractor samples to
 * the codec, with drainOutput or drainOutputRaw. The inputAvailable and outputAvailable flags are
 * shared by these steps, and seekTo and initDecoder reset them. Changing the surface or calling
 * swapBrokenDecoder releases the decoder, and release or finalize frees all three native objects.
 */
package ly.img.android.pesdk.backend.decoder

import android.annotation.TargetApi
import android.content.res.AssetFileDescriptor
import android.content.res.Resources
import android.graphics.Bitmap
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import android.view.Surface
import formats.getIntOrDefault
import app.lazylist.ImageSize
import java.io.File
import java.nio.ByteBuffer
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import ly.img.android.SdkCore
import ly.img.android.pesdk.backend.decoder.media.InputBufferCompat
import ly.img.android.pesdk.backend.decoder.media.MediaCodecListCompat
import ly.img.android.pesdk.backend.decoder.media.OutputBufferCompat
import ly.img.android.pesdk.utils.LazyValue
import timing.convert
import timing.convertToLong
import uris.getFileAssetDescriptor
import uris.isAssetUri
import uris.uriQuery

/**
 * Simple class to handle decoder, meta data and video extractor one time only.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
class VideoSource : MediaSource, Parcelable {

    var sourceType: SOURCE_TYPE
        private set


    /**
     * Return the parsed aspect of this source.
     */
    val aspect: Float
        get() {
            val size = size
            // A 1920x1080 size gives 1920 / 1080 ≈ 1.78, and an empty size falls back to 1 instead
            // of dividing by zero.
            return if (!size.isEmpty()) size.width.toFloat() / size.height else 1f
        }

    var surface: Surface? = null
        set(value) {
            if (field != value) {
                // Releasing the decoder reference drops the codec configured for the old surface.
                // initDecoder passes the current surface when the codec is built again.
                field = value
                decoderReference.release()
            }
        }


    /**
     * The destroy lambda logs and swallows failures from release, so tearing down a broken
     * retriever cannot throw out of release().
     */
    private var metadataRetrieverReference = LazyValue<MediaMetadataRetriever>(
        destroy = {
            try {
                it.release()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        },
        inject = ::createMetaDataRetriever
    )

    /**
     * Delegating to the reference means the retriever is only built when bitRate or a thumbnail
     * first needs it.
     */
    private val metadataRetriever: MediaMetadataRetriever by metadataRetrieverReference

    /**
     * Building the extractor also sets videoTrackIndex and selects that track, as a side effect of
     * createMediaExtractor.
     */
    var extractorReference = LazyValue<MediaExtractor>(
        destroy = {
            try {
                it.release()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        },
        inject = ::createMediaExtractor
    )

    private val extractor: MediaExtractor by extractorReference


    /**
     * Set by initDecoder. If it is null, queueInput treats the dequeued buffer as if input had
     * ended.
     */
    private var decoderInputBuffers: InputBufferCompat? = null

    /**
     * Holds the decoder, which is created on first use.
     */
    private val decoderReference = LazyValue<MediaCodec>(
        destroy = {
            try {
                // Stop and release each sit in their own try, so a failing stop (for example on a
                // codec already stopped by pause) still lets release run.
                it.stop()
            } catch (e: Exception) {
            }
            try {
                it.release()
            } catch (e: Exception) {
            }
        },
        inject = {
            initDecoder(surface)
        })

    var rotation: Int = -1
        get() {
            if (field == -1) {
                // -1 marks "not read yet". A format without KEY_ROTATION caches 0.
                field = videoFormat.getIntOrDefault(KEY_ROTATION, 0)
            }
            return field
        }

    var keyFrameIntervalInMicroseconds: Long = -1L
        get() {
            if (field == -1L) {
                // The I-frame interval is in seconds and is clamped to at least 1 before
                // conversion. An interval of 2 gives 2,000,000 µs, and a missing or 0 value gives
                // 1,000,000 µs.
                field = max(videoFormat.getIntOrDefault(MediaFormat.KEY_I_FRAME_INTERVAL, 1), 1).convertToLong(
                    TimeUnit.SECONDS,
                    TimeUnit.MICROSECONDS
                )
            }
            return field
        }

    var durationInNanoseconds: Long = -2L
        get() {
            // -2 marks "not computed". The value is then cached, so the extractor scan below runs
            // at most once per instance.
            if (field == -2L) {
                var duration: Long = -1
                val videoFormat = videoFormat
                if (videoFormat.containsKey(MediaFormat.KEY_DURATION)) {
                    duration = videoFormat.getLong(MediaFormat.KEY_DURATION)
                }
                if (duration < 0) {
                    // With no usable KEY_DURATION, the extractor walks every sample from the start
                    // and keeps the largest sample time as the duration.
                    extractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
                    duration = extractor.sampleTime
                    // The scan stops when advance() fails or no track index is reported, that is
                    // at the end of the data.
                    while (extractor.advance() && extractor.sampleTrackIndex >= 0) {
                        duration = max(extractor.sampleTime, duration)
                    }
                    // This rewinds the extractor to the start, whatever position it had before the
                    // duration was first read.
                    extractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
                }
                // The container time is in microseconds, so a duration of 5,000,000 µs is cached
                // as 5,000,000,000 ns.
                field = duration.convert(TimeUnit.MICROSECONDS, TimeUnit.NANOSECONDS)
            }
            return field
        }

    var bitRate: Int = -1
        get() {
            if (field == -1) {
                // The bit rate is taken from the track format first, then from the retriever
                // metadata, then estimated as FALLBACK_BBP × width × height × frameRate. For
                // 1920x1080 at 30 fps that is 0.08 × 2,073,600 × 30 = 4,976,640 bits per second.
                field =
                    if (videoFormat.containsKey(MediaFormat.KEY_BIT_RATE)) {
                        videoFormat.getInteger(MediaFormat.KEY_BIT_RATE)
                    } else {
                        metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)?.toIntOrNull()
                            ?: (FALLBACK_BBP * width * height * frameRate).roundToInt()
                    }
            }
            return field
        }


    var frameRate: Int = -1
        get() {
            if (field == -1) {
                // Defaults to 30 when the format has no frame rate. The default also feeds the bit
                // rate estimate and codec selection.
                field = videoFormat.getIntOrDefault(MediaFormat.KEY_FRAME_RATE, 30)
            }
            return field
        }


    /**
     * Holds the size of the video source.
     */
    val size: ImageSize by lazy {
        // Because this is a lazy value, a failure here is cached as ImageSize.EMPTY and never
        // retried. isSupportedVideoContainer relies on that empty result.
        try {
            ImageSize(
                videoFormat.getIntOrDefault(MediaFormat.KEY_WIDTH, 0),
                videoFormat.getIntOrDefault(MediaFormat.KEY_HEIGHT, 0),
                Bitmap.Config.ARGB_8888, rotation
            )
        } catch (e: Exception) {
            ImageSize.EMPTY
        }
    }

    /**
     * Holds the createSampleBuffer size of the video buffers.
     */
    var bufferSize = -1
        get() {
            if (field == -1) {
                // Falls back to 256 × 1024 = 262,144 bytes when the format does not state a
                // maximum input size.
                field = videoFormat.getIntOrDefault(MediaFormat.KEY_MAX_INPUT_SIZE, 256 * 1024)
            }
            return field
        }

    /**
     * Holds an reference to the video track.
     */
    var videoTrackIndex: Int = -2
        private set
        get() {
            // -2 marks "not searched yet". After the search, -1 means the extractor has no video
            // track.
            if (field == -2) {
                field = findFirstVideoTrack(extractor)
            }
            return field
        }

    /**
     * Returns if the decoder is running.
     */
    fun isDecoderRunning(): Boolean = !isStoppedAtomic.get() || decoderReference.isNotInitialized

    /**
     * Starts as true, meaning stopped, and initDecoder clears it. isDecoderRunning also reports
     * true while no decoder exists yet, so the pull methods go on to reach decoderReference.value
     * and create the decoder.
     */
    private val isStoppedAtomic = AtomicBoolean(true)

    /**
     * The format of the video track of the source
     */
    internal var videoFormat: MediaFormat = MediaFormat()
        private set
        get() {
            // The default empty MediaFormat has no MIME key, so the first read fetches the track
            // format from the extractor. A composition format already carries a MIME type, so for
            // it the extractor is never consulted.
            if (!field.containsKey(MediaFormat.KEY_MIME)) {
                field = extractor.getTrackFormat(videoTrackIndex)
            }
            return field
        }

    override val format: MediaFormat
        get() = videoFormat

    /**
     * Returns the mime type of the current video source.
     */
    private var mimeType: String = ""
        get() {
            if (field.isEmpty()) {
                // An empty string marks "not read yet". A track without a MIME type caches
                // "UNKNOWN".
                field = videoFormat.getString(MediaFormat.KEY_MIME) ?: "UNKNOWN"
            }
            return field
        }


    /**
     * The uri of the source if SOURCE_TYPE is URI or ASSET.
     */
    internal var uri: Uri? = null

    private constructor(uri: Uri, headers: Map<String, String>? = null) {
        // A Uri for which isAssetUri is true is opened later through a file asset descriptor, and
        // any other Uri goes through the content resolver path.
        sourceType = when {
            uri.isAssetUri -> {
                SOURCE_TYPE.ASSET
            }
            else -> {
                SOURCE_TYPE.URI
            }
        }
        this.uri = uri
        // The headers are copied into this instance's own map. They are used for URI extraction
        // and remote metadata, and they are written to the parcel.
        headers?.let { this.headers.putAll(it) }
    }

    private constructor(resourceId: Int) {
        // A resource id of 0 yields NONE, which gives the extractor and the retriever no data
        // source.
        sourceType = when (resourceId) {
            0 -> SOURCE_TYPE.NONE
            else -> SOURCE_TYPE.RESOURCE
        }
        this.resourceId = resourceId
    }

    /**
     * The resource ID if SOURCE_TYPE is RESOURCE.
     */
    internal var resourceId: Int = 0


    /**
     * Filled either by the Uri constructor or by the parcel constructor. The copy factory
     * create(VideoSource) does not carry headers over.
     */
    private var headers: MutableMap<String, String> = mutableMapOf()

    /**
     * Returns the Uri of the current source.
     */
    val sourceAsUri: Uri
        get() {
            return when (sourceType) {
                SOURCE_TYPE.RESOURCE -> Decoder.resourceToUri(SdkCore.getResources(), resourceId)
                SOURCE_TYPE.URI, SOURCE_TYPE.ASSET -> uri!!
                SOURCE_TYPE.NONE -> Uri.EMPTY
                SOURCE_TYPE.EMPTY -> {
                    Uri.parse("VESDK://composition_video?width=$width&height=$height&fps=$frameRate")
                }
            }
        }

    internal fun createMediaExtractor(): MediaExtractor {
        val extractor = MediaExtractor()

        // NONE and EMPTY fall to the else branch, so the extractor is returned without any data
        // source set.
        when (sourceType) {
            SOURCE_TYPE.RESOURCE -> {
                resources.openRawResourceFd(resourceId).apply {
                    extractor.setDataSource(fileDescriptor, startOffset, length)
                }
            }
            SOURCE_TYPE.URI -> {
                extractor.setDataSource(SdkCore.getContext(), uri!!, headers)
            }
            SOURCE_TYPE.ASSET -> {
                uri?.getFileAssetDescriptor()?.apply {
                    extractor.setDataSource(fileDescriptor, startOffset, length)
                }
            }
            else -> {
            }
        }

        // Tracks are selected here, so samples read later come from the first video track only.
        val trackIndex = findFirstVideoTrack(extractor)
        if (trackIndex >= 0) {
            extractor.selectTrack(trackIndex)
        }
        videoTrackIndex = trackIndex
        return extractor
    }

    internal fun createMetaDataRetriever(): MediaMetadataRetriever {
        val metaDataRetriever = MediaMetadataRetriever()

        var assetFileDescriptor: AssetFileDescriptor? = null


        // Resources and assets are read through a file descriptor range below, while Uris are
        // handed to the retriever directly. An asset with no descriptor returns an unconfigured
        // retriever.
        when (sourceType) {
            SOURCE_TYPE.RESOURCE -> assetFileDescriptor = resources.openRawResourceFd(resourceId)
            SOURCE_TYPE.ASSET -> assetFileDescriptor = uri?.getFileAssetDescriptor()
                ?: return metaDataRetriever
            SOURCE_TYPE.URI -> {
                // The scheme is lowercased with Locale.ROOT so that "HTTP" or "Https" still match
                // externalSchemes. Only these remote schemes get the request headers.
                if (uri?.scheme?.lowercase(Locale.ROOT) in externalSchemes) {
                    metaDataRetriever.setDataSource(uri?.toString(), headers)
                    return metaDataRetriever
                } else {
                    metaDataRetriever.setDataSource(SdkCore.getContext(), uri!!)
                    return metaDataRetriever
                }
            }
            else -> return metaDataRetriever
        }

        metaDataRetriever.setDataSource(
            assetFileDescriptor!!.fileDescriptor, assetFileDescriptor.startOffset,
            assetFileDescriptor.length
        )

        return metaDataRetriever
    }

    /**
     * Holds names of codecs that swapBrokenDecoder has marked, and findCodec skips them. It is
     * cleared once no candidate is left and the platform default decoder is used.
     */
    private val excludedCodecs = mutableListOf<String>()

    // Find a matching codec for mimeType, width, and height.
    private fun findCodec(mimeType: String?, width: Int, height: Int, excludes: List<String>?): String? {
        // The first decoder that supports the size and frame rate in either orientation wins at
        // once, so a 1080x1920 portrait stream also matches a codec rated for 1920x1080. If none
        // matches, the fallback is the last decoder whose width and height ranges contain the
        // size, or else the first matching decoder seen.
        var fallback: String? = null
        for (i in 0 until MediaCodecListCompat.INSTANCE.getCodecCount()) {
            val info = MediaCodecListCompat.INSTANCE.get(i)
            // Encoders and excluded names are skipped before their supported types are checked.
            if (info.isEncoder || excludes != null && excludes.contains(info.name)) {
                continue
            }
            info.supportedTypes.forEach { type ->
                if (type.equals(mimeType, true)) {
                    val capabilities = info.getCapabilitiesForType(mimeType)
                    val videoCapabilities = capabilities.videoCapabilities
                    if (
                        videoCapabilities.areSizeAndRateSupported(
                            width,
                            height,
                            frameRate.toDouble()
                        ) || videoCapabilities.areSizeAndRateSupported(
                            height,
                            width,
                            frameRate.toDouble()
                        )
                    ) {
                        return info.name
                    } else if (fallback == null ||
                        (videoCapabilities.supportedWidths.contains(width) && videoCapabilities.supportedHeights.contains(height) ||
                                videoCapabilities.supportedWidths.contains(height) && videoCapabilities.supportedHeights.contains(width))
                    ) {
                        fallback = info.name
                    }
                }
            }
        }
        return fallback
    }

    fun getDecoder(surface: Surface?, excludes: List<String>? = null): MediaCodec {
        // This uses the cached frameRate, width and height, so codec choice depends on the
        // fallbacks those getters apply.
        val codecName = findCodec(mimeType, width, height, excludes)

        val codec =
            when {
                codecName != null -> {
                    Log.i("VESDK", "Used codec is $codecName")
                    MediaCodec.createByCodecName(codecName)
                }
                else -> {
                    // With no usable named codec, the exclusion list is reset so that a later swap
                    // can try all candidates again.
                    excludedCodecs.clear()
                    MediaCodec.createDecoderByType(mimeType)
                }
            }
        // A null surface makes the codec deliver output to ByteBuffers, which drainOutputRaw
        // reads. With a surface, frames are rendered directly.
        codec.configure(videoFormat, surface, null, 0)

        return codec
    }

    /**
     * Init the internal decoder object.
     */
    internal fun initDecoder(surface: Surface?): MediaCodec {
        // The video track is selected again before decoding, in case the extractor was created
        // earlier with a different selection.
        extractor.selectTrack(videoTrackIndex)
        val decoder = getDecoder(surface, excludedCodecs)
        decoder.start()
        // The codec is marked running right after start, so pause can stop it and pullNextFrame
        // does not bail out.
        isStoppedAtomic.set(false)

        decoderInputBuffers = InputBufferCompat(decoder)
        inputAvailable = true
        outputAvailable = true
        // Seeking to the current sample time moves the extractor back to the preceding sync
        // sample, so the new decoder begins at a key frame.
        seekTo(extractor.sampleTime)

        return decoder
    }

    /**
     * Restarts the decoder if it was paused.
     */
    fun play() {
        decoderReference.orNull?.let {
            // compareAndSet ensures start runs only after a matching pause, never twice in a row.
            if (isStoppedAtomic.compareAndSet(true, false)) {
                it.start()
            }
        }
    }

    /**
     * Pauses the decoder by stopping it.
     */
    fun pause() {
        decoderReference.orNull?.let {
            // compareAndSet ensures stop runs only once per running period, and it does nothing
            // when no decoder has been created.
            if (isStoppedAtomic.compareAndSet(false, true)) {
                it.stop()
            }
        }
    }

    /**
     * These flags are set to false when queueInput reports end of input or a drain reports end of
     * output. seekTo and initDecoder set them back to true.
     */
    var inputAvailable = true
    var outputAvailable = true

    /**
     * Queue available input buffer.
     * @return 0 No more Inputs, 1 Input queued, 2 No buffer available try again.
     */
    fun queueInput(decoder: MediaCodec): Int {
        // DECODER_INPUT_TIMEOUT is in microseconds, so the call waits up to 1 ms. A negative index
        // means no free buffer yet, and the method returns 2.
        val inputBufferIndex = decoder.dequeueInputBuffer(DECODER_INPUT_TIMEOUT)
        if (inputBufferIndex >= 0) {
            decoderInputBuffers?.get(inputBufferIndex)?.let {
                val sampleSize = extractor.readSampleData(it, 0)
                if (sampleSize >= 0) {
                    val presentationTimeUs = extractor.sampleTime
                    decoder.queueInputBuffer(inputBufferIndex, 0, sampleSize, presentationTimeUs, 0)
                    // Advancing only after queuing ensures the next call reads the following
                    // sample and none is skipped or repeated.
                    extractor.advance()
                } else {
                    // When no sample remains, an empty buffer flagged END_OF_STREAM lets the codec
                    // flush its remaining frames. Returning 0 then clears inputAvailable.
                    decoder.queueInputBuffer(inputBufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                    return 0
                }
            } ?: return 0
        } else {
            return 2
        }
        return 1
    }

    /**
     * A single BufferInfo is reused by both drain methods, so callbacks must copy any values they
     * need before the next pull.
     */
    var bufferInfo = MediaCodec.BufferInfo()

    /**
     * Returns the last presentation of the last frame in microseconds.
     */
    var lastFramePresentationTimeInMicroseconds: Long = -1

    /**
     * Pulls the next frame and renders it to the attached surface.
     *
     * @param startTimeNs  Defines the start time frames should be included.
     * @param endTimeNs Defines the end time frames should be included.
     */
    fun pullNextFrame(
        startTimeNs: Long = -1,
        endTimeNs: Long = -1,
        onFrameReached: (bufferInfo: MediaCodec.BufferInfo) -> Unit
    ): Boolean {
        if (!isDecoderRunning()) {
            // A paused decoder reports true, meaning "not finished", without decoding anything.
            return true
        }

        val decoder = decoderReference.value
        val current = sampleTimeInMicroseconds
        // startTimeNs is compared here with the extractor's microsecond time. With the sample at
        // 2,000,000, a 1,000,000 interval and a start of 5,000,000, the code seeks instead of
        // decoding through frames that would be discarded.
        if (current > -1 && startTimeNs > current + keyFrameIntervalInMicroseconds) {
            seekTo(startTimeNs)
        }

        var frameReached = false
        // Each pass queues at most one input sample and checks for one output buffer. The loop
        // returns once a frame is delivered or output ends, and it returns false if input runs out
        // first.
        while (!frameReached && inputAvailable) {
            inputAvailable = queueInput(decoder) != 0
            if (!outputAvailable) {
                break
            }
            // Duration in ns / 1000 gives µs. With the default endTimeNs of -1, min yields -1,
            // which drainOutput treats as no upper bound.
            val endTime = min(endTimeNs, durationInNanoseconds / 1000)
            outputAvailable = drainOutput(startTimeNs, endTime, decoder) {
                onFrameReached(it)
                frameReached = true
            }
            if (frameReached || !outputAvailable) {
                return outputAvailable
            }
        }

        return false
    }

    private var decoderOutputBuffers: OutputBufferCompat? = null

    /**
     * Drain the decoder output and draws if it is possible it to the [surface]. Should called after a queueInput call.
     *
     * @param start  Defines the start time frames should be included.
     * @param end    Defines the end time frames should be included.
     * @param decoder    MediaCodec used to decode the source data.
     * @return false if the end of the stream or [end] was reached.
     */
    inline fun drainOutput(start: Long, end: Long, decoder: MediaCodec, onFrameReached: (bufferInfo: MediaCodec.BufferInfo) -> Unit): Boolean {
        // A negative status, such as try-again or format-changed, leaves nothing to release and
        // reports the decoder as still running.
        val decoderStatus = decoder.dequeueOutputBuffer(bufferInfo, DECODER_OUTPUT_TIMEOUT)
        var decoderStillRunning = true

        if (decoderStatus >= 0) {
            lastFramePresentationTimeInMicroseconds = bufferInfo.presentationTimeUs
            // A negative start and an end of 0 or less each disable that bound.
            val inTimeRange = start < 0 || bufferInfo.presentationTimeUs >= start
            val outTimeRange = end <= 0 || bufferInfo.presentationTimeUs <= end
            val doRender = bufferInfo.size != 0 && inTimeRange && outTimeRange
            // On API 26 and above, partial frames are still released to the surface but are not
            // reported through the callback.
            val isDropFrame = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                    bufferInfo.flags and MediaCodec.BUFFER_FLAG_PARTIAL_FRAME == MediaCodec.BUFFER_FLAG_PARTIAL_FRAME

            // The buffer is always released. Passing doRender = true sends it to the configured
            // surface, so frames outside the range or empty frames are dropped.
            decoder.releaseOutputBuffer(decoderStatus, doRender)
            if (doRender && !isDropFrame) {
                onFrameReached(bufferInfo)
            }
            if ((bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM ==
                        MediaCodec.BUFFER_FLAG_END_OF_STREAM) || !outTimeRange
            ) {
                // End of stream, or a frame past end, stops further draining.
                decoderStillRunning = false
            }
        }
        return decoderStillRunning
    }

    /**
     * Drains one raw output buffer of the decoder and passes its bytes to [onFrameReached].
     *
     * @return false if the end of the stream was reached.
     */
    private inline fun drainOutputRaw(
        decoder: MediaCodec,
        onFrameReached: (bufferInfo: MediaCodec.BufferInfo, rgbData: ByteArray) -> Unit
    ): Boolean {
        val decoderStatus = decoder.dequeueOutputBuffer(bufferInfo, DECODER_OUTPUT_TIMEOUT)
        var decoderCanBeNotEmptied = true
        if (decoderStatus >= 0) {
            // The output buffer wrapper is created on first use and kept until the codec reports
            // that its buffers changed.
            val buffers = decoderOutputBuffers
                ?: OutputBufferCompat(decoder).also { decoderOutputBuffers = it }

            // The copy takes bufferInfo.size bytes, so the callback owns the data after the codec
            // buffer is released.
            val pixelData = ByteArray(bufferInfo.size)
            buffers[decoderStatus]?.let {
                it.get(pixelData)
                it.clear()
            }
            decoder.releaseOutputBuffer(decoderStatus, false)

            // The callback also receives the END_OF_STREAM buffer, whose data may be empty.
            onFrameReached(bufferInfo, pixelData)
            if ((bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM ==
                        MediaCodec.BUFFER_FLAG_END_OF_STREAM)
            ) {
                decoderCanBeNotEmptied = false
            }
            return decoderCanBeNotEmptied
        } else if (decoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
            // Refreshing on INFO_OUTPUT_BUFFERS_CHANGED keeps later buffer indices mapped to the
            // codec's new buffers.
            decoderOutputBuffers?.refresh()
        }
        return true
    }

    override fun pullNextRawData(onFrameReached: (bufferInfo: MediaCodec.BufferInfo, rgbData: ByteArray) -> Unit): Boolean {
        if (!isDecoderRunning()) {
            return true
        }

        val decoder = decoderReference.value

        // Unlike pullNextFrame, each call queues at most one sample and drains at most one output
        // buffer. It returns false once input or output has ended.
        if (inputAvailable) {
            inputAvailable = queueInput(decoder) != 0
            if (outputAvailable) {
                outputAvailable = drainOutputRaw(decoder, onFrameReached)
                return outputAvailable
            }
        }
        return false
    }

    override fun pullNextSampleData(buffer: ByteBuffer, info: MediaCodec.BufferInfo) {
        // The buffer is cleared so readSampleData writes from offset 0 and its old limit does not
        // cut the sample short.
        buffer.clear()
        val sampleSize = extractor.readSampleData(buffer, 0)
        if (sampleSize < 0) {
            info.flags = info.flags or MediaCodec.BUFFER_FLAG_END_OF_STREAM
        }
        // readSampleData returns -1 when no sample remains, and max clamps the reported size to 0.
        info.set(0, max(sampleSize, 0), extractor.sampleTime, extractor.sampleFlags)
        extractor.advance()
    }

    override fun createSampleBuffer(): ByteBuffer {
        // Each call allocates a new heap buffer of bufferSize bytes, large enough for the format's
        // stated maximum input sample.
        return ByteBuffer.allocate(bufferSize)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as VideoSource
        // Only resourceId and uri are compared, so sourceType and headers do not affect equality.
        if (resourceId != other.resourceId) return false
        return uri == other.uri
    }

    /**
     * Returns the duration of the video in corresponding number of frames in nanoseconds.
     *
     * @param frameCount The amount of frames the calculated value should based on.
     */
    fun framesDurationInNanoseconds(frameCount: Int): Long {
        // The frame count is turned into seconds, converted to ns and divided by fps, rounding up.
        // One frame at 30 fps gives ceil(1,000,000,000 / 30) = 33,333,334 ns.
        return ceil(frameCount.convertToLong(TimeUnit.SECONDS, TimeUnit.NANOSECONDS) / frameRate.toDouble()).toLong()
    }

    /**
     * Returns a small thumbnail created from this source.
     *
     * @param timeUs The requested frame time in microseconds.
     * @param maxWidth The max thumbnail width.
     * @param maxHeight The max thumbnail height.
     */
    @JvmOverloads
    fun getThumbnail(timeUs: Long = durationInNanoseconds / 2000, maxWidth: Int = 512, maxHeight: Int = maxWidth): Bitmap? {
        var bitmap: Bitmap? = null
        // A composition has no data for the retriever, so it always yields null. Any failure below
        // is logged and also yields null.
        if (sourceType != SOURCE_TYPE.EMPTY) {
            try {
                bitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    metadataRetriever.getScaledFrameAtTime(
                        timeUs,
                        MediaMetadataRetriever.OPTION_CLOSEST_SYNC,
                        maxWidth, maxHeight
                    )
                } else {
                    val frameAtTime = metadataRetriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)!!
                    // The scale comes from maxWidth over the frame height. With 512 and a
                    // 1920x1080 frame, scale ≈ 0.474 gives 910x512.
                    val scale = maxWidth.toFloat() / frameAtTime.height
                    val scaledBitmap = Bitmap.createScaledBitmap(
                        frameAtTime, (frameAtTime.width * scale).roundToInt(),
                        (frameAtTime.height * scale).roundToInt(), true
                    )
                    frameAtTime.recycle()
                    scaledBitmap
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return bitmap
    }

    /**
     * Returns a small thumbnail source from this source.
     *
     * @param timeUs The requested frame time in microseconds.
     */
    fun getThumbnailImageSource(timeUs: Long = durationInNanoseconds / 2000): ImageSource {
        // The default time is half the duration in µs. A 10 s video gives 10,000,000,000 / 2000 =
        // 5,000,000 µs, passed as 5000 ms.
        return ImageSource.create(this, timeUs.convert(TimeUnit.MICROSECONDS, TimeUnit.MILLISECONDS).toInt())
    }

    override fun hashCode(): Int {
        // Combines the same two fields that equals compares, so equal sources hash alike.
        val result = resourceId * 31
        return result + (uri?.hashCode() ?: 0)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The enum is written by ordinal, so reordering SOURCE_TYPE changes how existing parcels
        // are read. The field order must match the parcel constructor.
        parcel.writeInt(sourceType.ordinal)
        parcel.writeInt(resourceId)
        parcel.writeParcelable(uri, flags)
        // The header count is written before the key/value pairs so the reader knows how many
        // strings follow.
        parcel.writeInt(headers.size)
        for ((key, value) in headers) {
            parcel.writeString(key)
            parcel.writeString(value)
        }
    }


    constructor(parcel: Parcel) {
        // Reads fields in exactly the order writeToParcel wrote them.
        sourceType = SOURCE_TYPE.values()[parcel.readInt()]
        resourceId = parcel.readInt()
        uri = parcel.readParcelable(Uri::class.java.classLoader)
        val size: Int = parcel.readInt()
        for (i in 0 until size) {
            val key = parcel.readString()!!
            val value = parcel.readString()!!
            headers[key] = value
        }
    }

    private constructor(videoFormat: MediaFormat) {
        this.sourceType = SOURCE_TYPE.EMPTY
        // The given format already has a MIME type, so the lazy videoFormat getter keeps it and
        // never opens an extractor.
        this.videoFormat = videoFormat
    }

    /**
     * There are different type of source types a [VideoSource] represent.
     */
    enum class SOURCE_TYPE {
        /**
         * This [VideoSource] is an Android Resource.
         */
        RESOURCE,
        /**
         * This [VideoSource] is a composition that only has a video format.
         */
        EMPTY,
        /**
         * This [VideoSource] is a local Uri which represents an a file
         */
        ASSET,
        /**
         * This [VideoSource] is a local or remote Uri which represents an a file
         */
        URI,
        /**
         * This [VideoSource] is an empty and invalid object.
         */
        NONE

    }

    /**
     * @suppress
     */
    companion object {

        /**
         * Bits per pixel per frame, used only by the bit rate estimate. Since bitRate is cached, a
         * change only affects sources that have not read it yet.
         */
        @JvmField
        var FALLBACK_BBP = .08

        /**
         * Uri schemes whose metadata is read by URL string with the stored headers rather than
         * through the content resolver.
         */
        val externalSchemes = arrayOf<String?>("http", "https", "ftp")

        const val KEY_ROTATION = "rotation-degrees"
        /**
         * Both timeouts are in microseconds, so each dequeue call blocks for up to 1 ms.
         */
        const val DECODER_INPUT_TIMEOUT = 1000L
        const val DECODER_OUTPUT_TIMEOUT = 1000L


        /**
         * Returns the index of the first track whose MIME type starts with "video/", or -1 when
         * there is none.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        private fun findFirstVideoTrack(extractor: MediaExtractor): Int {
            (0 until extractor.trackCount).forEach { i ->
                val mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME)
                if (mime != null && mime.startsWith("video/")) {
                    return i
                }
            }
            return -1
        }

        /**
         * Creates the data Source.
         *
         * @param resourceId The resource id of the video.
         */
        @JvmStatic
        fun create(resourceId: Int): VideoSource {
            return VideoSource(resourceId)
        }

        /**
         * Creates the data Source.
         *
         * @param uri     The uri of the video.
         * @param headers The http headers
         */
        @JvmStatic
        @JvmOverloads
        fun create(uri: Uri, headers: Map<String, String>? = null): VideoSource {
            // The scheme check ignores case, and a VESDK Uri must carry width, height and fps
            // query values, or a RuntimeException is thrown.
            if (uri.scheme?.uppercase(Locale.ROOT) == "VESDK") {
                val width = uri.uriQuery("width")
                    ?: throw RuntimeException("Empty Source URI has not width parameter")
                val height = uri.uriQuery("height")
                    ?: throw RuntimeException("Empty Source URI has not height parameter")
                val fps = uri.uriQuery("fps")
                    ?: throw RuntimeException("Empty Source URI has not fps parameter")

                return createComposition(width, height, fps)
            }
            return VideoSource(uri, headers)
        }

        /**
         * Creates the data Source.
         *
         * @param file     The file of the video.
         */
        @JvmStatic
        fun create(file: File): VideoSource {
            // The file becomes a file Uri, handled like any other Uri source, with no headers.
            return VideoSource(Uri.fromFile(file))
        }

        /**
         * Resources are fetched from SdkCore on every access rather than stored.
         */
        private val resources: Resources
            get() = SdkCore.getResources()

        /**
         * Creates the data Source.
         *
         * @param source Copies the mediaSource object into a new one
         */
        @JvmStatic
        fun create(source: VideoSource): VideoSource {
            // The copy shares no extractor, retriever or decoder with the original. For URI and
            // ASSET sources, headers are not copied.
            return when (source.sourceType) {
                SOURCE_TYPE.RESOURCE -> VideoSource(source.resourceId)
                SOURCE_TYPE.URI -> VideoSource(source.uri!!)
                SOURCE_TYPE.EMPTY -> createComposition(source.width, source.height, source.frameRate)
                SOURCE_TYPE.ASSET -> VideoSource(source.uri!!)
                SOURCE_TYPE.NONE -> VideoSource(source.resourceId)
            }
        }

        @JvmStatic
        fun createComposition(width: Int, height: Int, fps: Int): VideoSource {
            val compositionFormatKey = "video/composition"
            // The "video/composition" MIME type marks the format as a composition. Rotation is
            // fixed to 0 so the rotation getter finds a value.
            val outputFormat = MediaFormat.createVideoFormat(compositionFormatKey, width, height)
            outputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, fps)
            outputFormat.setInteger(KEY_ROTATION, 0)

            return VideoSource(outputFormat)
        }

        /**
         * Required by Parcelable, and it routes to the parcel constructor.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<VideoSource> = object : Parcelable.Creator<VideoSource> {
            override fun createFromParcel(source: Parcel): VideoSource {
                return VideoSource(source)
            }

            override fun newArray(size: Int): Array<VideoSource?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Seeks to [time] with optional [seekMode].
     */
    fun seekTo(time: Long, seekMode: Int = MediaExtractor.SEEK_TO_PREVIOUS_SYNC) {
        try {
            // The extractor lands on the sync sample at or before time by default. Flushing an
            // existing decoder discards buffers from the old position, and both flags are reset so
            // decoding resumes.
            extractor.seekTo(time, seekMode)
            decoderReference.orNull?.flush()
            inputAvailable = true
            outputAvailable = true
        } catch (e: Exception) {
            // Failures are logged and swallowed, and in that case the flags keep their previous
            // values.
            e.printStackTrace()
        }
    }

    fun selectVideoTrack() {
        // Reselects the video track found by findFirstVideoTrack on the current extractor.
        extractor.selectTrack(videoTrackIndex)
    }

    fun hasResourceId(): Boolean {
        return sourceType == SOURCE_TYPE.RESOURCE
    }

    /**
     * Holds the video width.
     */
    val width: Int
        get() = size.width

    /**
     * Holds the video height.
     */
    val height: Int
        get() = size.height

    /**
     * Returns the sample time in microseconds.
     */
    val sampleTimeInMicroseconds: Long
        get() {
            // The extractor reports -1 when no sample is left, for example after the last advance.
            return extractor.sampleTime
        }

    /**
     * Returns the sample time in nanoseconds.
     */
    val sampleTimeInNanoseconds: Long
        get() {
            val sampleTimeUs = sampleTimeInMicroseconds
            // The -1 end marker is kept as is instead of being scaled. For example, 2,000 µs
            // becomes 2,000,000 ns.
            return if (sampleTimeUs > -1) {
                sampleTimeUs.convert(TimeUnit.MICROSECONDS, TimeUnit.NANOSECONDS)
            } else {
                -1L
            }
        }

    override fun release() {
        // Releases with quite set to false, unlike finalize, which passes true.
        release(false)
    }

    /**
     * Releases the decoder, the extractor and the metadata retriever.
     */
    private fun release(quite: Boolean) {
        // The decoder is released before the extractor it reads from, then the metadata retriever
        // is released.
        decoderReference.release(quite)
        extractorReference.release(quite)
        metadataRetrieverReference.release(quite)
    }

    fun swapBrokenDecoder() {
        // The current codec's name is recorded so the next findCodec skips it. Releasing the
        // decoder then makes the next use build a different codec.
        decoderReference.orNull?.let { codec ->
            codec.name?.let { name ->
                excludedCodecs.add(name)
            }
        }
        decoderReference.release()
    }

    fun isSupportedVideoContainer(): Boolean {
        // Depends on the lazy size, which is empty when the format reports no dimensions or its
        // reading failed.
        return !size.isEmpty()
    }

    fun finalize() {
        // Passes true to release, the same flag that release() passes as false.
        release(true)
    }

}
