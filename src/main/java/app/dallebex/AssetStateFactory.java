/*
 * Zero-argument function whose shared INSTANCE builds a new Lut3dProgram on every invoke call;
 * super(0) sets the lambda's arity to zero.
 */
package app.dallebex;

import filters.Lut3dProgram;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AssetStateFactory extends Lambda implements Function0 {

  public static final AssetStateFactory INSTANCE = new AssetStateFactory();

  public AssetStateFactory() {
    super(0);
  }

  @Override
  public Object invoke() {
    return new Lut3dProgram();
  }
}
