/*
 * Stateless Function0 that builds a new StickerProgram each time it is invoked. TextLayerRenderer
 * passes the shared INSTANCE to RenderLayer.LazyValue as the factory for glProgramStickerLazy.
 */
package app.editor.tools;

import filters.StickerProgram;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class GlProgramStickerFactory extends FunctionReferenceImpl implements Function0 {
  @Override
  public StickerProgram invoke() {
    return new StickerProgram();
  }

  public GlProgramStickerFactory() {
    super(0, StickerProgram.class, "<init>", "<init>()V", 0);
  }

  public static final GlProgramStickerFactory INSTANCE = new GlProgramStickerFactory();
}
