/*
 * Reads the audio track of a raw resource or a uri and serves it three ways: as encoded samples
 * straight from a MediaExtractor, as decoded 16 bit PCM chunks from a MediaCodec, or as sound
 * written to a streaming AudioTrack. The extractor, metadata retriever, decoder and track are each
 * built on first use and torn down by release. The extractor is shared, so the sample path and the
 * decoding paths move the same read position. Every decoding pull goes through decodeNext, which
 * feeds the decoder, follows a changed output format and reports the end of the stream. pause and
 * play set an atomic flag that the playback path checks before starting the track.
 */
package ly.img.android.pesdk.backend.decoder

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import formats.getIntOrDefault
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.max
import ly.img.android.SdkCore
import ly.img.android.pesdk.utils.LazyValue
import timing.convert
import uris.getFileAssetDescriptor
import uris.isAssetUri

/**
 * The audio track of a resource or file: its metadata, its encoded samples and its decoded 16 bit
 * PCM data, which it can also play through an [AudioTrack].
 */
class AudioSource : MediaSource, Parcelable {

    /**
     * The resource ID if the source is a resource, else 0.
     */
    internal var resourceId: Int = 0

    /**
     * The uri if the source is a file, content or asset uri.
     */
    internal var uri: Uri? = null

    /**
     * Only one of the two constructors runs for a source, so the other key keeps its default:
     * resourceId 0 or uri null.
     */
    private constructor(resourceId: Int) {
        this.resourceId = resourceId
    }

    private constructor(uri: Uri) {
        this.uri = uri
    }

    /**
     * Used by CREATOR; a source rebuilt from a parcel shares no extractor, decoder or track with
     * the sent one and opens its own on first use.
     */
    constructor(parcel: Parcel) {
        resourceId = parcel.readInt()
        uri = parcel.readParcelable(Uri::class.java.classLoader)
    }

    /**
     * Touching extractor runs createMediaExtractor, which also fills audioTrackIndex and
     * audioFormat; the destroy lambda releases the native extractor.
     */
    private val extractorReference = LazyValue<MediaExtractor>(
        destroy = { it.release() },
        inject = ::createMediaExtractor
    )
    private val extractor: MediaExtractor by extractorReference

