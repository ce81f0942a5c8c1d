package app.dallebex;

import filters.DuoToneProgram;
import functions.Action;
import lambdas.Lambda;

/**
 * invoke builds a new DuoToneProgram each time, while the factory itself is shared through
 * INSTANCE.
 */
public final class GalleryStateFactory extends Lambda implements Action {

  public static final GalleryStateFactory INSTANCE = new GalleryStateFactory();

  public GalleryStateFactory() {
    super(0);
  }

  @Override
  public Object invoke() {
    return new DuoToneProgram();
  }
}
