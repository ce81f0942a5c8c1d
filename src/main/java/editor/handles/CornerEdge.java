/*
 * Draws one L-shaped corner mark of a selection frame and reports how far a touch is from the
 * point where its two arms meet. The stroke color is read once in the static block, so every
 * instance shares it. The constructor builds a single path whose arms meet at the local origin.
 * getRotation turns that same shape by a quarter-turn multiple chosen per corner, so one path
 * serves all four corners.
 */
package editor.handles;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.viddy_videoeditor.R;

import ly.img.android.SdkCore;
import ly.img.android.pesdk.utils.SnapUtilsKt;
import ly.img.android.pesdk.utils.TransformedVector;

public final class CornerEdge extends Handle {
  public static int handleColor;
  public final Path path;
  public final Corner corner;

  static {
    Resources res	=	SdkCore.getResources();
    Context context	=	SdkCore.getContext();
    Resources.Theme theme	=	context.getTheme();
    handleColor = res.getColor(R.color.imgly_sprite_handle_thumb_color,theme);
  }

  public enum Corner {
    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_RIGHT
  }



  public CornerEdge(Corner corner) {
    this.corner = corner;
    Path path = new Path();
    this.path = path;
    touchable = true;
    Paint paint = this.paint;
    paint.setColor(handleColor);
    paint.setStyle(Paint.Style.STROKE);
    // The stroke is 2 dp thick, because density converts dp to pixels.
    float stretchedDensity = density * 2.0F;
    paint.setStrokeWidth(stretchedDensity);
    // The path runs from (0, size) up to the origin, then right to (width, 0). getSize and
    // getWidth are both 14 dp, so the arms are equal. Both read density, which the UiElement
    // constructor has already set.
    path.moveTo(0, getSize());
    path.lineTo(0, 0);
    path.lineTo(getWidth(), 0);
  }

  @Override
  public float distanceTo(TransformedVector touch) {
    float x;
    float y;
    TransformedVector.TransformedVectorPool pooledVectorPool = TransformedVector.pool;
    TransformedVector pooledTouch = pooledVectorPool.obtain();
    TransformedVector.setTransformDefault(pooledTouch, getScreenMatrix(), 0.0d, 0.0d, 6, null);
    TransformedVector.setDestinationRawRadiusDefault(pooledTouch, touch.getSourceX(), touch.getSourceY(), 0.0F, 0.0F, 12, null);
    x = 0.0f;
    y = 0.0f;
    float distanceTo = SnapUtilsKt.distance(x, y, pooledTouch.getSourceX(), pooledTouch.getSourceY());
    pooledVectorPool.recycle(pooledTouch);
    return distanceTo;
  }

  @Override
  public float getSize() {
    float stretchedDensity = density * 14F;
    return stretchedDensity;
  }

  @Override
  public void drawContent(Canvas canvas) {
    canvas.drawPath(path, paint);
  }

  @Override
  public void setWidth(float width) {
    // The width is fixed at 14 dp by getWidth, so any resize fails here instead of being silently
    // ignored.
    throw new RuntimeException("Set width is not supported, change EdgeUIElement.EDGE_WIDTH_IN_DP instead.");
  }

  @Override
  public void setHeight(float height) {
    throw new RuntimeException("Set height is not supported, change EdgeUIElement.EDGE_HEIGHT_IN_DP instead.");
  }

  @Override
  public float getRotation() {
    float baseRotation = super.getRotation();
    int cornerRotation;
    switch (corner) {
      case TOP_LEFT:
        cornerRotation= 0;
        break;
      case TOP_RIGHT:
        cornerRotation	=	90;
        break;
      case BOTTOM_LEFT:
        cornerRotation=	270;
        break;
      case BOTTOM_RIGHT:
        cornerRotation= 180;
        break;


      default:
        throw new IllegalStateException();

    }
    return baseRotation+(float)cornerRotation;

  }

  @Override
  public int getColor() {
    return paint.getColor();
  }

  @Override
  public float getWidth() {
    return	density *	14F;
  }
}
