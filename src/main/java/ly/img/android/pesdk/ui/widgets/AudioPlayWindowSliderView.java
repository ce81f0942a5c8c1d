/*
 * Draws the audio overlay's waveform as vertical bars under a fixed selection window, with handle
 * bitmaps at the window edges. The window is two thirds of the view wide and 46 dp tall, centered
 * in the view. The visible time span equals the remaining trim duration, and dragging shifts the
 * overlay's start time under the window. Settings come from lazy providers. setAudioSource swaps
 * the PCM wrapper under sourceLock and invalidates the background waveform updater. onDraw maps
 * nanoseconds to pixels through getNanosecondsPerPixel and getStartOffsetInPixel. During a drag,
 * start times are snapped, a tooltip shows the offset, and on release the video seeks back to the
 * trim start.
 */
package ly.img.android.pesdk.ui.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.viddy_videoeditor.R;

import app.geometry.MultiRect;
import app.geometry.PooledNode;

import app.gltexture.IdentityStrings;

import app.editor.ui.AudioOverlaySettingsProvider;
import app.editor.ui.SelectHandleLoader;
import app.editor.ui.TooltipView;
import app.editor.ui.TrimSettingsProvider;
import app.editor.ui.VideoStateProvider;
import app.editor.ui.WaveformLoader;

import asset.AudioItem;

import kotlin.math.MathKt;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlin.collections.ArraysKt;

import kotlin.concurrent.ThreadsKt;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.pesdk.backend.decoder.AudioSource;
import ly.img.android.pesdk.backend.model.state.AudioOverlaySettings;
import ly.img.android.pesdk.backend.model.state.TrimSettings;
import ly.img.android.pesdk.backend.model.state.VideoState;
import ly.img.android.pesdk.utils.ThreadUtils;
import ly.img.android.pesdk.utils.MathUtils;
import ly.img.android.pesdk.utils.PcmAudioData;
import ly.img.android.pesdk.utils.SnapUtilsKt;
import ly.img.android.pesdk.utils.TouchGesture;

import views.BaseWaveformView;

import kotlin.jvm.internal.Intrinsics;

public class AudioPlayWindowSliderView extends BaseWaveformView {
  /**
   * Bar colors: white inside the window after the playhead, blue inside the window before the
   * playhead, and grey outside the window.
   */
  public static int selectedColor = 0xffffffff;
  public static int playedColor = 0xff2677fd;
  public static int outsideColor = 0xff606060;
  public final Lazy audioOverlaySettingsLazy = LazyKt.lazy(new AudioOverlaySettingsProvider(this));
  public final Lazy trimSettingsLazy = LazyKt.lazy(new TrimSettingsProvider(this));
  public final Lazy videoStateLazy = LazyKt.lazy(new VideoStateProvider(this));
  /**
   * Snap points in milliseconds. Index 0 stays at 0, and index 1 is set on touch down to the start
   * at which the window's end meets the audio's end.
   */
  public final float[] scrollOffset = new float[]{0, 0};
  public final Paint bitmapPaint;
  public final Paint waveformPaint;
  public final ThreadUtils.WorkerThreadRunnable waveFormUpdater;
  public PcmAudioData audioSourceWrapper;
  /**
   * Waveform samples indexed by time via nanosToSampleScale. Indexes past the end are drawn as
   * amplitude 1.
   */
  public short[] waveform = new short[1];
  public Bitmap rightHandleBitmap;
  public Bitmap leftHandleBitmap;
  public TooltipView trimLabel;
  public ReentrantLock sourceLock = new ReentrantLock();

  public ReentrantLock drawLock = new ReentrantLock();
  public float dragStartPosition;
  /**
   * Duration of the current audio source; it is 1 when there is no source.
   */
  public long durationNanos = 1L;

  /**
   * A sample of this size draws a bar exactly the window's height. For example, 250 draws half the
   * height, because waveScale is half the window height divided by this value.
   */
  public int amplitudeDivisor = 500;

