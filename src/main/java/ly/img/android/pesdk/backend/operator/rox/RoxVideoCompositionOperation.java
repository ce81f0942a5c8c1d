/*
 * Runs one clock and one decoder for the whole composition. The Player methods move
 * presentationTime and clockBase and flag the operation dirty. doOperation derives the current
 * time from those fields, finds the part playing at that time, and switches the single
 * VideoTextureRenderer to that part's source through showPart. It then either lets the decoder run
 * freely, during playing preview, or asks showFrameAt for an exact frame, when paused, seeking,
 * after a time change and during export. The renderer's frameListener flags the operation dirty on
 * each decoded frame, so renders keep coming while decoding catches up, and the result is copied
 * into a frame buffer sized to the request.
 */
package ly.img.android.pesdk.backend.operator.rox;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.editor.operationsync.Operation;
import app.gltexture.GlTexture;
import app.gltexture.RenderContext;
import app.gltexture.VideoTextureRenderer;
import asset.AudioItem;
import audio.AudioMixer;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.reflect.KProperty;

import ly.img.android.pesdk.backend.decoder.AudioSource;
import ly.img.android.pesdk.backend.decoder.VideoSource;
import ly.img.android.pesdk.backend.model.state.AudioOverlaySettings;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.backend.model.state.TrimSettings;
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings;
import ly.img.android.pesdk.backend.model.state.VideoState;
import ly.img.android.pesdk.utils.PcmAudioData;

import request.DrawLayerRequest;

/**
 * Draws the frame of the video composition at the current time: the part that plays then is
 * decoded into a video texture, from its own start in the source. In the preview the time runs on
 * a clock while the player plays, or stands at presentationTime while paused or seeking; an export
 * steps presentationTime one frame per frame request and is done behind the end. A picture source
 * passes through.
 */
public class RoxVideoCompositionOperation extends RoxGlOperation {
  /**
   * This property reference is the key handed to the frameBufferTexture SetupBlock getter.
   */
  public static final KProperty[] delegatedProperties = new KProperty[] {
    new PropertyReference1Impl(RoxVideoCompositionOperation.class, "frameBufferTexture", "getFrameBufferTexture()Lapp/gltexture/GlTexture;", 0)
  };

  public final Operation.SetupBlock frameBufferTexture = new Operation.SetupBlock<>(FrameBufferTextureFactory.INSTANCE);
  public final Lazy<LoadState> loadState = LazyKt.lazy(new LoadStateFactory(this));
  public final Lazy<VideoState> videoState = LazyKt.lazy(() -> getStateHandler().getStateModel(VideoState.class));
  public final Lazy<TrimSettings> trimSettings = LazyKt.lazy(() -> getStateHandler().getStateModel(TrimSettings.class));
  public final Lazy<VideoCompositionSettings> composition = LazyKt.lazy(() -> getStateHandler().getStateModel(VideoCompositionSettings.class));
  public final Lazy<AudioOverlaySettings> audioOverlay = LazyKt.lazy(() -> getStateHandler().getStateModel(AudioOverlaySettings.class));

  /**
   * The preview plays the composition, once the editor has resumed.
   */
  public volatile boolean previewEnabled;
  /**
   * An export runs; the preview's playback waits for its end.
   */
  public volatile boolean exportRunning;
  /**
   * The export renders through this operation.
   */
  public volatile boolean exportRendering;
  /**
   * The user drags the time; the player waits meanwhile.
   */
  public volatile boolean seeking;
  /**
   * The player has been started, so it follows pauses and restarts.
   */
  public volatile boolean playerStarted;
  /**
   * Set when the time was set anew, and when the parts or their trims changed.
   */
  public volatile boolean timeChanged;
  /**
   * compositionChanged is cleared together with timeChanged on every render that reaches a part.
   */
  public volatile boolean compositionChanged;
  /**
   * Composition time while not playing, in nanoseconds, and the clock base while playing: the
   * time then is System.nanoTime() - clockBase.
   */
  public volatile long presentationTime;
  public volatile long clockBase;
  public volatile boolean playing;
  /**
   * Duration of one frame in nanoseconds, and the frame rate it comes from.
   */
  public long frameDuration;
  public int frameRate;
  /**
   * Set while the frame of the export time is not drawn yet; only a frame request after it was
   * drawn moves the time on.
   */
  public final AtomicBoolean framePending = new AtomicBoolean(false);

  public final Player player = new Player();
  public VideoTextureRenderer videoTexture;
  public VideoCompositionSettings.VideoPartNode currentPart;
  /**
   * The audio overlay in the mixer while the preview plays.
   */
  public AudioMixer.Source overlaySource;
  /**
   * Holds the source time the decoder was last sent to by showFrameAt. A value of -1 means none,
   * so the next seek is always sent.
   */
  private long seekTarget = -1;
  /**
   * The export time whose frame was drawn for the encoder.
   */
  private long exportedTime = -1;

  public final float estimatedMemoryConsumptionFactor = 1.0F;

  public RoxVideoCompositionOperation() {
    // The frame depends on time, not on inputs, so a cached result would freeze the picture.
    setCanCache(false);
  }

