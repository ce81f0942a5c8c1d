/*
 * Adds snapping, a fill line and a drag label to ImgLyFloatSlider and its embedded SeekBar. User
 * progress changes are converted with progressToValue, snapped, stored in value and sent to the
 * listener with fromUser true; all other changes go to the superclass. The fill line and label are
 * drawn after the children, at x positions from positionOf. The label shows only while isTracking
 * is set, between the touch start and stop callbacks. SeekListener maps the superclass callbacks
 * onto SeekSlider-typed ones.
 */
package ly.img.android.pesdk.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The tool panels' value slider: a float slider that snaps to one value, can fill from a neutral
 * point and can label the value while it is dragged. Its listener hears only of the user's
 * changes, so values set by the panels are not written back into their settings.
 */
public class SeekSlider extends ImgLyFloatSlider {

  /**
   * A drag that ends within this part of the range from the snap value lands on it.
   */
  public static final float SNAP_RANGE = 0.03F;

  /**
   * Each default forwards to the next one, so an implementer can override onProgressChanged or the
   * simpler onSeekChanged. The casts assume the slider really is a SeekSlider.
   */
  public interface SeekListener extends ValueChangeListener {

    default void onStartTrackingTouch(SeekSlider slider, float value) {
      onSeekStarted(slider, value);
    }

    default void onProgressChanged(SeekSlider slider, float value) {
      onSeekChanged(slider, value);
    }

    default void onStopTrackingTouch(SeekSlider slider, float value) {
    }

    default void onSeekStarted(SeekSlider slider, float value) {
    }

    default void onSeekChanged(SeekSlider slider, float value) {
    }

    @Override
    default void onTrackingStarted(ImgLyFloatSlider slider) {
      onStartTrackingTouch((SeekSlider) slider, slider.getValue());
    }

    @Override
    default void onTrackingStopped(ImgLyFloatSlider slider) {
      onStopTrackingTouch((SeekSlider) slider, slider.getValue());
    }

    @Override
    default void onValueChanged(ImgLyFloatSlider slider, float value, boolean fromUser) {
      if (fromUser) {
        onProgressChanged((SeekSlider) slider, value);
      }
    }
  }

  public interface LabelFormatter {
    String format(float value);
  }

  /**
   * null turns snapping off.
   */
  public Float snapValue = null;
  /**
   * null draws no fill line, even though getNeutralStartPoint then reports min.
   */
  public Float neutralStartPoint = null;
  public LabelFormatter labelFormatter = null;
  public boolean isTracking = false;
  public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  public final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public SeekSlider(Context context, AttributeSet attrs) {
    super(context, attrs);
    float density = getResources().getDisplayMetrics().density;
    fillPaint.setColor(0xFFFFFFFF);
    fillPaint.setStrokeWidth(3 * density);
    labelPaint.setColor(0xFFFFFFFF);
    labelPaint.setTextSize(12 * density);
    labelPaint.setTextAlign(Paint.Align.CENTER);
  }

  /**
   * The value the slider settles on for a user's value: the snap value when it is near enough.
   */
  public float snap(float newValue) {
    Float snapTo = snapValue;
    // Example: with min 0 and max 100 the snap zone is 3 wide, so with snapValue 50 a value of
    // 52.5 becomes 50 and 53.5 stays. The absolute value keeps the zone positive if the range is
    // given reversed.
    if (snapTo != null && Math.abs(newValue - snapTo) <= Math.abs(max - min) * SNAP_RANGE) {
      return snapTo;
    }
    return newValue;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    if (fromUser) {
      // The snap is applied on every user step, not only when the drag ends.
      float newValue = snap(progressToValue(progress, min, max, steps));
      // Only value holds the snapped number; the bar's progress stays where the finger is until
      // onStopTrackingTouch schedules an update.
      value = newValue;
      if (listener != null) {
        listener.onValueChanged(this, newValue, true);
      }
      invalidate();
    } else {
      super.onProgressChanged(seekBar, progress, false);
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
    // Turns the drag label on; onStopTrackingTouch turns it off again.
    isTracking = true;
    super.onStartTrackingTouch(seekBar);
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    isTracking = false;
    // The bar shows where the value snapped to.
    scheduleUpdate();
    super.onStopTrackingTouch(seekBar);
    invalidate();
  }

  @Override
  public void setValue(float value) {
    super.setValue(value);
    invalidate();
  }

  public void setSnapValue(Float snapValue) {
    this.snapValue = snapValue;
  }

  /**
   * Where the fill starts; the range's start while no neutral point is set.
   */
  public float getNeutralStartPoint() {
    return neutralStartPoint != null ? neutralStartPoint : min;
  }

  public void setNeutralStartPoint(float neutralStartPoint) {
    this.neutralStartPoint = neutralStartPoint;
    invalidate();
  }

  public void setLabelFormatter(LabelFormatter labelFormatter) {
    this.labelFormatter = labelFormatter;
    invalidate();
  }

  /**
   * The horizontal position of a value on the bar's track.
   */
  public float positionOf(float atValue) {
    float trackStart = seekBar.getX() + seekBar.getPaddingLeft();
    float trackWidth = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
    // Values outside the range are clamped to its ends, and an empty range puts every value at the
    // track start. Example: a track starting at x 30 and 200 wide, with a range of -100 to 100,
    // puts value 0 at fraction 0.5 and x 130.
    float fraction = max == min ? 0F : (Math.min(Math.max(atValue, min), max) - min) / (max - min);
    return trackStart + fraction * trackWidth;
  }

  @Override
  public void dispatchDraw(Canvas canvas) {
    // Drawing after super puts the fill and the label on top of the bar.
    super.dispatchDraw(canvas);
    float centerY = seekBar.getY() + seekBar.getHeight() / 2F;
    if (neutralStartPoint != null) {
      // The fill runs from the neutral point to the value, to either side.
      canvas.drawLine(positionOf(neutralStartPoint), centerY, positionOf(value), centerY, fillPaint);
    }
    if (isTracking && labelFormatter != null) {
      // The paint centers the label on the value's x, and its baseline is the bar's top edge, so
      // the text sits above the bar.
      canvas.drawText(labelFormatter.format(value), positionOf(value), seekBar.getY(), labelPaint);
    }
  }
}
