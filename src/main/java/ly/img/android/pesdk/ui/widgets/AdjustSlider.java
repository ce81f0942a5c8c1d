/*
 * A horizontal dial for an angle-like value clamped to min..max (default -360..360). It draws one
 * tick per whole unit, spaced tickSpacing dp apart and scrolled so the current value sits at the
 * center. The ticks fade out toward both edges, and a hole is cut behind the centered numeric
 * label. Dragging moves the value opposite to the finger. Every change goes through applyValue,
 * which clamps the value, refreshes the label and passes the value to the transform panel's
 * orientation offset. onSizeChanged must run before drawing is meaningful, because both bounds and
 * the fade gradient come from it.
 */
package ly.img.android.pesdk.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

import com.viddy_videoeditor.R;

import app.geometry.MultiRect;

import ly.img.android.pesdk.ui.panels.TransformToolPanel;
import ly.img.android.pesdk.utils.TouchGesture;

public class AdjustSlider extends TextView {

  public RectF bounds = new RectF();
  public ChangeListener changeListener;
  public Paint tickPaint;
  public Paint indicatorPaint;
  public Paint fadePaint;
  public float value = 0f;
  public float density = 1f;
  public RectF textBounds = new RectF();
  public float max = 360;
  public float min = -360;
  /**
   * Value captured when a touch begins; move events compute the new value relative to it, not to
   * the previous move.
   */
  public float dragStartValue = 0f;

  /**
   * Static, so the color read by the most recently constructed slider applies to all sliders.
   */
  public static int iconColor = 0x99ffffff;
  /**
   * Distance between adjacent unit ticks in dp; it is multiplied by density to get pixels.
   */
  public static float tickSpacing = 5 * 2f;

  public AdjustSlider(Context context, AttributeSet attrs) {
    super(context, attrs, 0);
    // Style resource 0 makes this read the attribute from the context's theme, with white as the
    // fallback.
    TypedArray attr = context.obtainStyledAttributes(0, new int[]{R.attr.imgly_icon_color});
    iconColor = attr.getColor(0, Color.WHITE);
    attr.recycle();

    tickPaint = new Paint();
    tickPaint.setStyle(Paint.Style.FILL);
    tickPaint.setColor(iconColor);
    tickPaint.setStrokeWidth(density * 2);

    indicatorPaint = new Paint();
    indicatorPaint.setColor(0);
    // DST_IN with a fully transparent color multiplies the destination alpha by zero, erasing the
    // ticks under the label's rectangle.
    indicatorPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

    fadePaint = new Paint();
    fadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

    // density is 1 until this line, so paint values computed earlier use the default of 1.
    density = getResources().getDisplayMetrics().density;

    setGravity(Gravity.CENTER);
    updateLabel();
  }

  public void applyValue(float newValue, boolean notify) {
    // Clamps to [min, max]. For example, 400 becomes 360 with the default limits.
    value = Math.max(Math.min(newValue, max), min);
    updateLabel();
    invalidate();
    if (changeListener != null) {
      float v = value;
      // The listener is cast to TransformToolPanel, so only that panel type can be set as the
      // listener.
      TransformToolPanel panel = (TransformToolPanel) changeListener;
      // The panel takes the value negated while its flag is set
      boolean inverted = panel.transformSettings.isHorizontalFlipped();
      panel.transformSettings.setOrientationOffset(inverted ? -v : v);
    }
  }

  @Override
  public void dispatchDraw(Canvas canvas) {
    // Draws into an offscreen layer so the DST_IN paints below affect only the ticks, not whatever
    // lies behind the view.
    canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG);
    float centerY = bounds.centerY();
    float w = bounds.width();

    float currentValue = value;

    MultiRect tickArea = MultiRect.obtain(0f, 0f, 2f * density, 2f * density);

