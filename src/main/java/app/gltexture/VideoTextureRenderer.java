/*
 * Decodes a VideoSource into the renderer's surface on a background "video decoder" LoopThread,
 * and can feed an AudioSource on a second "audio decoder" thread, pacing frames against a play
 * clock taken from the audio source or from System.nanoTime. The control methods play, seekTo and
 * stop run on the caller's thread. They talk to the loops by replacing the shared DecoderState
 * with a pooled copy and by setting the atomic flags frameRequested, pauseRequested, playRequested
 * and stallFlag. On each pass the decode loop reads state, performs any queued seek and pulls one
 * frame. It then holds that frame until it is due, or, while paused, until a frame request
 * arrives. decoderLock makes starting a decoder thread, raising a frame request and the loop's
 * choice to park or end into single steps, while sourceLock serializes source calls made from the
 * different threads.
 */
package app.gltexture;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.util.Log;
import android.view.Surface;

import java.util.concurrent.atomic.AtomicBoolean;

import app.geometry.Recyclable;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;
import ly.img.android.pesdk.backend.decoder.AudioSource;
import ly.img.android.pesdk.backend.decoder.VideoSource;
import ly.img.android.pesdk.utils.LoopThread;
import ly.img.android.pesdk.utils.ThreadControl;

/**
 * Texture that decodes video via {@link VideoSource} into a {@link SurfaceTexture}
 * for GPU rendering, with optional audio playback via {@link AudioSource}.
 */
public class VideoTextureRenderer extends PartListUtils implements SurfaceTexture.OnFrameAvailableListener {

    public VideoSource videoSource;
    public AudioSource audioSource;
    /**
     * When true, play also starts audio decoding and switches the audio source to output.
     */
    public boolean audioRequested;
    /**
     * Records the last value passed to setAudioDecoding; the feed loop runs only while it is true,
     * and getPlayTimeNs uses the audio clock only then.
     */
    public boolean audioRunning;

    /**
     * Set by the decode loop when it stops because an idle pull gave no frame, or when it shows a
     * frame while the state is not playing; stop clears it.
     */
    public final AtomicBoolean stallFlag = new AtomicBoolean(false);

    /**
     * Guards calls on the video and audio sources.
     */
    public final java.util.concurrent.locks.ReentrantLock sourceLock
            = new java.util.concurrent.locks.ReentrantLock(true);

    /**
     * Raised by signalFrameRequest to ask a paused decode loop for one more frame; consumed by the
     * hold loop, reset when a seek starts, and checked when the loop ends to decide whether a new
     * thread must start.
     */
    public final AtomicBoolean frameRequested = new AtomicBoolean(false);
    /**
     * Writers replace this with a fully prepared pooled copy instead of editing it, though the
     * decode loop does write a few fields of the instance it is holding.
     */
    public DecoderState state = new DecoderState();

    /**
     * The same loop object runs on every video decoder thread that is started.
     */
    public final VideoDecodeLoop videoDecodeLoop = new VideoDecodeLoop();

    public final AudioFeedLoop audioFeedLoop = new AudioFeedLoop();

    public LoopThread videoDecoderThread;

    public LoopThread audioDecoderThread;

    public final java.util.concurrent.locks.ReentrantLock decoderLock
            = new java.util.concurrent.locks.ReentrantLock(true);
    /**
     * One-shot requests armed by play and consumed after each pull: a pause request pauses both
     * sources, and a play request resets the clock and resumes them.
     */
    public java.util.concurrent.atomic.AtomicBoolean pauseRequested
            = new java.util.concurrent.atomic.AtomicBoolean(false);
    public java.util.concurrent.atomic.AtomicBoolean playRequested
            = new java.util.concurrent.atomic.AtomicBoolean(false);

    /**
     * Presentation time, in nanoseconds, of the most recently delivered frame.
     */
    public long lastFrameTimeNs;
    /**
     * Cleared by stop and by the decode loop at end of stream or on an idle stall; the decode loop
     * leaves its main loop as soon as it sees false.
     */
    public volatile boolean playing;
    /**
     * Wall-clock origin used by getPlayTimeNs when audio is not running; reset by play, by the
     * loop's start and by each consumed play request.
     */
    public long clockBaseNs = System.nanoTime();
    public Function1<? super VideoTextureRenderer, Unit> frameListener;
    /**
     * Reported as the play time while looping and used as the centre of the loop window; play
     * resets it to zero.
     */
    public long seekPositionNs;
    public boolean looping;

