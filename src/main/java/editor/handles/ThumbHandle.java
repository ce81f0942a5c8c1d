/*
 * Draws a bitmap decoded from a resource id and measures how far a touch is from its local origin.
 * The alignment chooses the anchor: centred, or bottom-centre. The element's width and height are
 * the bitmap's pixel size, so the drawing is never scaled.
 */
package editor.handles;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.geometry.MultiRect;

import ly.img.android.SdkCore;
import ly.img.android.pesdk.utils.BitmapFactoryUtils;
import ly.img.android.pesdk.utils.SnapUtilsKt;
import ly.img.android.pesdk.utils.TransformedVector;

public final class ThumbHandle extends Handle {

  public final Bitmap thumbBitmap;

  public ThumbHandle(ThumbAlignment alignment, int resId) {
    Bitmap thumbBitmap = BitmapFactoryUtils.decodeResource(SdkCore.getResources(), resId);
    this.thumbBitmap = thumbBitmap;
    // Both enum constants are handled. Any other value would leave the anchor at UiElement's
    // default of (0, 0).
    switch (alignment) {
      case CENTER:
        anchor[0] = 0.5f;
        anchor[1] = 0.5f;
        break;
      case BOTTOM:
        anchor[0] = 0.5f;
        anchor[1] = 1.0f;
        break;
    }

    setWidth(thumbBitmap.getWidth());
    setHeight(thumbBitmap.getHeight());
    touchable = true;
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
  public void drawContent(Canvas canvas) {
    MultiRect sourceRect;
    Bitmap bitmap = thumbBitmap;
    int width2 = bitmap.getWidth();
    Bitmap bitmap2 = thumbBitmap;
    // The destination rect matches the bitmap's own size at the local origin, so it is drawn at
    // 1:1. The pooled rect is recycled after drawing.
    sourceRect = MultiRect.obtainFromInts(0, 0, width2, bitmap2.getHeight());
    canvas.drawBitmap(thumbBitmap, null, sourceRect, paint);
    sourceRect.recycle2();
  }

  @Override
  public int getColor() {
    // -1 is 0xFFFFFFFF, opaque white. UiElement.draw compares this with the highlight color to
    // decide whether to invert.
    return -1;
  }

  public enum ThumbAlignment {
    CENTER,
    BOTTOM
  }
}
