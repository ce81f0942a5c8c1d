/*
 * Shared zero-argument function that returns a new BitmapSource over GlBuffer.DEFAULT on every
 * invoke, so no two callers receive the same instance.
 */
package app.dallebex;

import app.gl.canvas.BitmapSource;
import app.gl.canvas.GlBuffer;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class BitmapSourceFactory extends Lambda implements Function0 {

  public static final BitmapSourceFactory INSTANCE = new BitmapSourceFactory();

  public BitmapSourceFactory() {
    super(0);
  }

  @Override
  public Object invoke() {
    return new BitmapSource(GlBuffer.DEFAULT, true);
  }
}