    // The visible width in units is w / (tickSpacing·density). For example, w=300 px at density 3
    // spans 10 units, so value 4.5 gives start -1 and end 10.
    int start = (int) Math.floor(currentValue - (w / (tickSpacing * density)) / 2);
    int end = (int) Math.ceil(currentValue + (w / (tickSpacing * density)) / 2);
    // Value shown at the left edge of the slider
    float painfulOffset = currentValue - (w / (tickSpacing * density)) / 2;
    for (int i = start; i < end; i++) {
      if (i >= min && i <= max) {
        // Maps unit i to its pixel position. With the numbers above, the left edge value is -0.5,
        // so tick 0 lands at (0+0.5)·30 = 15 px.
        float left = (i - painfulOffset) * tickSpacing * density;
        // The zero tick is drawn 6 dp tall instead of 2 dp so it stands out as the reference mark.
        if (i == 0) {
          MultiRect zero = MultiRect.obtain(left, centerY - 3 * density, left + 2 * density, centerY + 3 * density);
          canvas.drawRect(zero, tickPaint);
          zero.recycle2();
        } else {
          tickArea.offsetTo(left, centerY - 1 * density);
          canvas.drawRect(tickArea, tickPaint);
        }
      }
    }
    tickArea.recycle2();

    // The gradient runs transparent, black, transparent; under DST_IN it keeps the ticks opaque at
    // the center and fades them to nothing at both edges.
    canvas.drawRect(bounds, fadePaint);
    canvas.drawRect(textBounds, indicatorPaint);

    canvas.restore();
    // The label text is drawn after the layer is restored, so it sits in the hole cut by
    // indicatorPaint and is not faded.
    super.dispatchDraw(canvas);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    super.onTouchEvent(event);
    TouchGesture touchGesture = TouchGesture.obtain(event);
    if (touchGesture.ready) {
      dragStartValue = value;
    } else {
      TouchGesture.TransformDiff gesture = touchGesture.computeDiff();
      // A finger drag to the right lowers the value, so the ticks follow the finger. For example,
      // xDiff=60 px at density 3 subtracts 60/30 = 2 units.
      applyValue(dragStartValue - gesture.xDiff / (tickSpacing * density), true);
      gesture.recycle2();
    }
    touchGesture.recycle2();
    return true;
  }

  public void updateLabel() {
    // The value is truncated to tenths toward zero. For example, 12.37 gives 123 and the text
    // "12.3", while 12.0 gives 120 and the text "12" with no decimal.
    int inTenth = Math.round((int) (value * 10));
    setText((inTenth % 10 == 0 ? (int) (inTenth / 10) : (inTenth / 10.0)) + "");
    float textWidth = getPaint().measureText(getText().toString());
    Paint.FontMetrics metrics = getPaint().getFontMetrics();
    float textHeight = metrics.bottom - metrics.top;

    // The label box is centered in the current bounds, which stay empty until onSizeChanged has
    // run.
    textBounds.set(
        bounds.centerX() - textWidth / 2f,
        bounds.centerY() - textHeight / 2f,
        bounds.centerX() + textWidth / 2f,
        bounds.centerY() + textHeight / 2f
    );
  }

  public void setChangeListener(ChangeListener changeListener) {
    this.changeListener = changeListener;
  }

  public float getMax() {
    return max;
  }

  public void setMax(float max) {
    this.max = max;
  }

  public float getMin() {
    return min;
  }

  public void setMin(float min) {
    this.min = min;
  }

  public float getValue() {
    return value;
  }

  public void setValue(float newValue) {
    applyValue(newValue, false);
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    bounds.set(0, 0, w, h);

    // Horizontal gradient across the full width with an opaque middle, used by fadePaint for the
    // edge fade.
    LinearGradient shader = new LinearGradient(0, 0, w, 0, new int[]{
        0, Color.BLACK, 0
    }, new float[]{
        0, 0.5f, 1f
    }, Shader.TileMode.CLAMP);

    fadePaint.setShader(shader);

    invalidate();
  }

  public interface ChangeListener {
  }
}
