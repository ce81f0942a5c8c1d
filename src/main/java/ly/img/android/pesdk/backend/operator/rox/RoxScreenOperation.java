/*
 * Each frame, maps the view's outline back through the inverse of the show state's transformation
 * to find the part of the crop that is on screen. It requests only that overlap from the earlier
 * operations, at a sample of image pixels per screen pixel, and draws it through a shape that
 * places it in the view. The colour pipette is read back only after that draw, so it samples
 * exactly what was just put into the framebuffer. All pooled rects and matrices obtained here are
 * recycled before the method returns.
 */
package ly.img.android.pesdk.backend.operator.rox;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import app.editor.operationsync.Operation;
import app.geometry.MultiRect;
import app.geometry.PooledMatrix;
import app.gl.canvas.BitmapSource;
import app.gltexture.RenderContext;
import app.render.program.DefaultImageProgram;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.reflect.KProperty;

import ly.img.android.pesdk.backend.model.state.ColorPipetteState;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;

import request.DrawLayerRequest;
import request.RenderRequest;

/**
 * The last operation of the preview: it asks the operations before it for the part of the crop
 * that is on the screen, at the screen's resolution, and draws it into the view where the show
 * state's transformation puts it. It draws on every frame, so it never answers from a cache.
 */
public class RoxScreenOperation extends RoxGlOperation {
  /**
   * These property references are the keys handed to the SetupBlock getters: index 0 is for the
   * draw program and index 1 for the screen shape.
   */
  public static final KProperty[] delegatedProperties = new KProperty[] {
    new PropertyReference1Impl(RoxScreenOperation.class, "shapeDrawProgram", "getShapeDrawProgram()Lapp/render/program/DefaultImageProgram;", 0),
    new PropertyReference1Impl(RoxScreenOperation.class, "screenShape", "getScreenShape()Lapp/gl/canvas/BitmapSource;", 0)
  };

  /**
   * The draw program and the screen shape are built through SetupBlock on first use, and each is
   * fetched with the delegatedProperties entry of the same name.
   */
  public final Operation.SetupBlock shapeDrawProgram = new Operation.SetupBlock<>(ShapeDrawProgramFactory.INSTANCE);
  public final Operation.SetupBlock screenShape = new Operation.SetupBlock<>(GlRectFactory.INSTANCE);
  public final Lazy showState = LazyKt.lazy(new ShowStateProvider(this));
  public final Lazy transformSettings = LazyKt.lazy(new TransformSettingsProvider(this));

  public final float estimatedMemoryConsumptionFactor = 1.0F;

  /**
   * The pipette's sample is this many screen pixels square; odd, so one pixel is its centre.
   */
  public static final int PIPETTE_SAMPLE_SIZE = 9;

  public RoxScreenOperation() {
    setCanCache(false);
  }

  @Override
  public RenderContext doOperation(DrawLayerRequest requested) {
    EditorShowState showState = (EditorShowState) this.showState.getValue();
    int viewWidth = showState.getViewWidth();
    int viewHeight = showState.getViewHeight();
    // A view that has not been laid out has no size, so nothing is drawn.
    if (viewWidth <= 0 || viewHeight <= 0) {
      return null;
    }
    // Makes sure the view transformation exists; it maps the transformed image into the view.
    showState.getTransformation().recycle2();
    PooledMatrix viewTransformation = showState.transformation;

    TransformSettings settings = (TransformSettings) transformSettings.getValue();
    PooledMatrix settingsTransformation = settings.getTransformation();
    MultiRect visibleRect = settings.getTransformedCropRect(settingsTransformation);
    // Once the crop rect has been transformed, the pooled matrix is no longer needed and goes back
    // to the pool.
    settingsTransformation.recycle2();

    // Only the part of the crop inside the view is asked for.
    MultiRect viewRect = MultiRect.obtain(0, 0, viewWidth, viewHeight);
    MultiRect viewInImage = MultiRect.obtainCopy(viewRect);
    // Inverting the view transformation turns the view's outline into image coordinates, which is
    // the space the crop rect lives in.
    PooledMatrix inverted = viewTransformation.invertedCopy();
    inverted.mapRect(viewInImage);
    inverted.recycle2();
    // intersect narrows visibleRect to the overlap. If there is no overlap, the crop is entirely
    // off screen: the pooled rects are returned and nothing is drawn.
    if (!visibleRect.intersect(viewInImage)) {
      visibleRect.recycle2();
      viewInImage.recycle2();
      viewRect.recycle2();
      return null;
    }
    // The overlap is mapped into view coordinates to learn how wide it appears on screen.
    viewInImage.copyFrom(visibleRect);
    viewTransformation.mapRect(viewInImage);
    // Image pixels per screen pixel, e.g. 4000 wide shown 1000 wide gives 4.
    float sourceSample = visibleRect.width() / viewInImage.width();
    viewInImage.recycle2();

    // The request is built from the incoming one, and only its rect and sample are replaced, so
    // the earlier operations render just the visible overlap at screen resolution.
    RenderRequest sourceRequest = RenderRequest.obtain(requested);
    sourceRequest.setRect(visibleRect);
    sourceRequest.setSourceSample(sourceSample);
    RenderContext texture = requestSourceAsTexture(sourceRequest);
    sourceRequest.recycle();

    BitmapSource shape = (BitmapSource) screenShape.getValue(this, delegatedProperties[1]);
    // The shape maps the overlap through the view transformation onto the view rect, so the
    // texture lands where the image sits on screen.
    shape.setRect(visibleRect, viewTransformation, viewRect);
    visibleRect.recycle2();
    viewRect.recycle2();

    GLES20.glViewport(0, 0, viewWidth, viewHeight);
    GLES20.glEnable(GLES20.GL_BLEND);
    // GL_ONE with GL_ONE_MINUS_SRC_ALPHA blends colours with premultiplied alpha over what is
    // already in the framebuffer.
    GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    DefaultImageProgram program = (DefaultImageProgram) shapeDrawProgram.getValue(this, delegatedProperties[0]);
    // The program is told whether the texture is external, because GLES samples external textures
    // differently from plain 2D ones.
    program.setExternalTexture(texture.isExternalTexture());
    shape.bind(program);
    program.bindTexture(texture);
    shape.draw();
    shape.unbind();
    GLES20.glDisable(GLES20.GL_BLEND);
    // This runs after the draw and after blending is switched off, so the pipette reads the
    // finished view pixels.
    samplePipette(viewHeight);
    return texture;
  }