  /**
   * Converts nanoseconds to a waveform index, giving one sample per 10 ms. For example, 1 s = 1e9
   * ns maps to index 100.
   */
  public double nanosToSampleScale = 1e-07;

  public AudioPlayWindowSliderView(Context context, AttributeSet attributeSet) {
    super(context, attributeSet, 0);
    Paint novePaint = new Paint();
    novePaint.setFilterBitmap(true);

    bitmapPaint = novePaint;

    Paint paint;
    paint = new Paint();
    paint.setColor(0xffffffff);
    paint.setStrokeCap(Paint.Cap.ROUND);
    paint.setStrokeWidth(3f * density);
    paint.setAntiAlias(true);
    waveformPaint = paint;

    // Background worker that rebuilds the waveform; setAudioSource invalidates it whenever the
    // source changes.
    waveFormUpdater = new WaveformLoader("updateWaveForm", null,
        IdentityStrings.appendIdentity(null, new StringBuilder("updateWaveForm")), this);
    // Starts a background thread running SelectHandleLoader with this view. The handle bitmaps
    // stay null until they are set, and onDraw skips them while they are null.
    ThreadsKt.thread(true, false, null, null, -1, new SelectHandleLoader(this));
    // Clears the will-not-draw flag so Android calls onDraw for this view.
    setWillNotDraw(false);
  }

  private float getNanosecondsPerPixel() {
    // Remaining trim duration spread over the window width, floored at 1. For example, 10 s on a
    // 900 px view (600 px window) gives about 1.67e7 ns, or 16.7 ms, per pixel.
    return Math.max((float) (getTrimSettings().getRemainingDuration() / getAudioSelectionAreaSize()), 1.0F);
  }

  private void setStartInNanoseconds(long nanoseconds) {
    AudioOverlaySettings overlaySettings = getAudioOverlaySettings();
    // The start may go negative, down to minus the remaining duration, which places the audio
    // later than the trim start. Without an audio source the upper limit is 0.
    long lowerLimit = -getTrimSettings().getRemainingDuration();
    long upperLimit;
    AudioSource audioSource;
    AudioItem audioItem = getAudioOverlaySettings().getAudioOverlay();
    if (audioItem != null && (audioSource = audioItem.audioSource) != null) {
      upperLimit = audioSource.getDurationInNanoseconds();
    } else {
      upperLimit = 0L;
    }

    long clamped = MathUtils.clampLong(nanoseconds, lowerLimit, upperLimit);
    // Writes the clamped value through the settings' delegated property at PROPERTIES[1].
    overlaySettings.startInNanoseconds.setValue(overlaySettings, AudioOverlaySettings.PROPERTIES[1], clamped);
  }

  public MultiRect createSelectionRect(PooledNode pooledNode) {
    // The window is two thirds of the view's width and 46 dp tall; the offset below centers it in
    // both directions.
    MultiRect areaRect = MultiRect.obtainWithEdge(pooledNode, 0f, 0f, getAudioSelectionAreaSize(), 46 * density);
    areaRect.offsetTo(
        (getWidth() - areaRect.width()) / 2,
        (getHeight() - areaRect.height()) / 2
    );
    return areaRect;
  }

  public AudioSource getAudioSource() {
    if (audioSourceWrapper != null) {
      return audioSourceWrapper.source;
    }
    return null;
  }

  private float getAudioSelectionAreaSize() {
    return getWidth() * (2f / 3f);
  }

  private AudioOverlaySettings getAudioOverlaySettings() {
    return (AudioOverlaySettings) audioOverlaySettingsLazy.getValue();
  }

  private TrimSettings getTrimSettings() {
    return (TrimSettings) trimSettingsLazy.getValue();
  }

  private VideoState getVideoState() {
    return (VideoState) videoStateLazy.getValue();
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    updateAudioSource();
  }

  public void updateAudioSource() {
    AudioSource audioSource;
    AudioItem audioItem = getAudioOverlaySettings().getAudioOverlay();

    if (audioItem != null && audioItem.audioSource != null) {
      // Builds a new AudioSource on every attach. setAudioSource compares it by equality, so an
      // equal source causes no reload.
      audioSource = AudioSource.Companion.create(audioItem.audioSource);
    } else {
      audioSource = null;
    }

    setAudioSource(audioSource);
  }

