package ly.img.android.pesdk.backend.decoder.sound

import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import concurrency.DecodeGate
import ly.img.android.pesdk.backend.decoder.AudioSource
import ly.img.android.pesdk.utils.LazyValue
import ly.img.android.pesdk.utils.LoopThread
import ly.img.android.pesdk.utils.PcmAudioData
import ly.img.android.pesdk.utils.ThreadControl
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.math.roundToLong

/**
 * Plays the [audioSource] through an [AudioTrack].
 */
class AudioSourcePlayer(shouldPlay: Boolean = true) : AudioSourceMixPlayer {
    /**
     * The audio source to play
     */
    var audioSource: AudioSource? = null
        set(source) {
            // The stored value is what AudioSource.create returns, not the given instance.
            // Resetting seekTime to 0 makes the decoder loop start the new source from its
            // beginning.
            field = source?.let { AudioSource.create(it) }
            seekTime = 0L
            updateShouldDecodeAndPlay()
        }

    /**
     * Returns if [play] was called
     */
    var isPlaying: Boolean = false
        private set(isPlaying) {
            field = isPlaying
            updateShouldDecodeAndPlay()
        }

    private var currentGlobalTimeNanoseconds = 0L
    private var appIsInForeground = true

    // Holds the pcm data and releases it if we set a new audioSource
    private val pcmPart: LazyValue<PcmAudioData?> = LazyValue<PcmAudioData?>(
        { it?.source != audioSource },
        { it?.release() },
        { audioSource?.let { PcmAudioData(it) } },
    )

    private val startLock = ReentrantLock(true)
    // Current enabled state of the decoder. we can manage it derived by [isPlaying] and [audioSource]
    private var doDecodeAndPlay = DecodeGate(appIsInForeground && shouldPlay && audioSource != null)

    @Volatile
    private var seekTime = -1L

    // This runnable runs in the decoder thread
    private val audioDecoderRunnable: (ThreadControl) -> Unit = { loop ->
        val track = AudioTrack(
            AudioManager.STREAM_MUSIC,
            SAMPLE_RATE,
            AudioFormat.CHANNEL_OUT_STEREO,
            AudioFormat.ENCODING_PCM_16BIT,
            bufferSize,
            AudioTrack.MODE_STREAM,
        )

        val track2Stop = track

        while (loop.running) {
            doDecodeAndPlay.waitUntilEnabled()

            // Nothing is written to the track unless play() was called and the app is in the
            // foreground.
            if (appIsInForeground && isPlaying) {
                if (track2Stop.playState != AudioTrack.PLAYSTATE_PLAYING) {
                    track2Stop.play()
                }

                var lastTime: Long = currentGlobalTimeNanoseconds

                // A non-negative seekTime is a pending seek. It is used once and then set back to
                // -1, so later passes continue from the position the last read returned.
                if (seekTime >= 0) {
                    lastTime = seekTime
                    seekTime = -1
                }
                currentGlobalTimeNanoseconds = playAudioAt(track2Stop, lastTime)
            }

            synchronized(loop.lock) {
                try {
                    if (loop.running && loop.paused) {
                        // use Object.wait for conditional wait and lock release
                        (loop.lock as java.lang.Object).wait(1000)
                    }
                } catch (ignored: InterruptedException) {
                    /*  OK, someone interrupt the loop no worries we retry */
                }
            }
        }
        track2Stop.flush()
        track2Stop.release()
    }

    /**
     * The gate is enabled before requestExit so that a loop blocked in waitUntilEnabled wakes up
     * and can see that it should no longer run.
     */
    private var decoderThread = LazyValue<LoopThread>(
        destroy = {
            doDecodeAndPlay.isEnabled = true
            it.requestExit(true)
        },
        inject = { LoopThread("audio mix decoder", audioDecoderRunnable).apply { start() } }
    )

    /**
     * bufferSize is in bytes and each 16-bit sample is two bytes, so half as many shorts fill one
     * buffer. A time past the source duration wraps back to 0. With no pcm data, the buffer is
     * written as silence and -1 is returned.
     */
    private fun playAudioAt(track: AudioTrack, timeNanoSeconds: Long = Long.MAX_VALUE): Long {
        try {
            val samplesToSend = bufferSize / 2
            val shortData = ShortArray(samplesToSend)
            val value = pcmPart.value
            val timeInNanos = value?.readSamples(
                shortData,
                if (timeNanoSeconds > value.source.durationInNanoseconds) 0L else timeNanoSeconds,
                SAMPLE_RATE,
                CHANNEL_COUNT,
            ) ?: -1L
            track.write(shortData, 0, samplesToSend)
            return timeInNanos
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return currentGlobalTimeNanoseconds
    }

    private fun setAppIsInForeground(appIsInForeground: Boolean) {
        this.appIsInForeground = appIsInForeground
        updateShouldDecodeAndPlay()
    }

    private fun updateShouldDecodeAndPlay() {
        doDecodeAndPlay.isEnabled = appIsInForeground && isPlaying && audioSource != null
    }

    /**
     * Call this method in case the application has got the pause state by platform lifecycle event.
     */
    override fun onAppPause() {
        setAppIsInForeground(false)
    }

    /**
     * Call this method in case the application has got the resumed state by platform lifecycle event.
     */
    override fun onAppResume() {
        setAppIsInForeground(true)
    }

    /**
     * Call this method in case the application has got the stopped state by platform lifecycle event.
     */
    override fun onAppStop() {
        stop()
    }

    /**
     * The mute state is the video's own sound, which the audio gallery mutes while it previews a
     * track; the source this player plays is not the video's, so it plays on.
     */
    override fun onMuteChange() {
    }

    /**
     * Call this to pause the player
     */
    fun pause() {
        isPlaying = false
    }

    /**
     * Call this to play the player
     */
    fun play() {
        isPlaying = true
        // The lock makes concurrent play() calls create only one decoder thread.
        startLock.withLock {
            // Trigger the creation of decoderThread
            decoderThread.value
        }
    }

    /**
     * Call this to stop the player
     */
    fun stop() {
        // isPlaying is cleared first, which closes the gate. Releasing the thread then opens it
        // again only so the loop can exit.
        Thread {
            isPlaying = false
            decoderThread.release()
            audioSource?.release()
        }.start()
    }

    init {
        // Auto start is given
        if (shouldPlay) {
            play()
        }
    }

    companion object {
        const val CHANNEL_COUNT = 2
        const val SAMPLE_RATE = 48000

        /**
         * This is twice the platform minimum, in bytes.
         */
        private val bufferSize = AudioTrack.getMinBufferSize(
            SAMPLE_RATE,
            CHANNEL_COUNT,
            AudioFormat.ENCODING_PCM_16BIT
        ) * 2

        private val bufferTime = (1_000_000F * bufferSize / (SAMPLE_RATE * 2)).roundToLong() * 1_000L
    }
}
