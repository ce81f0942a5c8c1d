package ly.img.android.pesdk.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.viddy_videoeditor.R;

import base.BaseWidget;

import math.Interpolation;

/**
 * ImgLyFloatSlider class
 *
 * A slider for float values, backed by an integer SeekBar.
 */
public class ImgLyFloatSlider extends BaseWidget implements SeekBar.OnSeekBarChangeListener {

  public interface ValueChangeListener {

    /**
     * Called when the user starts dragging the slider.
     */
    void onTrackingStarted(final ImgLyFloatSlider slider);

    /**
     * Called when the user stops dragging the slider.
     */
    void onTrackingStopped(final ImgLyFloatSlider slider);

    /**
     * Called when the slider value changes.
     *
     * @param fromUser Is true when the change comes from the user.
     */
    void onValueChanged(final ImgLyFloatSlider slider, final float value, final boolean fromUser);
  }

  public final SeekBar seekBar;
  public float min = 0F;
  public float max = 1F;
  public int steps = 1000;
  public float value = 0F;
  public ValueChangeListener listener;
  public ProgressUpdater pendingUpdate = null;

  public ImgLyFloatSlider(final Context context, final AttributeSet attrs) {
    super(context, attrs, 0);
    final View view =
        RelativeLayout.inflate(context, R.layout.imgly_widget_slider, this);
    seekBar = view.findViewById(R.id.seekBarSlider);
    seekBar.setOnSeekBarChangeListener(this);
  }

  /**
   * Several setter calls before the posted updater runs all share that one updater. Its fields are
   * rewritten on every call, so it applies the last values.
   */
  public final void scheduleUpdate() {
    if (pendingUpdate == null) {
      final ProgressUpdater updater = pendingUpdate = new ProgressUpdater();
      post(updater);
    }
    pendingUpdate.value = value;
    pendingUpdate.steps = steps;
    pendingUpdate.min = min;
    pendingUpdate.max = max;
  }

  /**
   * Converts the given value to a progress
   */
  public static int valueToProgress(
      final float value,
      final float min,
      final float max,
      final int steps) {
    // Clamps value to [min, max] and scales it to [0, steps]. With min 0, max 1 and steps 1000,
    // value 0.25 gives 250 and value 2 gives 1000. When max equals min the division gives NaN and
    // the result is 0.
    return Math.round(((Math.min(Math.max(value, min), max) - min) / (max - min)) * steps);
  }

  /**
   * Converts the given progress to a value
   */
  public static float progressToValue(
      final int progress,
      final float min,
      final float max,
      final int steps) {
    // Progress is clamped to [0, steps] before it becomes a fraction.
    return Interpolation
        .lerp(max, min, (float) Math.min(Math.max(progress, 0), steps) / steps, min);
  }

  /**
   * Gets the maximum progress value, depending on "MAX" and "STEPS"
   */
  public final int getMaxProgress() {
    // With max above min this equals steps.
    return valueToProgress(max, min, max, steps);
  }

  /**
   * Gets the maximum value
   */
  public float getMax() {
    return max;
  }

  /**
   * Gets the minimum value
   */
  public float getMin() {
    return min;
  }

  /**
   * Gets the progress in a value between 0 and 1(inclusive)
   */
  public float getPercentageProgress() {
    // Reads the SeekBar, which lags behind the setters until the posted update has run.
    return (float) seekBar.getProgress() / getMaxProgress();
  }

  /**
   * Gets the number of steps
   */
  public int getSteps() {
    return steps;
  }

  /**
   * Gets the value
   */
  public float getValue() {
    return value;
  }

  @Override
  public void onProgressChanged(
      final SeekBar seekBar,
      final int progress,
      final boolean fromUser) {
    final float newValue = progressToValue(progress, min, max, steps);
    // Only user changes update value. A programmatic setProgress keeps the exact float that was
    // set rather than one snapped to a step.
    if (fromUser) {
      value = newValue;
    }

    if (listener != null) {
      listener.onValueChanged(this, newValue, fromUser);
    }
  }

  @Override
  public void onStartTrackingTouch(final SeekBar seekBar) {
    if (listener != null) {
      listener.onTrackingStarted(this);
    }
  }

  @Override
  public void onStopTrackingTouch(final SeekBar seekBar) {
    if (listener != null) {
      listener.onTrackingStopped(this);
    }
  }

  @Override
  public boolean onTouchEvent(final MotionEvent event) {
    super.onTouchEvent(event);
    // Touches anywhere on the widget drive the SeekBar, shifted into its horizontal coordinates.
    // The event is always consumed.
    event.offsetLocation(-seekBar.getX(), 0);
    seekBar.onTouchEvent(event);
    return true;
  }

  /**
   * Sets the maximum value
   */
  public void setMax(final float max) {
    this.max = max;
    scheduleUpdate();
  }

  /**
   * Sets the minimum value
   */
  public void setMin(final float min) {
    this.min = min;
    scheduleUpdate();
  }

  /**
   * Sets the listener for value and tracking changes
   * @param listener A listener, null to unset.
   */
  public void setOnSeekBarChangeListener(final ValueChangeListener listener) {
    this.listener = listener;
  }

  /**
   * Sets the slider position with a value between 0 and 1(inclusive)
   *
   * @param percent A progress, between 0 and 1
   */
  public void setPercentageProgress(final float percent) {
    // The percentage is first rounded to a whole step, then turned back into a value.
    setValue(progressToValue(Math.round(percent * getMaxProgress()), min, max, steps));
  }

  /**
   * Sets the number of steps
   */
  public void setSteps(final int steps) {
    this.steps = steps;
    scheduleUpdate();
  }

  /**
   * Sets the value
   */
  public void setValue(final float value) {
    this.value = value;
    scheduleUpdate();
  }

  /**
   * Applies the latest value and range to the SeekBar when posted.
   */
  public class ProgressUpdater implements Runnable {

    public float value;
    public float min;
    public float max;
    public int steps;

    @Override
    public void run() {
      // Cleared first so a setter called afterwards schedules a new update.
      pendingUpdate = null;
      final float value = this.value;
      final float min = this.min;
      final float max = this.max;
      final int steps = this.steps;
      // The maximum is set before the progress so the new progress is not clamped to the old
      // maximum.
      seekBar.setMax(getMaxProgress());
      seekBar.setProgress(valueToProgress(value, min, max, steps));
    }
  }
}
