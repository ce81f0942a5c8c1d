package app.dallebex;

import app.render.program.DefaultImageProgram;
import functions.Action;
import lambdas.Lambda;

/**
 * Each invoke returns a new DefaultImageProgram, and only the factory is shared.
 */
public final class SerializerFactory extends Lambda implements Action {

  public static final SerializerFactory INSTANCE = new SerializerFactory();

  public SerializerFactory() {
    super(0);
  }

  @Override
  public Object invoke() {
    return new DefaultImageProgram();
  }
}
