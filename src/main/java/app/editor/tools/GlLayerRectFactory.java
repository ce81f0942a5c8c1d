/*
 * Stateless Function0 that builds a new QuadDrawer each time it is invoked. TextLayerRenderer
 * passes the shared INSTANCE to RenderLayer.LazyValue as the factory for glLayerRectLazy.
 */
package app.editor.tools;

import app.gl.canvas.QuadDrawer;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class GlLayerRectFactory extends FunctionReferenceImpl implements Function0 {
  @Override
  public QuadDrawer invoke() {
    return new QuadDrawer();
  }

  public GlLayerRectFactory() {
    super(0, QuadDrawer.class, "<init>", "<init>()V", 0);
  }

  public static final GlLayerRectFactory INSTANCE = new GlLayerRectFactory();
}