  private float getMillisecondsPerPixel() {
    return getNanosecondsPerPixel() / 1000000;
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    MultiRect areaRect = createSelectionRect(null);

    if (getAudioSource() != null && getNanosecondsPerPixel() > 0) {
      int width = getWidth();
      short[] waveShape = this.waveform;

      float halfSelectionHeight = areaRect.centerY();
      float waveScale = areaRect.height() / 2 / amplitudeDivisor;
      // Playhead position relative to the trim start; adding the overlay start gives the matching
      // position inside the audio.
      long offset = getVideoState().presentationTime - getTrimSettings().getStartTimeLimit();
      long seekPosition = getAudioOverlaySettings().getStartInNanoseconds() + offset;
      float startOffset = getStartOffsetInPixel();
      // Bars left of this position are drawn as already played
      float playedEdge = seekPosition / getNanosecondsPerPixel() + startOffset;
      // Time between bars, equal to 7 dp worth of nanoseconds. With the pixel scale truncated to
      // 0, nothing is drawn.
      long waveFormDiv = (long) (getNanosecondsPerPixel() * 7.0F * density);

      if (waveFormDiv > 0) {
        long firstVisible = MathKt.roundToLong((0 - getStartOffsetInPixel()) * getNanosecondsPerPixel());
        long lastVisible = MathKt.roundToLong((width - getStartOffsetInPixel()) * getNanosecondsPerPixel());

        // Starts at a multiple of the bar spacing so bars stay fixed to audio time while
        // scrolling. For example, firstVisible 250 with spacing 100 starts at 200.
        for (long counter = firstVisible - firstVisible % waveFormDiv; counter < lastVisible; counter += waveFormDiv) {
          float pixelOffset = getStartOffsetInPixel();
          float x = counter / getNanosecondsPerPixel() + pixelOffset;
          waveformPaint.setColor((x < areaRect.left || x > areaRect.right) ? outsideColor : ((x < playedEdge) ? playedColor : selectedColor));
          Short shortValue = ArraysKt.getOrNull(waveShape, MathKt.roundToInt(counter * nanosToSampleScale));
          // Missing samples use amplitude 1, so positions past the waveform still draw a minimal
          // bar.
          float amplitude = (shortValue != null ? shortValue.shortValue() : (short) 1) * waveScale;

          float startLine = halfSelectionHeight - amplitude;
          float endLine = halfSelectionHeight + amplitude;
          canvas.drawLine(x, startLine, x, endLine, waveformPaint);
        }
      }
    }

    Bitmap leftHandle = leftHandleBitmap;
    if (leftHandle != null) {
      canvas.drawBitmap(leftHandle, areaRect.left, ((float) getHeight() - leftHandle.getHeight()) / 2, bitmapPaint);
    }
    Bitmap rightHandle = rightHandleBitmap;
    if (rightHandle != null) {
      canvas.drawBitmap(rightHandle, areaRect.right - rightHandle.getWidth(), ((float) getHeight() - rightHandle.getHeight()) / 2, bitmapPaint);
    }

    areaRect.recycle2();
  }