    /**
     * Errors while releasing the retriever are printed and swallowed, so they never escape from
     * release().
     */
    private val metadataRetrieverReference = LazyValue<MediaMetadataRetriever>(
        destroy = {
            try {
                it.release()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        },
        inject = ::createMetadataRetriever
    )
    private val metadataRetriever: MediaMetadataRetriever by metadataRetrieverReference

    /**
     * The codec is stopped before it is released, and each step ignores errors, so a codec in any
     * state can be torn down.
     */
    private val decoderReference = LazyValue<MediaCodec>(
        destroy = {
            try {
                it.stop()
            } catch (e: Exception) {
            }
            try {
                it.release()
            } catch (e: Exception) {
            }
        },
        inject = ::initDecoder
    )

    /**
     * stop is guarded because AudioTrack.stop throws IllegalStateException on a track that is not
     * properly initialized.
     */
    private val outputReference = LazyValue<AudioTrack>(
        destroy = {
            try {
                it.stop()
            } catch (e: Exception) {
            }
            it.release()
        },
        inject = ::createAudioTrack
    )

    /**
     * -2 marks "not searched yet"; -1 means the source has no audio track.
     */
    private var audioTrackIndex = -2
        get() {
            // Reading extractor builds it if needed, and createMediaExtractor replaces -2 with -1
            // or with the index of the first audio track.
            if (field == -2) {
                extractor
            }
            return field
        }

    /**
     * Set only by createMediaExtractor, to the format of the selected audio track.
     */
    private var audioFormat: MediaFormat? = null

    /**
     * If no format is known yet, touching extractor builds it, which may set audioFormat. A source
     * without an audio track gets an empty MediaFormat, so the callers' defaults apply.
     */
    override val format: MediaFormat
        get() = audioFormat ?: extractor.let { audioFormat ?: MediaFormat() }

    /**
     * Sample rate of the decoded data. It follows the format the decoder reports.
     */
    var sampleRate: Int = -1
        get() {
            // -1 marks "not read yet"; without a rate in the format, 44100 is used. decodeNext
            // overwrites it once the decoder reports its output format.
            if (field == -1) {
                field = format.getIntOrDefault(MediaFormat.KEY_SAMPLE_RATE, 44100)
            }
            return field
        }
        private set

    /**
     * Channel count of the decoded data. It follows the format the decoder reports.
     */
    var channelCount: Int = -1
        get() {
            // Without a channel count in the format, 2 is used; the decoder's output format takes
            // over later.
            if (field == -1) {
                field = format.getIntOrDefault(MediaFormat.KEY_CHANNEL_COUNT, 2)
            }
            return field
        }
        private set

    /**
     * The duration in microseconds, from the track format or else the container metadata; -1 if
     * neither knows it.
     */
    val durationInMicroseconds: Long by lazy {
        // Lazy, so the duration is read only once. The metadata value is a string of milliseconds,
        // e.g. "1500" becomes 1_500_000 microseconds.
        if (format.containsKey(MediaFormat.KEY_DURATION)) {
            format.getLong(MediaFormat.KEY_DURATION)
        } else {
            metadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull()
                ?.convert(TimeUnit.MILLISECONDS, TimeUnit.MICROSECONDS) ?: -1L
        }
    }

    val durationInNanoseconds: Long
        get() = durationInMicroseconds.convert(TimeUnit.MICROSECONDS, TimeUnit.NANOSECONDS)

    val metadataTitle: String?
        get() = metadata(MediaMetadataRetriever.METADATA_KEY_TITLE)

    val metadataArtist: String?
        get() = metadata(MediaMetadataRetriever.METADATA_KEY_ARTIST)

    /**
     * The cover picture embedded in the file, or null.
     */
    val metadataCover: Bitmap?
        get() = try {
            // Any failure of the retriever or of decoding the bytes yields null instead of an
            // exception.
            metadataRetriever.embeddedPicture?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        } catch (e: Exception) {
            null
        }

    /**
     * The time of the data the next pull delivers, in nanoseconds.
     */
    @Volatile
    var nextPullTimeInNano: Long = 0L
        private set

    /**
     * Set by pause and release and cleared by play; it keeps fillAudioTrackBuffer and seekTo from
     * starting a paused track.
     */
    private val isStoppedAtomic = AtomicBoolean(false)
    /**
     * False once the extractor hit its end and the end of stream was queued; seekTo and a new
     * decoder set it back to true.
     */
    private var inputAvailable = true
    /**
     * Reused by every dequeueOutputBuffer call, so a callback that needs its values later must
     * copy them.
     */
    private val bufferInfo = MediaCodec.BufferInfo()

    /**
     * Nanosecond time of the first frame written to the output track since the last seek, and the
     * number of frames written before it.
     */
    private var outputStartTimeNs = 0L
    /**
     * An outputFramesWritten of 0 means the next written chunk restarts the clock; seekTo,
     * setPlayAsOutput(false) and a format change reset it.
     */
    private var outputFrameOffset = 0L
    private var outputFramesWritten = 0L
    /**
     * Set by setPlayAsOutput; while false, fillAudioTrackBuffer decodes nothing and returns false.
     */
    private var playAsOutput = false

    /**
     * Reading audioTrackIndex creates the extractor on the first call, so this can open the
     * source.
     */
    fun hasAudio(): Boolean = audioTrackIndex >= 0

    /**
     * False while paused or after [release]; a new source decodes on first use.
     */
    val isDecoderRunning: Boolean
        get() = !isStoppedAtomic.get()

    /**
     * Any exception from the retriever, such as one for a source it can't open, becomes null.
     */
    private fun metadata(key: Int): String? = try {
        metadataRetriever.extractMetadata(key)
    } catch (e: Exception) {
        null
    }

    /**
     * A resource id takes precedence over a uri. Asset uris go through an asset file descriptor
     * and any other uri through the content resolver. The descriptors are closed by use once
     * setDataSource returns.
     */
    private fun createMediaExtractor(): MediaExtractor {
        val extractor = MediaExtractor()
        val uri = uri
        when {
            resourceId != 0 -> SdkCore.getResources().openRawResourceFd(resourceId).use {
                extractor.setDataSource(it.fileDescriptor, it.startOffset, it.length)
            }
            uri != null && uri.isAssetUri -> uri.getFileAssetDescriptor()?.use {
                extractor.setDataSource(it.fileDescriptor, it.startOffset, it.length)
            }
            uri != null -> extractor.setDataSource(SdkCore.getContext(), uri, null)
        }
        // Set before the search, so a source without an audio track ends at -1 and is not searched
        // again.
        audioTrackIndex = -1
        for (i in 0 until extractor.trackCount) {
            val trackFormat = extractor.getTrackFormat(i)
            // The first track whose mime type starts with audio/ wins; selecting it makes
            // readSampleData and advance walk only that track.
            if (trackFormat.getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true) {
                audioTrackIndex = i
                audioFormat = trackFormat
                extractor.selectTrack(i)
                break
            }
        }
        return extractor
    }

    /**
     * Opens the source the same way as createMediaExtractor, in a separate retriever used only for
     * metadata and the cover.
     */
    private fun createMetadataRetriever(): MediaMetadataRetriever {
        val retriever = MediaMetadataRetriever()
        val uri = uri
        when {
            resourceId != 0 -> SdkCore.getResources().openRawResourceFd(resourceId).use {
                retriever.setDataSource(it.fileDescriptor, it.startOffset, it.length)
            }
            uri != null && uri.isAssetUri -> uri.getFileAssetDescriptor()?.use {
                retriever.setDataSource(it.fileDescriptor, it.startOffset, it.length)
            }
            uri != null -> retriever.setDataSource(SdkCore.getContext(), uri)
        }
        return retriever
    }

    private fun initDecoder(): MediaCodec {
        val trackFormat = format
        // The mime type of the format picks the codec; a format without a mime type throws here.
        val decoder = MediaCodec.createDecoderByType(trackFormat.getString(MediaFormat.KEY_MIME)!!)
        // No surface, no crypto and flag 0 configure a decoder that delivers raw output buffers.
        decoder.configure(trackFormat, null, null, 0)
        decoder.start()
        // A fresh decoder has seen no input, so reading from the extractor resumes.
        inputAvailable = true
        return decoder
    }

    private fun createAudioTrack(): AudioTrack {
        // A channel count of 1 gets a mono mask; every other count gets a stereo one.
        val channelMask = if (channelCount == 1) AudioFormat.CHANNEL_OUT_MONO else AudioFormat.CHANNEL_OUT_STEREO
        // Twice the minimum buffer, and at least 4096 bytes, gives the streaming track room for
        // more than one write; e.g. a minimum of 3528 bytes becomes 7056.
        val bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT) * 2
        @Suppress("DEPRECATION")
        return AudioTrack(
            AudioManager.STREAM_MUSIC, sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT,
            max(bufferSize, 4096), AudioTrack.MODE_STREAM
        )
    }

