package app.dallebex;

import filters.Lut3dProgram;
import functions.Action;
import lambdas.Lambda;

/**
 * Each invoke returns a separate Lut3dProgram, and only the factory is shared.
 */
public final class AssetStateFactory extends Lambda implements Action {

  public static final AssetStateFactory INSTANCE = new AssetStateFactory();

  public AssetStateFactory() {
    super(0);
  }

  @Override
  public Object invoke() {
    return new Lut3dProgram();
  }
}
