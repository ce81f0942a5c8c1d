/*
 * Function0 that creates a 1×1 GlCanvasTexture with linear filtering and clamp-to-edge wrapping.
 * TextBitmapTask and onDrawLayer call setSize to give it its real size before they draw into it.
 */
package app.editor.tools;

import android.opengl.GLES20;

import app.gltexture.render.GlCanvasTexture;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class GlTextureFactory extends Lambda<GlCanvasTexture> implements Function0<GlCanvasTexture> {
  @Override
  public GlCanvasTexture invoke() {
    GlCanvasTexture texture = new GlCanvasTexture(1, 1);
    // 9729 is GL_LINEAR
    texture.setParameters(9729, GLES20.GL_CLAMP_TO_EDGE);
    return texture;
  }

  public GlTextureFactory() {
    super(0);
  }

  public static final GlTextureFactory INSTANCE = new GlTextureFactory();
}