    /**
     * Queues the next encoded sample into the decoder, or the end of stream once there is none.
     */
    private fun queueInput(decoder: MediaCodec) {
        // After the end of stream was queued, the decoder gets no more input until a seek or a new
        // decoder.
        if (!inputAvailable) {
            return
        }
        // Waits up to TIMEOUT_US (10 ms) for a free input buffer; a negative index means none was
        // free, and this round queues nothing.
        val index = decoder.dequeueInputBuffer(TIMEOUT_US)
        if (index >= 0) {
            val buffer = decoder.getInputBuffer(index) ?: return
            // The extractor writes the current sample at offset 0 and returns its size, or a
            // negative value at the end of the track.
            val sampleSize = extractor.readSampleData(buffer, 0)
            if (sampleSize >= 0) {
                // The extractor's sample time becomes the presentation time that the matching
                // output buffer reports later.
                decoder.queueInputBuffer(index, 0, sampleSize, extractor.sampleTime, 0)
                extractor.advance()
            } else {
                // An empty buffer with the end-of-stream flag lets the decoder drain its remaining
                // output.
                decoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                inputAvailable = false
            }
        }
    }

    /**
     * Decodes until one output buffer is handed to [onOutput], or the stream ends.
     *
     * @return false at the end of the stream.
     */
    private inline fun decodeNext(onOutput: (info: MediaCodec.BufferInfo, data: ByteBuffer) -> Unit): Boolean {
        // Without an audio track there is nothing to decode, and the pull reports the end.
        if (!hasAudio()) {
            return false
        }
        // Reading value creates, configures and starts the decoder through initDecoder on the
        // first pull.
        val decoder = decoderReference.value
        // Each round feeds at most one input buffer and then waits up to 10 ms for output, so
        // input and output stay in step without a second thread.
        while (true) {
            queueInput(decoder)
            val index = decoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_US)
            if (index >= 0) {
                // The flag can come with the last data or in an empty buffer; either way the data
                // is handed over first and then false is returned.
                val endOfStream = bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0
                val data = decoder.getOutputBuffer(index)
                // Position and limit frame the valid bytes, so onOutput reads exactly size bytes
                // starting at offset.
                if (data != null && bufferInfo.size > 0) {
                    data.position(bufferInfo.offset)
                    data.limit(bufferInfo.offset + bufferInfo.size)
                    onOutput(bufferInfo, data)
                }
                // The buffer goes back to the codec right after onOutput, so its data must not be
                // used after the callback returns.
                decoder.releaseOutputBuffer(index, false)
                return !endOfStream
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The decoded rate and channel count can differ from what the container declared;
                // they replace the values used by the output track and the time math.
                val outputFormat = decoder.outputFormat
                val newSampleRate = outputFormat.getIntOrDefault(MediaFormat.KEY_SAMPLE_RATE, sampleRate)
                val newChannelCount = outputFormat.getIntOrDefault(MediaFormat.KEY_CHANNEL_COUNT, channelCount)
                // A track built for the old format would play at the wrong rate or layout, so it
                // is dropped; the next write builds one with the new values and restarts the
                // clock.
                if (newSampleRate != sampleRate || newChannelCount != channelCount) {
                    outputReference.release()
                    outputFramesWritten = 0L
                }
                sampleRate = newSampleRate
                channelCount = newChannelCount
            } else if (index == MediaCodec.INFO_TRY_AGAIN_LATER && !inputAvailable && !decoderHasPending(decoder)) {
                return false
            }
        }
    }

    /**
     * Reset to 0 at the start of each public pull, so the limit counts per call.
     */
    private var emptyPolls = 0

    /**
     * After the end of input, a decoder that gives nothing for a while has nothing left.
     */
    private fun decoderHasPending(decoder: MediaCodec): Boolean = ++emptyPolls < MAX_EMPTY_POLLS

    /**
     * The bytes are read as 16 bit samples in the device byte order, so 4096 bytes become 2048
     * shorts. The given array is filled only if its length matches exactly; otherwise a new one is
     * made.
     */
    private fun readShorts(data: ByteBuffer, buffer: ShortArray?): ShortArray {
        val shorts = data.order(ByteOrder.nativeOrder()).asShortBuffer()
        val result = if (buffer != null && buffer.size == shorts.remaining()) buffer else ShortArray(shorts.remaining())
        shorts.get(result)
        return result
    }

    private fun presentationTimeNs(info: MediaCodec.BufferInfo) =
        info.presentationTimeUs.convert(TimeUnit.MICROSECONDS, TimeUnit.NANOSECONDS)

    /**
     * sampleCount counts interleaved samples over all channels; e.g. 2048 shorts at 44100 Hz
     * stereo are 1024 frames, and 1_000_000_000 * 2048 / 88200 gives 23_219_954 ns.
     */
    private fun durationNs(sampleCount: Int) =
        1_000_000_000L * sampleCount / (sampleRate.toLong() * channelCount)

    /**
     * Decodes 16 bit PCM data and hands it chunk by chunk to [onData] with its sample rate, channel
     * count and time in nanoseconds, as long as [onData] returns true. Chunks that end before
     * [minTimeUs] are skipped. [buffer] is filled if it has the size of a chunk.
     *
     * @return false once the stream has ended.
     */
    fun pullNextShortData(
        minTimeUs: Long,
        buffer: ShortArray? = null,
        onData: (data: ShortArray, sampleRate: Int, channelCount: Int, presentationTimeNanos: Long) -> Boolean
    ): Boolean {
        // wantsMore only turns false through onData, so skipped chunks keep the loop decoding.
        var wantsMore = true
        var hasMore = true
        emptyPolls = 0
        while (wantsMore && hasMore) {
            hasMore = decodeNext { info, data ->
                val shorts = readShorts(data, buffer)
                val timeNs = presentationTimeNs(info)
                // Set for skipped chunks too, so after a pull it holds the end time of the last
                // decoded chunk.
                nextPullTimeInNano = timeNs + durationNs(shorts.size)
                // A chunk is kept if it ends at or after minTimeUs; e.g. a 23 ms chunk starting at
                // 990 ms passes minTimeUs 1_000_000 because it ends at 1013 ms.
                if (nextPullTimeInNano >= minTimeUs.convert(TimeUnit.MICROSECONDS, TimeUnit.NANOSECONDS)) {
                    wantsMore = onData(shorts, sampleRate, channelCount, timeNs)
                }
            }
        }
        // True if the loop stopped because onData returned false, false once decodeNext reported
        // the end.
        return hasMore
    }

    /**
     * Hands over one decoded buffer per call as a new byte array with its buffer info. The bytes
     * are 16 bit PCM, so half their count is the sample count used for the duration.
     */
    override fun pullNextRawData(onFrameReached: (bufferInfo: MediaCodec.BufferInfo, rgbData: ByteArray) -> Unit): Boolean {
        emptyPolls = 0
        return decodeNext { info, data ->
            val bytes = ByteArray(data.remaining())
            data.get(bytes)
            nextPullTimeInNano = presentationTimeNs(info) + durationNs(bytes.size / 2)
            onFrameReached(info, bytes)
        }
    }

    /**
     * Sends the decoded data to the output track until [endTimeNs] (0 or less: the end of the
     * stream), one chunk per call. Playback time starts from the chunk after [startTimeNs]; the
     * track write blocks, so a loop calling this keeps pace with playback.
     */
    fun fillAudioTrackBuffer(startTimeNs: Long, endTimeNs: Long): Boolean {
        if (!playAsOutput) {
            return false
        }
        emptyPolls = 0
        // Chunks outside the window are decoded and dropped, and the call still returns true for
        // them, so a caller's loop goes on until a chunk is written or the stream ends.
        return decodeNext { info, data ->
            val timeNs = presentationTimeNs(info)
            if (timeNs >= startTimeNs && (endTimeNs <= 0 || timeNs <= endTimeNs)) {
                val track = outputReference.value
                val shorts = readShorts(data, null)
                // The first chunk after a reset fixes the clock at its time and at the track's
                // current head position, so getPlayTimeInNanoseconds counts only frames played
                // since.
                if (outputFramesWritten == 0L) {
                    outputStartTimeNs = timeNs
                    outputFrameOffset = track.playbackHeadPosition.toLong()
                }
                // Playback starts with the first written chunk, but not while the source is paused
                // or released.
                if (track.playState != AudioTrack.PLAYSTATE_PLAYING && !isStoppedAtomic.get()) {
                    track.play()
                }
                track.write(shorts, 0, shorts.size)
                // Counts frames, not samples: a stereo chunk of 2048 shorts adds 1024.
                outputFramesWritten += shorts.size / channelCount
                nextPullTimeInNano = timeNs + durationNs(shorts.size)
            }
        }
    }

    /**
     * The time of the sample the output track plays now, in nanoseconds.
     */
    fun getPlayTimeInNanoseconds(): Long {
        // Without a track, the time stays at the start of the last clock reset.
        val track = outputReference.orNull ?: return outputStartTimeNs
        // Frames played since the clock was fixed, clamped at 0 so a head position below the
        // offset gives the start time.
        val played = max(track.playbackHeadPosition - outputFrameOffset, 0L)
        // E.g. a start of 2_000_000_000 ns with 22050 frames played at 44100 Hz gives
        // 2_500_000_000 ns.
        return outputStartTimeNs + 1_000_000_000L * played / sampleRate
    }

    /**
     * While true, [fillAudioTrackBuffer] plays the decoded data; false stops and drops the output
     * track.
     */
    fun setPlayAsOutput(playAsOutput: Boolean) {
        this.playAsOutput = playAsOutput
        // Dropping the track and zeroing the frame count means the next enabled playback builds a
        // new track and restarts the clock.
        if (!playAsOutput) {
            outputReference.release()
            outputFramesWritten = 0L
        }
    }

    /**
     * Only resumes a track that exists; without one, the next fillAudioTrackBuffer creates and
     * starts it.
     */
    fun play() {
        isStoppedAtomic.set(false)
        outputReference.orNull?.play()
    }

    fun pause() {
        isStoppedAtomic.set(true)
        outputReference.orNull?.pause()
    }

    /**
     * Seeks to [timeUs]; the next pull decodes from the sync sample before it.
     */
    @JvmOverloads
    fun seekTo(timeUs: Long, seekMode: Int = MediaExtractor.SEEK_TO_PREVIOUS_SYNC) {
        try {
            if (hasAudio()) {
                // The extractor jumps to a sync sample, by default the one before timeUs, and the
                // flush drops samples the decoder still holds from the old position.
                extractor.seekTo(timeUs, seekMode)
                decoderReference.orNull?.flush()
                // Input may have ended before the seek; reading resumes from the new position.
                inputAvailable = true
            }
            // The pull time is set to the requested time, even though decoding restarts at the
            // earlier sync sample.
            nextPullTimeInNano = timeUs.convert(TimeUnit.MICROSECONDS, TimeUnit.NANOSECONDS)
            outputReference.orNull?.let {
                // AudioTrack.flush only discards data of a paused or stopped track, hence the
                // pause first; playback resumes unless the source is paused.
                it.pause()
                it.flush()
                if (!isStoppedAtomic.get()) {
                    it.play()
                }
            }
            // The next written chunk restarts the play clock at its own time.
            outputFramesWritten = 0L
        } catch (e: Exception) {
            // Errors are printed instead of thrown, and the steps after the failing one are
            // skipped.
            e.printStackTrace()
        }
    }

    /**
     * Sized for the largest encoded sample the track declares, or 64 KiB (65536 bytes) without
     * that key.
     */
    override fun createSampleBuffer(): ByteBuffer =
        ByteBuffer.allocate(format.getIntOrDefault(MediaFormat.KEY_MAX_INPUT_SIZE, 64 * 1024))

    /**
     * Reads encoded samples from the same extractor the decoder uses, so mixing this with the
     * decoding pulls splits the samples between them.
     */
    override fun pullNextSampleData(buffer: ByteBuffer, info: MediaCodec.BufferInfo) {
        buffer.clear()
        // A source without audio reads as -1 and reports the end at once.
        val sampleSize = if (hasAudio()) extractor.readSampleData(buffer, 0) else -1
        if (sampleSize < 0) {
            // At the end: an empty buffer with the end-of-stream flag and the last known time in
            // microseconds, never below 0.
            info.set(0, 0, max(nextPullTimeInNano / 1000, 0), MediaCodec.BUFFER_FLAG_END_OF_STREAM)
            return
        }
        // The extractor's sample flags are passed on as the buffer flags.
        info.set(0, sampleSize, extractor.sampleTime, extractor.sampleFlags)
        nextPullTimeInNano = extractor.sampleTime.convert(TimeUnit.MICROSECONDS, TimeUnit.NANOSECONDS)
        // Advancing after the read makes each call return the next sample.
        extractor.advance()
    }

    /**
     * Releases decoder, output track, extractor and metadata; the source stops running.
     */
    override fun release() {
        isStoppedAtomic.set(true)
        // The track goes first, then the decoder that feeds it and the extractor that feeds the
        // decoder, and the retriever last.
        outputReference.release()
        decoderReference.release()
        extractorReference.release()
        metadataRetrieverReference.release()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as AudioSource
        // Two sources are equal when they read the same resource id and uri; decoders, tracks and
        // positions are ignored.
        return resourceId == other.resourceId && uri == other.uri
    }

    override fun hashCode(): Int = resourceId * 31 + (uri?.hashCode() ?: 0)

    override fun describeContents(): Int = 0

    /**
     * Written in the order the Parcel constructor reads: resource id, uri.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(resourceId)
        parcel.writeParcelable(uri, flags)
    }

    companion object {
        private const val TIMEOUT_US = 10_000L
        private const val MAX_EMPTY_POLLS = 100

        @JvmStatic
        fun create(resourceId: Int): AudioSource = AudioSource(resourceId)

        @JvmStatic
        fun create(uri: Uri): AudioSource = AudioSource(uri)

        /**
         * A new source of the same data, with its own decoder.
         */
        @JvmStatic
        fun create(source: AudioSource): AudioSource =
            source.uri?.let { AudioSource(it) } ?: AudioSource(source.resourceId)

        /**
         * Parcel finds this field by name to rebuild sources through the Parcel constructor.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<AudioSource> = object : Parcelable.Creator<AudioSource> {
            override fun createFromParcel(source: Parcel): AudioSource = AudioSource(source)

            override fun newArray(size: Int): Array<AudioSource?> = arrayOfNulls(size)
        }
    }
}
