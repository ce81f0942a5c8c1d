/*
 * Draws a straight stroked segment that can be placed between any two points. The constructors
 * settle the color and stroke width; with the mask form these come from theme or default values.
 * setLine turns the two endpoints into a start position, a length stored as width and a rotation
 * angle. drawContent then draws a horizontal line of that length in local space, which the view
 * matrix rotates into place. distanceTo measures touches in that same local space.
 */
package editor.handles;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.viddy_videoeditor.R;

import ly.img.android.SdkCore;
import ly.img.android.pesdk.utils.SnapUtilsKt;
import ly.img.android.pesdk.utils.TransformedVector;

public final class EdgeLine extends Handle {
  public final int defaultColor;
  public int color;

  public enum LineAlignment {
    TOP,
    CENTER,
    BOTTOM
  }

    /**
     * When mask bit 1 is set, the passed color is ignored and the theme line color is used
     * instead.
     */
    private static int resolveColor(int color, int mask) {
      int result = color;
      if ((mask & 1) != 0) {
        Resources res	=	SdkCore.getResources();
        Context context	=	SdkCore.getContext();
        Resources.Theme theme	=	context.getTheme();
        result = res.getColor(R.color.imgly_sprite_handle_line_color,theme);
      }
      return result;
    }

    private static float resolveWidth(float width, int mask){
      float result = width;
      // When mask bit 2 is set, the stroke width becomes 2 dp no matter what was passed.
      if ((mask & 2) != 0){
        result = 2.0F;
      }
      return result;
    }

    public EdgeLine() {
      // Mask 3 sets both bits, so the placeholder color 0 and width 0 are both replaced.
      this(0,0.0f,3);
    }



    public EdgeLine(int color, float strokeWidth) {
      this.color = color;
      this.defaultColor = color;
      float[] offset = getOffset();
      offset[0] = 0f;
      offset[1] = 0f;
      // The height equals the stroke thickness, so getSize reports at least this band for touch
      // measurement (getSize takes the larger of height and minWidth).
      height = density * strokeWidth;
      Paint paint = this.paint;
      paint.setColor(color);
      paint.setStyle(Paint.Style.STROKE);
      float stretchedDensity = density * strokeWidth;
      paint.setStrokeWidth(stretchedDensity);
    }

    // bit 1 of mask: take the theme's line color, bit 2: take the default stroke width
    public EdgeLine(int color, float strokeWidth, int mask) {
      this(resolveColor(color,mask), resolveWidth(strokeWidth,mask));
    }



    @Override
    public float distanceTo(TransformedVector pooledTouch) {
      float x;
      float x3;
      float y2;
      TransformedVector.TransformedVectorPool pooledVectorPool = TransformedVector.pool;
      TransformedVector pooledLocalTouch = pooledVectorPool.obtain();
      TransformedVector.setTransformDefault(pooledLocalTouch, getScreenMatrix(), 0.0d, 0.0d, 6, null);
      TransformedVector.setDestinationRawRadiusDefault(pooledLocalTouch, pooledTouch.getSourceX(), pooledTouch.getSourceY(), 0.0F, 0.0F, 12, null);
      float scaledWidth = super.getWidth();
      float max = density * 20F;
      float scaledLimit = Math.max((max - scaledWidth), 0.0f);
      x3 = scaledWidth + scaledLimit;
      x = pooledLocalTouch.getSourceX();
      if (x < (-scaledLimit) || x > x3) {
        x=	Float.MAX_VALUE;
      } else {
        float size = getSize();
        y2 = Math.abs((size / 2) - pooledLocalTouch.getSourceY());
        x = Math.max(y2 - getSize() / 2f, 0f);
      }
        pooledVectorPool.recycle(pooledLocalTouch);
        return x;
    }

    /**
     * Moves the start point down by 0, half or all of getSize depending on the alignment. The
     * length is the distance between the endpoints. The angle is the direction from start to stop.
     * For example, (0,0) to (10,0) gives atan2(0,-10) = 180, plus 180 = 360, which is horizontal.
     * (0,0) to (0,10) gives -90 + 180 = 90, which points down.
     */
    public final void setLine(float startPositionX, float startPositionY, float stopPositionX, float stopPositionY, LineAlignment lineAlignment) {
      position[0] = startPositionX;
      markDirty();
      float height;
      switch (lineAlignment) {
        case TOP:
                height	=	0f;
          break;
        case CENTER:
                height = getSize() / 2f;
          break;
        case BOTTOM:
          height = getSize();
          break;
        default:
          throw new IllegalStateException();
      }

      setY(startPositionY + height);
      float height2;

      float[] offset	=	getOffset();
      switch (lineAlignment) {
        case TOP:
          height2	=	0f;
          break;
        case CENTER:
          height2= 0.5F;
          break;
        case BOTTOM:
          height2 = 1.0F;
          break;
        default:

          throw new IllegalStateException();
      }
      offset[1]	= height2;
       height2 = SnapUtilsKt.distance(startPositionX, startPositionY, stopPositionX, stopPositionY);
       setWidth((height2));
       height2	=	(float) Math.toDegrees(Math.atan2(startPositionY - stopPositionY, startPositionX - stopPositionX)) + 180f;
        rotation = height2;
    }

    @Override
    public void drawContent(Canvas canvas) {
      // Copies the mutable color field into the paint on every draw, so changing that field takes
      // effect on the next frame.
      paint.setColor(color);
      canvas.drawLine(0F,0F,super.getWidth(),0F, paint);
    }

    @Override
    public void setWidth(float width) {
      this.width = width;
    }

    @Override
    public int getColor() {
      return this.defaultColor;
    }

    @Override
    public float getWidth() {
      return super.getWidth();
    }
}