  /**
   * Plays, pauses, seeks and stops the composition.
   */
  public final class Player {
    public void play() {
      playerStarted = true;
      // The running clock continues from presentationTime: if paused at 2 s, clockBase becomes now
      // minus 2 s, and the clock reads 2 s at once.
      clockBase = System.nanoTime() - presentationTime;
      playing = true;
      playOverlay(true);
      flagAsDirty();
    }

    public void pause() {
      // Only a playing clock has moved on. A paused presentationTime is already current, and
      // reading the clock then would make the time jump.
      if (playing) {
        presentationTime = System.nanoTime() - clockBase;
      }
      playing = false;
      playOverlay(false);
      flagAsDirty();
    }

    public void seek(long time) {
      presentationTime = time;
      // Both fields are set, so the time is right whether the player is paused or playing.
      clockBase = System.nanoTime() - time;
      // timeChanged makes the next render send the decoder to an exact frame instead of letting it
      // play on.
      timeChanged = true;
      // While playing, the overlay restarts at the new time; while paused, it is only taken out.
      playOverlay(playing);
      flagAsDirty();
    }

    /**
     * Takes the audio overlay out of the mixer and, to play, puts it in again at the current time:
     * the overlay's start plus the time since the trim start, at the overlay's level.
     */
    public synchronized void playOverlay(boolean play) {
      // The field is cleared before the old source is removed. synchronized keeps concurrent calls
      // from both adding a source.
      AudioMixer.Source source = overlaySource;
      overlaySource = null;
      if (source != null) {
        AudioMixer.instance.removeSource(source);
        source.audioData.release();
      }
      AudioItem item = play ? audioOverlay.getValue().getAudioOverlay() : null;
      if (item != null) {
        AudioOverlaySettings settings = audioOverlay.getValue();
        // This is the offset into the overlay, in nanoseconds. Example: an overlay start of 1 s, a
        // presentationTime of 5 s and a trim start of 3 s give 1 + 5 - 3 = 3 s.
        long time = settings.getStartInNanoseconds() + presentationTime - getTrimSettings().getStartTimeLimit();
        source = AudioMixer.instance.new Source(new PcmAudioData(AudioSource.create(item.audioSource)), time, settings.getAudioLevelValue());
        overlaySource = source;
        AudioMixer.instance.addSource(source);
      }
    }

    public void stop() {
      // pause freezes presentationTime first, so a later play resumes where playback stopped.
      pause();
      VideoTextureRenderer texture = videoTexture;
      if (texture != null) {
        texture.stop(false);
      }
      currentPart = null;
      // Resetting these means the next seek is always sent, and the next export frame counts even
      // at a time used before.
      seekTarget = -1;
      exportedTime = -1;
    }
  }

  public final Player getPlayer() {
    return player;
  }

  public final LoadState getLoadState() {
    return loadState.getValue();
  }

  public final VideoState getVideoState() {
    return videoState.getValue();
  }

  public final TrimSettings getTrimSettings() {
    return trimSettings.getValue();
  }

  /**
   * Starts or stops the preview's playback.
   */
  public final void setPlaying(boolean play) {
    if (play) {
      player.play();
    } else {
      player.pause();
    }
  }

  /**
   * The editor resumed: the preview plays as the video state says.
   */
  public final void onResume() {
    previewEnabled = true;
    // Playback starts only if the video state says it is playing; otherwise the player is paused.
    setPlaying(getVideoState().isPlaying);
  }

  /**
   * Nanoseconds of one frame of the loaded video, 30 frames a second if it does not tell.
   */
  public final long getFrameDuration() {
    // The value is cached after the first call, and a frameRate that is already positive is kept.
    // Example: 30 fps gives ceil(33,333,333.3), which is 33,333,334 ns.
    if (frameDuration <= 0) {
      VideoSource source = getLoadState().getVideoSource();
      if (frameRate <= 0) {
        frameRate = source != null && source.getFrameRate() > 0 ? source.getFrameRate() : 30;
      }
      frameDuration = (long) Math.ceil(1_000_000_000.0 / frameRate);
    }
    return frameDuration;
  }