    public VideoTextureRenderer(int width, int height, int manualAudioBit) {
        // Bit value 1 of manualAudioBit replaces the width with 1 and bit value 2 replaces the
        // height with 1; for example 3 gives a 1 by 1 size and 0 keeps both values.
        super(
                (manualAudioBit & 1) != 0 ? 1 : width,
                (manualAudioBit & 2) != 0 ? 1 : height
        );
    }

    public VideoTextureRenderer() {
        // The default size is 1 by 1 until the decode loop calls setSize with the source's
        // dimensions.
        this(0, 0, 3);
    }

    @Override
    public void onSurfaceChanged(int gl) {
        super.onSurfaceChanged(gl);
        // Decoding starts here only if a video source is already set; the frame-available callback
        // is registered either way.
        if (videoSource != null) {
            startVideoDecoder();
        }
        SurfaceTexture st = surfaceTexture;
        if (st != null) st.setOnFrameAvailableListener(this);
    }

    @Override
    public void onRelease() {
        // The frame callback is removed first, then each thread is asked to exit with a callback
        // that releases its source; the sources are captured in locals before the fields are
        // cleared, so the callbacks still hold them.
        SurfaceTexture st = surfaceTexture;
        if (st != null) st.setOnFrameAvailableListener(null);
        VideoSource vs = videoSource;
        AudioSource as = audioSource;
        LoopThread t = audioDecoderThread;
        if (t != null) {
            t.requestExit(new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            if (as != null) as.release();
                            return Unit.INSTANCE;
                        }
                    }
            );
        }
        audioDecoderThread = null;
        t = videoDecoderThread;
        if (t != null) {
            t.requestExit(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    if (vs != null) vs.release();
                    return Unit.INSTANCE;
                }
            });
        }
        videoDecoderThread = null;
        videoSource = null;
        audioSource = null;
        // The superclass is released only after both threads have been told to exit.
        super.onRelease();
    }

    public final long getPlayTimeNs() {
        // Picks the clock in order: while looping, the fixed seekPositionNs; when the state is
        // frozen, its currentTimeNs; then wall-clock time since clockBaseNs, or the audio clock if
        // audio is running.
        if (isLooping()) {
            return this.seekPositionNs;
        }
        AudioSource as = this.audioSource;
        DecoderState s = this.state;
        if (s.frozen) {
            return s.currentTimeNs;
        }
        // Without running audio, use the wall clock
        if (!audioRunning || as == null) {
            return System.nanoTime() - clockBaseNs;
        }
        return as.getPlayTimeInNanoseconds();
    }

    public final boolean isLooping() {
        // True only when the looping field and the current state's playing flag are both set.
        return looping && this.state.playing;
    }

    /**
     * @param seekPositionNs the seek position in nanoseconds, negative to keep the current one
     * @param play true to resume playback immediately, false to pause
     * @param looping true to restart from the start position when the end is reached
     */
    public void play(long seekPositionNs, boolean play, boolean looping) {
        // Exactly one of the two requests is armed; the decode loop acts on it after its next
        // pull.
        pauseRequested.set(!play);
        playRequested.set(play);

        VideoSource vs = videoSource;
        // Without a video source, only the request flags change.
        if (vs != null) {
            this.seekPositionNs = 0L;
            DecoderState copy;
            long startOffset;
            long eventTimeUs;

            if (this.audioRequested) {
                setAudioDecoding(true);
                AudioSource as = this.audioSource;
                if (as != null) {
                    as.setPlayAsOutput(true);
                }
            }

            // The changes go into a pooled copy, and it is published only once every field is set,
            // so the decode loop never reads a half-built state.
            copy = DecoderState.pool.copyFrom(this.state);
            copy.loopEnabled = looping;
            copy.playing = true;
            copy.preserveSeek = false;
            copy.frozen = false;
            startOffset = copy.startPosition;
            // Tolerance of two frame durations around the current position
            eventTimeUs = vs.framesDurationInNanoseconds(2);
            // A negative position skips seeking. For example, if two frames last 66,000,000 ns, a
            // request for 1,000,000,000 with currentTimeNs at 1,050,000,000 lies within
            // 934,000,000 to 1,066,000,000, so no seek is queued; requests below startPosition are
            // raised to it.
            if (seekPositionNs >= 0L) {
                long seekTime = Math.max(seekPositionNs, startOffset);
                // If seekTime is within range of current state.currentTimeNs, keep it
                long currentNs = copy.currentTimeNs;
                if (seekTime - eventTimeUs <= currentNs && eventTimeUs + seekTime >= currentNs) {
                    // No seek necessary
                } else {
                    copy.pendingSeekNs = seekTime;
                    copy.currentTimeNs = seekTime;
                }
            }
            // The state is published before signalling, so signalFrameRequest sees playing and
            // raises a request; startVideoDecoder then replaces a thread that has ended.
            state = copy;
            signalFrameRequest();
            startVideoDecoder();

            clockBaseNs = System.nanoTime();
            playing = true;
        }
    }

    /**
     * Seeks to a position and stops playback. Signals the loop thread via
     * frameRequested, then restarts the decoder if the texture is attached.
     */
    public void seekTo(long nanoseconds) {
        // Queues a seek while paused: pendingSeekNs drives the decoder seek, and syncTimeNs lets
        // frames earlier than the target pass the paused hold loop without waiting, so decoding
        // runs forward to it.
        DecoderState copy = DecoderState.pool.copyFrom(state);
        copy.playing = false;
        copy.pendingSeekNs = nanoseconds;
        copy.syncTimeNs = nanoseconds;
        copy.currentTimeNs = nanoseconds;
        copy.frozen = false;
        state = copy;
        // A non-negative pendingSeekNs ensures this raises frameRequested.
        signalFrameRequest();
        setAudioDecoding(false);
        AudioSource as = audioSource;
        if (as != null) as.setPlayAsOutput(false);
        // A textureHandle of -1 means there is no texture yet, so decoding waits for
        // onSurfaceChanged.
        if (attached && textureHandle != -1) {
            startVideoDecoder();
        }
    }

    public final void setAudioDecoding(boolean audioRequested) {
        LoopThread t;

        if (audioRequested) {
            // A new audio thread is made only when no live one exists, so repeated calls don't
            // stack threads.
            if (!audioRunning) {
                t = audioDecoderThread;
                if (t == null || !t.isAlive()) {
                    t = new LoopThread("audio decoder", audioFeedLoop);
                    t.start();
                    audioDecoderThread = t;
                }
            }
        } else {
            if (!audioRunning) {
                t = audioDecoderThread;
                if (t != null) {
                    t.requestExit();
                }
                audioDecoderThread = null;
            }
        }
        // The feed loop checks audioRunning on every pass, so false stops feeding even while its
        // thread is still alive.
        audioRunning = audioRequested;
    }

    public final void startVideoDecoder() {
        // Under decoderLock, as the decode loop's decision to end: a thread that has chosen to end
        // (control.running cleared) is replaced.
        java.util.concurrent.locks.Lock lk = decoderLock;
        lk.lock();
        try {
            startVideoDecoderLocked();
        } finally {
            lk.unlock();
        }
    }

    /**
     * The caller must hold decoderLock. A live thread whose control is still running is left
     * alone; otherwise a fresh thread is created with the shared videoDecodeLoop.
     */
    private void startVideoDecoderLocked() {
        LoopThread t = videoDecoderThread;
        if (t == null || !t.isAlive() || !t.control.running) {
            t = new LoopThread("video decoder", videoDecodeLoop);
            // On a crash, the source is asked to swap to another decoder, and startVideoDecoder is
            // called again.
            t.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public final void uncaughtException(Thread t, Throwable e) {
                    Log.e("PESDK-Video-Decoder", "Video thread crashed, retry decoding with other decoder", e);
                    VideoSource vs = videoSource;
                    if (vs != null) {
                        vs.swapBrokenDecoder();
                    }
                    startVideoDecoder();
                }
            });
            // The thread starts before the field is assigned; both happen under decoderLock, so a
            // concurrent starter cannot create a second thread.
            t.start();
            videoDecoderThread = t;
            // Audio that was already requested gets its thread restarted together with video.
            // An audio thread told to end with the last video thread is replaced too.
            if (audioRunning) {
                t = audioDecoderThread;
                if (t == null || !t.isAlive() || !t.control.running) {
                    t = new LoopThread("audio decoder", audioFeedLoop);
                    t.start();
                    audioDecoderThread = t;
                }
            }
        }
    }

    /**
     * Stops the decoder threads. With {@code release} the sources are released
     * right away, otherwise their release runs on the decoder threads.
     */
    public void stop(boolean release) {
        VideoSource videoToHold;
        AudioSource audioToHold;
        java.util.concurrent.locks.Lock lk;
        // playing is cleared under sourceLock, so an audio feed step, which checks it while
        // holding the same lock, never sees it change partway through.
        lk = sourceLock;
        lk.lock();
        try {
            playing = false;
        } finally {
            lk.unlock();
        }

        stallFlag.set(false);

        if (release) {
            // Release everything immediately
            LoopThread t;

            // With release set, the threads are asked to exit without callbacks and both sources
            // are released at once on the calling thread.
            t = videoDecoderThread;
            if (t != null) {
                t.requestExit();
            }
            videoDecoderThread = null;

            t = audioDecoderThread;
            if (t != null) {
                t.requestExit();
            }
            audioDecoderThread = null;

            videoToHold = videoSource;
            if (videoToHold != null) videoToHold.release();
            audioToHold = audioSource;
            if (audioToHold != null) audioToHold.release();
        } else {
            // Suspend mode: defer release to the decoder threads
            videoToHold = videoSource;
            audioToHold = audioSource;
            LoopThread t;
            // Final copies let the exit callbacks release the sources that were current when stop
            // ran.
            final AudioSource ah = audioToHold;
            t = audioDecoderThread;
            if (t != null) {
                t.requestExit(new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                if (ah != null) ah.release();
                                return Unit.INSTANCE;
                            }
                        }
                );
            }
            audioDecoderThread = null;
            final VideoSource vh = videoToHold;
            t = videoDecoderThread;
            if (t != null) {
                t.requestExit(new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        if (vh != null) vh.release();
                        return Unit.INSTANCE;
                    }
                });
            }
            videoDecoderThread = null;
        }

        // The clear is repeated after the threads are told to exit, because the decode loop sets
        // playing to true at its start and on a play request.
        lk = sourceLock;
        lk.lock();
        try {
            stallFlag.set(false);
            playing = false;
        } finally {
            lk.unlock();
        }

        // The new state is obtained from the pool without copying the old one.
        state = (DecoderState) DecoderState.pool.obtain();
    }

    /**
     * Signals a frame request if the decoder thread has work to do.
     * Called from play() and seekTo().
     */
    public final void signalFrameRequest() {
        // Holding decoderLock here and around the frameRequested check in the paused hold loop
        // keeps the set-and-signal and the check-then-pause from interleaving.
        java.util.concurrent.locks.Lock lk = decoderLock;
        lk.lock();
        try {
            DecoderState s = this.state;
            // A request is raised only when there is something to show: the state is playing,
            // frozen or holding a seek, or a seek is queued. A paused state with no queued seek
            // changes nothing.
            if (s.playing || s.frozen || s.preserveSeek || s.pendingSeekNs >= 0L) {
                frameRequested.set(true);
                LoopThread t = videoDecoderThread;
                if (t != null) {
                    t.wakeUp();
                }
                return;
            }
        } finally {
            lk.unlock();
        }

    }

    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        // Dispatch to external frame listener if set
        Function1<? super VideoTextureRenderer, Unit> fl = frameListener;
        // Runs on whatever thread the SurfaceTexture uses for its frame-available callback.
        if (fl != null) {
            fl.invoke(this);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The generic cast is erased at run time, so the original exception propagates unchanged;
        // the RuntimeException return type lets callers write throw.
        throw (T) thrown;
    }

    /**
     * DecoderState  -  internal video state machine state.
     */
    public static final class DecoderState implements Recyclable {
        /**
         * The owner link, set and read through the Recyclable methods.
         */
        public Recyclable next;

        public static final DecoderStatePool pool = new DecoderStatePool();

        /**
         * At end of stream, true rewinds and requests play again, while false parks currentTimeNs
         * at endPosition.
         */
        public boolean loopEnabled = true;
        /**
         * Taken from the last pulled buffer's flags, using bit value 1, which MediaCodec defines
         * as the key-frame flag.
         */
        public boolean interrupted;
        public boolean playing = true;
        /**
         * When true, the decode loop keeps pendingSeekNs across passes, pulls from it, and leaves
         * the hold loop at once.
         */
        public boolean preserveSeek;
        public long currentTimeNs;
        public long startPosition;
        public long endPosition;
        /**
         * A value of -1 means no seek is queued; the decode loop treats any value of 0 or more as
         * a seek target.
         */
        public long pendingSeekNs = -1L;
        public long syncTimeNs;
        /**
         * Passed to Thread.sleep, which takes milliseconds, so the default of 30 sleeps 30 ms when
         * nothing was decoded.
         */
        public long frameDelayNs = 30L;
        public boolean frozen;

        /**
         * Returns this object to the shared pool.
         */
        @Override public void recycle2() { pool.recycle(this); }
        @Override public void setOwner(Recyclable owner) { next = owner; }
        @Override public Recyclable getOwner() { return next; }
        @Override public void onDetached() {}
        public static final class DecoderStatePool extends androidx.appcompat.widget.m_2 {
            public DecoderStatePool() {
                super(5, DecoderStateFactory.INSTANCE);
            }

            /**
             * Copies every field except the owner link next into an object obtained from the pool.
             */
            public final DecoderState copyFrom(DecoderState decoderState) {
                DecoderState copy = (DecoderState) obtain();
                copy.loopEnabled = decoderState.loopEnabled;
                copy.interrupted = decoderState.interrupted;
                copy.preserveSeek = decoderState.preserveSeek;
                copy.playing = decoderState.playing;
                copy.pendingSeekNs = decoderState.pendingSeekNs;
                copy.frameDelayNs = decoderState.frameDelayNs;
                copy.syncTimeNs = decoderState.syncTimeNs;
                copy.frozen = decoderState.frozen;
                copy.startPosition = decoderState.startPosition;
                copy.endPosition = decoderState.endPosition;
                copy.currentTimeNs = decoderState.currentTimeNs;
                return copy;
            }
        }
    }

    /**
     * Decode loop run on the video decoder thread: pulls frames from the
     * {@link VideoSource} into the surface and paces them against the play clock.
     */
    public final class VideoDecodeLoop implements Function1<ThreadControl, Unit> {
        @Override
        public Unit invoke(ThreadControl loop) {
            try {
                VideoSource vs = videoSource;
                // Without a source, the thread returns at once without touching the decode state.
                if (vs == null) return Unit.INSTANCE;

                // Replaces the constructor's placeholder size with the video's dimensions.
                setSize(vs.getWidth(), vs.getHeight());

                decode:
                {
                    Surface surface = null;

                    // Wait for surface creation
                    while (loop.running && surface == null) {
                        surface = VideoTextureRenderer.this.surface;
                        if (surface == null) Thread.sleep(1L);
                    }

                    playing = true;
                    clockBaseNs = System.nanoTime();

                    while (loop.running) {
                        if (!playing) break decode;
                        if ((surface = VideoTextureRenderer.this.surface) == null) break decode;
                        // The surface is passed on each pass, so a surface that was replaced is
                        // picked up.
                        vs.setSurface(surface);

                        DecoderState current = state;
                        // Read once per pass, so the first loop-window check uses a single value.
                        long loopPosition = seekPositionNs;

                        boolean idle = !current.playing && !current.frozen;
                        long pendingSeek = current.pendingSeekNs;
                        // The queued seek is consumed here unless preserveSeek asks to keep it.
                        if (!current.preserveSeek) {
                            current.pendingSeekNs = -1L;
                        }

                        // Process pending seek
                        if (pendingSeek >= 0L) {
                            // The request that announced the seek is spent here, so the frame at
                            // the target waits in the paused hold loop for the next request.
                            frameRequested.set(false);
                            current.currentTimeNs = pendingSeek;
                            java.util.concurrent.locks.Lock lk = sourceLock;
                            lk.lock();
                            try {
                                // Positions are converted from nanoseconds to microseconds, for
                                // example 2,500,000,000 ns to 2,500,000 us; both sources seek
                                // under sourceLock so the audio feed cannot run in between.
                                vs.seekTo(pendingSeek / 1000L, 0);
                                AudioSource as = audioSource;
                                if (as != null) as.seekTo(pendingSeek / 1000L, 0);
                            } finally {
                                lk.unlock();
                            }
                        }

                        pull:
                        {
                            if (vs.isDecoderRunning()) {
                                // A frozen state pulls only when it preserves or was just given a
                                // seek.
                                if (!current.frozen || current.preserveSeek || pendingSeek >= 0L) {
                                    final Ref.LongRef holder = new Ref.LongRef();
                                    holder.element = -1L;

                                    // Frozen or seek-preserving states pull from pendingSeekNs
                                    // with an end of 0; all others use the start-to-end range.
                                    long start = (current.frozen || current.preserveSeek)
                                            ? current.pendingSeekNs : current.startPosition;
                                    long end = (current.frozen || current.preserveSeek)
                                            ? 0L : current.endPosition;

                                    if (isLooping()) {
                                        long frameDuration = vs.framesDurationInNanoseconds(2);
                                        // While looping, the start is held near the loop position:
                                        // with the loop at 5,000,000,000 ns and two frames lasting
                                        // 66,000,000, the start becomes at least 4,934,000,000.
                                        start = Math.max(start, loopPosition - frameDuration);
                                    }

                                    // A false return marks end of stream; the callback stores the
                                    // frame time in nanoseconds, and it stays -1 if no frame came
                                    // out.
                                    playing = vs.pullNextFrame(start / 1000L, end / 1000L,
                                            new Function1<MediaCodec.BufferInfo, Unit>() {
                                                @Override
                                                public Unit invoke(MediaCodec.BufferInfo bufferInfo) {
                                                    current.interrupted = (bufferInfo.flags & 1) != 0;
                                                    holder.element = bufferInfo.presentationTimeUs * 1000;
                                                    return Unit.INSTANCE;
                                                }
                                            });

                                    // An idle pull with no frame means there is nothing to show,
                                    // so the loop flags a stall and ends.
                                    if (idle && holder.element < 0L) {
                                        playing = false;
                                        stallFlag.set(true);
                                        break decode;
                                    }

                                    rendered.set(true);
                                    frameCount++;
                                    frameDelivered.set(true);
                                    lastFrameTimeNs = holder.element;

                                    // Hold the frame until it is due or the state changes
                                    while (loop.running) {
                                        DecoderState s = state;
                                        // A queued seek, a frozen state or preserveSeek releases
                                        // the frame at once.
                                        if (s.pendingSeekNs >= 0L || (s.frozen || s.preserveSeek)) {
                                            break;
                                        }
                                        if (s.playing) {
                                            long playTime = getPlayTimeNs();
                                            // For example, a frame at 1,040,000,000 ns against a
                                            // play time of 1,000,000,000 gives 40 ms; the sleep is
                                            // capped at 10 ms, so state changes are seen quickly.
                                            long delayMs = (holder.element - playTime) / 1000000;
                                            if (delayMs > 0L) {
                                                Thread.sleep(Math.min(delayMs, 10L));
                                            }
                                            if (getPlayTimeNs() >= holder.element) {
                                                break;
                                            }
                                        } else {
                                            // Frames before syncTimeNs are not held, which lets a
                                            // paused seek decode forward to its target.
                                            if (holder.element < s.syncTimeNs) {
                                                break;
                                            }
                                            java.util.concurrent.locks.Lock lk = decoderLock;
                                            lk.lock();
                                            try {
                                                LoopThread t = videoDecoderThread;
                                                // The thread is marked paused under decoderLock, and
                                                // only when no request is pending; this pairs with
                                                // signalFrameRequest so a request raised in between
                                                // is not lost.
                                                if (t != null && !frameRequested.get()) {
                                                    t.control.paused = true;
                                                }
                                            } finally {
                                                lk.unlock();
                                            }
                                            if (frameRequested.compareAndSet(true, false)) {
                                                break;
                                            }
                                        }
                                        if (isLooping()) {
                                            long frameDuration = vs.framesDurationInNanoseconds(2);
                                            long sp = seekPositionNs;
                                            start = Math.max(start, sp - frameDuration);
                                            end = Math.min(end, sp + frameDuration);
                                            // A frame outside the two-frame window around
                                            // seekPositionNs queues a seek back to it on the live
                                            // state.
                                            if (start > holder.element || end < holder.element) {
                                                state.pendingSeekNs = sp;
                                                break;
                                            }
                                        }
                                    }

                                    long time = holder.element;
                                    // With no frame (-1) or a zero time, the position falls back
                                    // to endPosition.
                                    current.currentTimeNs = time > 0L ? time : current.endPosition;

                                    if (current.playing) {
                                        // When looping, the play request armed here is consumed
                                        // later in this same pass and sets playing back to true;
                                        // otherwise playing stays false and the loop ends at its
                                        // next check.
                                        if (!playing) {
                                            // End reached: rewind to the start position
                                            java.util.concurrent.locks.Lock lk = sourceLock;
                                            lk.lock();
                                            try {
                                                vs.seekTo(current.startPosition / 1000L, 0);
                                                AudioSource as = audioSource;
                                                if (as != null) as.seekTo(current.startPosition / 1000L, 0);
                                            } finally {
                                                lk.unlock();
                                            }
                                            long position;
                                            if (current.loopEnabled) {
                                                playRequested.set(true);
                                                position = current.startPosition;
                                            } else {
                                                position = current.endPosition;
                                            }
                                            current.currentTimeNs = position;
                                        }
                                    } else {
                                        // A frame delivered while the state is not playing is
                                        // reported through stallFlag.
                                        stallFlag.set(true);
                                    }
                                    // Skips the idle sleep, because a frame was handled.
                                    break pull;
                                }
                            }

                            // Nothing to decode  -  sleep and recheck
                            long yieldVal = current.frameDelayNs;
                            if (yieldVal != 0L) {
                                Thread.sleep(yieldVal);
                            }
                        }

                        // Check pause/play requests
                        if (pauseRequested.compareAndSet(true, false)) {
                            java.util.concurrent.locks.Lock lk = sourceLock;
                            lk.lock();
                            try {
                                vs.pause();
                                AudioSource as = audioSource;
                                if (as != null) as.pause();
                            } finally {
                                lk.unlock();
                            }
                        }
                        if (playRequested.compareAndSet(true, false)) {
                            // Shifts the wall clock so that getPlayTimeNs starts at startPosition;
                            // with a start of 2,000,000,000 ns it reads about 2,000,000,000 right
                            // away.
                            clockBaseNs = System.nanoTime() - current.startPosition;
                            playing = true;
                            java.util.concurrent.locks.Lock lk = sourceLock;
                            lk.lock();
                            try {
                                vs.play();
                                AudioSource as = audioSource;
                                if (as != null) as.play();
                            } finally {
                                lk.unlock();
                            }
                        }

                        // Wait up to a second while the loop is paused
                        Object wakeLock = loop.lock;
                        synchronized (wakeLock) {
                            if (loop.running && loop.paused) {
                                try {
                                    // The wait is capped at one second and interruption is
                                    // ignored, so the loop always rechecks its flags.
                                    wakeLock.wait(1000L);
                                } catch (InterruptedException e) {
                                    // ignore
                                }
                            }
                        }
                    }
                }

                // Teardown: stop audio
                LoopThread t = audioDecoderThread;
                // The audio thread is ended together with this video thread.
                if (t != null) t.requestExit();
                // Ending is one step with startVideoDecoder's check: a request made since this
                // thread chose to end starts the next thread here; a later one finds it ending.
                java.util.concurrent.locks.Lock lk = decoderLock;
                lk.lock();
                try {
                    // A request is taken only when this thread ended on its own; if running was
                    // cleared from outside, no replacement starts.
                    boolean requested = loop.running && frameRequested.getAndSet(false);
                    loop.running = false;
                    if (requested) startVideoDecoderLocked();
                } finally {
                    lk.unlock();
                }
                return Unit.INSTANCE;
            } catch (InterruptedException e) {
                // Interruption of the sleeps is rethrown unchecked, so it leaves the thread
                // through the crash handler.
                throw VideoTextureRenderer.<RuntimeException>rethrowUnchecked(e);
            }
        }
    }

    /**
     * Feed loop run on the audio decoder thread while audio is running.
     */
    public final class AudioFeedLoop implements Function1<ThreadControl, Unit> {
        @Override
        public Unit invoke(ThreadControl loop) {
            // The source is read once, so a source replaced later is not fed by this thread.
            AudioSource as = audioSource;
            if (as != null) {
                while (loop.running && audioRunning) {
                    java.util.concurrent.locks.Lock lk = sourceLock;
                    lk.lock();
                    try {
                        DecoderState s = state;
                        // Each skip still passes through finally, so the lock is released and
                        // taken again on every pass.
                        if (s.frozen) continue;
                        if (s.preserveSeek) continue;
                        if (!playing) continue;
                        if (!as.isDecoderRunning()) continue;
                        // Frozen and preserving states were rejected above, so this is always
                        // s.endPosition.
                        long sample = (s.frozen || s.preserveSeek) ? 0L : s.endPosition;
                        as.fillAudioTrackBuffer(0L, sample);
                    } finally {
                        lk.unlock();
                    }
                }
            }
            return Unit.INSTANCE;
        }
    }

}
