package app.editor.tools;

import app.gltexture.render.GlCanvasTexture;
import app.gltexture.RenderContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Starts as 1x1. Every draw calls setSize first, which gives the real dimensions.
 */
public final class GlTextureFactory extends Lambda implements Function0<GlCanvasTexture> {
  @Override
  public GlCanvasTexture invoke() {
    GlCanvasTexture texture = new GlCanvasTexture(1, 1);
    // 9729 is GL_LINEAR
    RenderContext.applyFilter(texture, 9729, 0, 2, null);
    return texture;
  }

  public GlTextureFactory() {
    super(0);
  }

  public static final GlTextureFactory INSTANCE = new GlTextureFactory();
}
