/*
 * Shared zero-argument function that returns a new GlTexture2, typed as RenderContext, with its
 * four parameters already set, so every caller receives a configured texture.
 */
package app.dallebex;

import app.gltexture.RenderContext;
import app.gltexture.GlTexture2;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class TextureParamsFactory extends Lambda implements Function0 {

  public static final TextureParamsFactory INSTANCE = new TextureParamsFactory();

  public TextureParamsFactory() {
    super(0);
  }

  @Override
  public Object invoke() {
    RenderContext glFunction = new GlTexture2();
    // GL_NEAREST filtering, GL_CLAMP_TO_EDGE wrapping
    glFunction.setParameters(9728, 9728, 33071, 33071);
    return glFunction;
  }
}
