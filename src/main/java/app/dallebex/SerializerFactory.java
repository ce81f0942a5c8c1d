/*
 * Shared zero-argument function that returns a separate new DefaultImageProgram on every invoke;
 * the class itself holds no state.
 */
package app.dallebex;

import app.render.program.DefaultImageProgram;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SerializerFactory extends Lambda implements Function0 {

  public static final SerializerFactory INSTANCE = new SerializerFactory();

  public SerializerFactory() {
    super(0);
  }

  @Override
  public Object invoke() {
    return new DefaultImageProgram();
  }
}
