/*
 * Shared zero-argument function that returns a separate new DuoToneProgram on every invoke; the
 * class itself holds no state.
 */
package app.dallebex;

import filters.DuoToneProgram;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class GalleryStateFactory extends Lambda implements Function0 {

  public static final GalleryStateFactory INSTANCE = new GalleryStateFactory();

  public GalleryStateFactory() {
    super(0);
  }

  @Override
  public Object invoke() {
    return new DuoToneProgram();
  }
}
