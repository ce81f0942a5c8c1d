/*
 * create returns a new Paint on every call with only anti-aliasing set as asked; the private
 * constructor leaves only this static method.
 */
package text.drawable;

import android.graphics.Paint;

/**
 * Makes the paints the editor's views draw with.
 */
public final class PaintFactory {
  private PaintFactory() {
  }

  public static Paint create(boolean antiAlias) {
    Paint paint = new Paint();
    paint.setAntiAlias(antiAlias);
    return paint;
  }
}
