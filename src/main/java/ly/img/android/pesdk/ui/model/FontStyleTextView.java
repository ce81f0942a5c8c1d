/*
 * A TextView that draws its text as a filled vector path centred in the view, instead of the
 * normal text layout. The paint, path and bounds are allocated once and reused on every draw call.
 * The path is built at ten times the text size and drawn through a canvas scaled by 0.1.
 */
package ly.img.android.pesdk.ui.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import app.geometry.MultiRect;

/**
 * FontStyleTextView draws a font preview in text view
 */
public class FontStyleTextView extends TextView {


  public final MultiRect drawBounds;
  public final TextPaint drawPaint;
  public final Path drawPath;

  public FontStyleTextView(Context context, AttributeSet attrs) {
    super(context, attrs, 0);
    setIncludeFontPadding(false);
    // Selects a software layer below API level 28 and a hardware layer from 28 on.
    setLayerType(Build.VERSION.SDK_INT < 28 ? LAYER_TYPE_SOFTWARE : LAYER_TYPE_HARDWARE, null);
    MultiRect bounds = MultiRect.obtainPermanent();
    this.drawBounds = bounds;
    TextPaint paint = new TextPaint();
    paint.setStyle(Paint.Style.FILL);
    this.drawPaint = paint;
    this.drawPath = new Path();
  }

  /**
   * {@inheritDoc}
   */
  @SuppressLint("MissingSuperCall")
  @Override
  public void draw(Canvas canvas) {
    ColorStateList textColors = getTextColors();
    // Uses the colour for the current drawable state, for example pressed or selected, and falls
    // back to the list's default colour.
    this.drawPaint.setColor(
        textColors.getColorForState(getDrawableState(), getTextColors().getDefaultColor()));
    this.drawPaint.setTypeface(getTypeface());
    this.drawPaint.setTextSize(getTextSize() * 10);
    String text = getText().toString();
    this.drawPaint.getTextPath(text, 0, text.length(), 0.0f, 0.0f, this.drawPath);
    // With exact set to false, the bounds come from the path's control points and can be a little
    // larger than the glyph outline.
    this.drawPath.computeBounds(this.drawBounds, false);
    canvas.scale(0.1f, 0.1f, ((float) getWidth()) / 2.0f, ((float) getHeight()) / 2.0f);
    // This shifts the bounds' centre to (width/2, height/2), which is the scale pivot, so the text
    // stays centred after scaling.
    canvas.translate(
        (-this.drawBounds.left) + ((((float) getWidth()) - this.drawBounds.width()) / 2.0f),
        (-this.drawBounds.top) + ((((float) getHeight()) - this.drawBounds.height()) / 2.0f));
    canvas.drawPath(this.drawPath, this.drawPaint);
  }

  /**
   * Returns the bounds buffer reused during draw
   *
   * @return  MultiRect
   */
  public final MultiRect getDrawBounds() {
    return this.drawBounds;
  }

  /**
   * The used paint object
   *
   * @return  TextPaint
   */
  public final TextPaint getDrawPaint() {
    return this.drawPaint;
  }

  /**
   * Returns the Path used for drawing in the view
   *
   * @return  Path
   */
  public final Path getDrawPath() {
    return this.drawPath;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void setLayerType(int layerType, Paint paint) {
    // Declaring this final means the call in the constructor cannot reach a subclass override.
    super.setLayerType(layerType, paint);
  }
}