  @Override
  @SuppressLint("ClickableViewAccessibility")
  public boolean onTouchEvent(MotionEvent rawEvent) {
    // The gesture, and later its diff, are attached to this pooled node, which is recycled once
    // after super.onTouchEvent.
    PooledNode event = (PooledNode) PooledNode.POOL.obtain();
    TouchGesture touchGesture;
    touchGesture = TouchGesture.obtain(rawEvent);
    event.root.setOwner(touchGesture);
    event.setRoot(touchGesture);
    if (touchGesture.ready) {
      this.getVideoState().notifyStateChange("VideoState.SEEK_START", false);
      // Audio duration minus remaining trim duration, in ms. For example, 30 s of audio with 10 s
      // remaining gives 20000, where the window's end meets the audio's end.
      scrollOffset[1] = (durationNanos - getTrimSettings().getRemainingDuration()) / 1000000L;
      // Snaps the drag origin within 10 dp worth of milliseconds of 0 or the end point. The
      // tooltip is pinned above the window's left edge.
      dragStartPosition = SnapUtilsKt.snapToPoints(getStartInNanoseconds() / 1000000L, scrollOffset, density * 10 * getMillisecondsPerPixel(), true);
      TooltipView tooltipView = TooltipView.companion.attachTo(this, "");
      RectF areaRect = createSelectionRect(event);
      tooltipView.pointTo(areaRect.left, areaRect.centerY() - 28 * density);

      trimLabel = tooltipView;
    } else if (touchGesture.isActionUp()) {
      // On release the video jumps back to the trim start and the seek started on touch down is
      // closed.
      this.getVideoState().requestSeek(this.getTrimSettings().getStartTimeLimit());
      this.getVideoState().notifyStateChange("VideoState.SEEK_STOP", false);
      TooltipView tooltipView = trimLabel;
      if (tooltipView != null) {
        tooltipView.deAttach();
      }
      trimLabel = null;
    } else {
      TouchGesture.TransformDiff transformDiff = touchGesture.computeDiff();
      event.root.setOwner(transformDiff);
      event.setRoot(transformDiff);
      // A rightward drag moves the start earlier. The result is snapped in milliseconds and then
      // multiplied by 1e6 back to nanoseconds before clamping.
      setStartInNanoseconds(MathKt.roundToLong(SnapUtilsKt.snapToPointsReportingSnap(
          dragStartPosition - transformDiff.xDiff * getMillisecondsPerPixel(),
          scrollOffset,
          density * 10 * getMillisecondsPerPixel(),
          true,
          null) * 1000000));
      TooltipView tooltipView = trimLabel;
      if (tooltipView != null) {
        long duration = getStartInNanoseconds();
        // The tooltip splits the absolute value into minutes and seconds and prefixes "- " for
        // negative starts. For example, -75 s gives minutes 1, seconds 15.
        long x = Math.abs(TimeUnit.SECONDS.convert(duration, TimeUnit.NANOSECONDS));
        long minutes = x / 60L;
        long seconds = Math.abs(x - 60 * minutes);
        String text = (duration < 0 ? "- " : "") + getResources().getString(R.string.vesdk_audio_trim_duration, minutes, seconds);
        TooltipView.Companion companion = TooltipView.companion;
        float x2 = tooltipView.thumbX;
        float y = tooltipView.thumbY;
        tooltipView.setText(text);
        tooltipView.pointTo(x2, y);
      }
    }

    boolean result = super.onTouchEvent(rawEvent);

    event.recycle2();

    return result;
  }

  public void setAudioSource(AudioSource audioSource) {
    sourceLock.lock();
    try {
      // An equal source leaves the wrapper, the duration and the waveform untouched.
      if (Intrinsics.areEqual(audioSourceWrapper != null ? audioSourceWrapper.source : null, audioSource)) {
        return;
      }
      if (audioSource != null) {
        audioSourceWrapper = new PcmAudioData(audioSource);
        durationNanos = audioSource.getDurationInNanoseconds();
      } else {
        audioSourceWrapper = null;
        durationNanos = 1L;
      }
      waveFormUpdater.invalidate();

    } finally {
      sourceLock.unlock();
    }
  }

  public static final float nanosecondsPerPixelOf(AudioPlayWindowSliderView view) {
    return view.getNanosecondsPerPixel();
  }

  private long getStartInNanoseconds() {
    return this.getAudioOverlaySettings().getStartInNanoseconds();
  }

  private float getStartOffsetInPixel() {
    // Window's left margin (one sixth of the width) minus the start converted to pixels. For
    // example, at 900 px width and 16.7 ms per px, a 5 s start gives 150 − 300 = −150 px.
    return (getWidth() - getWidth() * 0.6666667F) / 2 - getAudioOverlaySettings().getStartInNanoseconds() / getNanosecondsPerPixel();
  }
}