  @Override
  public RenderContext doOperation(DrawLayerRequest requested) {
    VideoCompositionSettings composition = this.composition.getValue();
    List<VideoCompositionSettings.VideoPartNode> parts = composition.getParts();
    // Without a video source or without parts, there is nothing to compose.
    if (getLoadState().getVideoSource() == null || parts.isEmpty()) {
      return sourceTextureAsRequestedOrNull(requested);
    }
    boolean export = !requested.isPreview();
    if (export && !exportRunning) {
      // EXPORT_START reaches the sync on the worker thread; the saver's frames wait until it has
      // set the time to the trim start (the preview's time may lie behind the end).
      flagAsIncomplete();
      return (GlTexture) frameBufferTexture.getValue(this, delegatedProperties[0]);
    }
    // An export and a paused preview use presentationTime; a playing preview reads the clock.
    long time = export || !playing ? presentationTime : System.nanoTime() - clockBase;
    // A negative index means that no part plays at this time.
    int index = composition.findPartIndexAt(time, 0, false, false);
    if (index < 0) {
      if (export) {
        // Behind the end: the export is done. The operations behind this one take no null
        // texture, so the last frame goes on, incomplete, and is not encoded.
        getVideoState().ready = false;
        flagAsIncomplete();
        return (GlTexture) frameBufferTexture.getValue(this, delegatedProperties[0]);
      }
      // The preview starts over at the trim start.
      time = getTrimSettings().getStartTimeLimit();
      player.seek(time);
      // Math.max falls back to the first part if even the trim start finds none.
      index = Math.max(composition.findPartIndexAt(time, 0, false, false), 0);
    }
    VideoCompositionSettings.VideoPartNode part = parts.get(index);
    VideoTextureRenderer texture = showPart(part);
    // The composition time is turned into a time within the part's own source.
    long sourceTime = VideoCompositionSettings.VideoPartNode.toSourceTime(part, time, true);
    boolean frameShown;
    // In a playing preview with no time jump, the decoder runs on its own and frames are never
    // waited for. It is restarted only when it is idle or when a new part has begun.
    if (!export && playing && !timeChanged) {
      if (!texture.playing || part != currentPart) {
        texture.play(sourceTime, true, false);
      }
      frameShown = true;
    } else {
      // In every other case the exact frame is awaited. Until it arrives, the render is
      // incomplete, and the frameListener starts the next render.
      frameShown = showFrameAt(texture, sourceTime);
    }
    currentPart = part;
    timeChanged = false;
    // These are cleared once a part is drawn, so the following renders of a playing preview let
    // the decoder run freely.
    compositionChanged = false;
    if (export) {
      // A render before the time moves on would hand the encoder the same frame again.
      if (frameShown && time != exportedTime) {
        exportedTime = time;
        getVideoState().setPresentationTime(time);
        // Clearing framePending lets the next frame request move the export time on.
        framePending.set(false);
      } else {
        flagAsIncomplete();
      }
    } else {
      getVideoState().setPresentationTime(time);
      if (!frameShown) {
        flagAsIncomplete();
      }
    }

    VideoSource source = part.getSource();
    GlTexture frameBuffer = (GlTexture) frameBufferTexture.getValue(this, delegatedProperties[0]);
    // The frame buffer is resized for each request, so both preview and export sizes fit.
    frameBuffer.setSize(requested.getWidth(), requested.getHeight());
    // The source size passed is never 0, even before the source reports its size.
    frameBuffer.draw(texture, requested.getRect(), Math.max(source.getWidth(), 1), Math.max(source.getHeight(), 1), true, 0);
    return frameBuffer;
  }

  /**
   * The video texture, decoding the part's source; a new part stops the previous decoding.
   */
  private VideoTextureRenderer showPart(VideoCompositionSettings.VideoPartNode part) {
    VideoTextureRenderer texture = videoTexture;
    if (texture == null) {
      texture = new VideoTextureRenderer();
      // Each decoded frame flags the operation dirty, which triggers the render that shows or
      // checks that frame.
      texture.frameListener = renderer -> {
        flagAsDirty();
        return Unit.INSTANCE;
      };
      videoTexture = texture;
    }
    // Sources are compared by identity, so parts that share a source keep the running decoder.
    if (texture.videoSource != part.getSource()) {
      texture.stop(false);
      texture.videoSource = part.getSource();
      // The new decoder state is a pooled copy of the old one, limited to the part's trim start
      // and end.
      VideoTextureRenderer.DecoderState state = VideoTextureRenderer.DecoderState.pool.copyFrom(texture.state);
      state.startPosition = part.getTrimStart();
      state.endPosition = part.getTrimEnd();
      texture.state = state;
      // Any earlier seek target referred to the old source, so the next showFrameAt seek is always
      // sent.
      seekTarget = -1;
      // Decoding starts immediately only if the texture is attached.
      if (texture.attached) {
        texture.startVideoDecoder();
      }
    }
    return texture;
  }

  /**
   * True when the texture holds the frame of sourceTime; otherwise the decoder is sent there once.
   */
  private boolean showFrameAt(VideoTextureRenderer texture, long sourceTime) {
    long frame = getFrameDuration();
    long last = texture.lastFrameTimeNs;
    // A frame is accepted from one frame before to half a frame after. At 30 fps and 1 s, a last
    // frame above 966,666,666 ns and up to 1,016,666,667 ns counts.
    if (texture.rendered.get() && last > sourceTime - frame && last <= sourceTime + frame / 2) {
      return true;
    }
    // The seek is sent only once per target, so repeated renders while waiting do not restart it.
    if (seekTarget != sourceTime) {
      seekTarget = sourceTime;
      texture.seekTo(sourceTime);
    }
    return false;
  }

  @Override
  public void onReleaseOperator() {
    // The overlay leaves the mixer, and the texture is dropped, so a later render builds a new
    // one.
    player.playOverlay(false);
    VideoTextureRenderer texture = videoTexture;
    if (texture != null) {
      texture.stop(true);
    }
    videoTexture = null;
    currentPart = null;
  }

  @Override
  public float getEstimatedMemoryConsumptionFactor() {
    return estimatedMemoryConsumptionFactor;
  }
}