  /**
   * While the colour pipette is on and has moved, reads the screen pixels around its point: they
   * become its magnified sample, and the centre pixel the picked colour, which the pipette's
   * listeners hear of shortly after.
   */
  public void samplePipette(int viewHeight) {
    ColorPipetteState pipette = getStateHandler().getStateModel(ColorPipetteState.class);
    // compareAndSet consumes the sample request, so one move leads to one read across however many
    // frames follow. It is tested last, so the flag survives while the pipette is inactive or has
    // no position.
    if (!pipette.isActiveLayer() || !pipette.hasPosition() || !pipette.sampleRequired.compareAndSet(true, false)) {
      return;
    }
    // This centres the square on the point: with a size of 9, a point at x 100 gives columns 96 to
    // 104.
    int left = Math.round(pipette.pointX) - PIPETTE_SAMPLE_SIZE / 2;
    // GL rows count from the bottom of the view.
    int bottom = viewHeight - Math.round(pipette.pointY) - PIPETTE_SAMPLE_SIZE / 2 - 1;
    // The buffer holds 9 × 9 pixels at 4 RGBA bytes each, which is 324 bytes.
    ByteBuffer pixels = ByteBuffer.allocateDirect(PIPETTE_SAMPLE_SIZE * PIPETTE_SAMPLE_SIZE * 4).order(ByteOrder.nativeOrder());
    pipette.pixelLock.lock();
    try {
      GLES20.glReadPixels(left, bottom, PIPETTE_SAMPLE_SIZE, PIPETTE_SAMPLE_SIZE, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
    } finally {
      pipette.pixelLock.unlock();
    }
    int[] colors = new int[PIPETTE_SAMPLE_SIZE * PIPETTE_SAMPLE_SIZE];
    for (int row = 0; row < PIPETTE_SAMPLE_SIZE; row++) {
      for (int column = 0; column < PIPETTE_SAMPLE_SIZE; column++) {
        int offset = (row * PIPETTE_SAMPLE_SIZE + column) * 4;
        // Rows arrive bottom first, so GL row r is stored as row 8 - r to give a top-down bitmap.
        // Alpha is dropped, and Color.rgb makes every sample opaque.
        colors[(PIPETTE_SAMPLE_SIZE - 1 - row) * PIPETTE_SAMPLE_SIZE + column] = Color.rgb(pixels.get(offset) & 0xFF, pixels.get(offset + 1) & 0xFF, pixels.get(offset + 2) & 0xFF);
      }
    }
    Bitmap sample = Bitmap.createBitmap(colors, PIPETTE_SAMPLE_SIZE, PIPETTE_SAMPLE_SIZE, Bitmap.Config.ARGB_8888);
    pipette.bitmapLock.lock();
    pipette.sampleBitmap = sample;
    pipette.bitmapLock.unlock();
    // With 81 samples, index 40 is row 4, column 4: the centre pixel under the point.
    pipette.selectedIndex = colors[colors.length / 2];
    pipette.notifier.delay(100);
  }

  @Override
  public float getEstimatedMemoryConsumptionFactor() {
    return estimatedMemoryConsumptionFactor;
  }
}
