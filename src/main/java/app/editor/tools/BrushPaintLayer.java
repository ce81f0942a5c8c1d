/*
 * Renders a brush painting into offscreen GL textures chunk by chunk and composites the result
 * onto the editor view. Touch events build strokes in the Painting held by the brush settings, and
 * painting callbacks request a render. Under the chunk list lock, onDrawLayer draws the current
 * chunk into a chunk buffer within a per-frame budget, merges each finished chunk into the frame
 * buffer, and then draws the frame buffer, plus any partly drawn chunk, through the crop scissor.
 * glSetup must succeed with a non-empty image rect before drawing, since it creates the textures,
 * programs and quad that onDrawLayer uses.
 */
package app.editor.tools;

import android.graphics.Rect;
import android.opengl.GLES20;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import app.brush.StrokeRenderer;
import filters.ChunkProgram;
import app.geometry.MultiRect;
import app.geometry.PooledMatrix;
import app.geometry.RectPool;
import app.gl.canvas.BitmapSource;
import app.gl.canvas.GlBuffer;
import app.gl.canvas.VertexBuffer;
import app.gl.canvas.ScissorClear;
import app.gltexture.GlTexture;
import app.gltexture.GlTexture2;
import app.gltexture.RenderContext;
import app.layer.GlDrawLayer;
import ly.img.android.pesdk.backend.model.state.BrushSettings;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.utils.b0_2;
import ly.img.android.pesdk.utils.ObservableCallbacks;
import ly.img.android.pesdk.utils.TouchGesture;
import models.Brush;
import models.PaintChunk;
import models.Painting;
import app.render.program.DefaultImageProgram;
import request.DrawLayerRequest;
import app.state2.StateHandler2;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.math.MathKt;

/**
 * Layer that renders the chunks of the brush painting.
 */
public class BrushPaintLayer extends GlDrawLayer implements Painting.PaintingListener {

  /**
   * Static, so every instance shares the points written by the most recent glSetup.
   */
  public static final PooledMatrix glQuad = PooledMatrix.obtainPermanent();
  public b0_2 relativeImageContext;

  public GlTexture2 paintTexture;

  public GlTexture frameBufferTexture;
  public GlTexture chunkBufferTexture;

  public BitmapSource imageShape;
  public GlBuffer stageShape;

  public StrokeRenderer paintChunkDrawer;
  /**
   * Position reached inside the current chunk, as returned by drawSegment; zero marks a chunk that
   * has not begun, which also decides whether the partial chunk is overlaid on screen.
   */
  public float progress;
  /**
   * Index of the chunk being drawn; chunks below it have already been merged into the frame
   * buffer.
   */
  public int chunkIndex;
  /**
   * Running total of budget used across frames, adding 5000 minus the remainder after each
   * drawSegment call.
   */
  public int usedBudget;
  public final Rect imageRect;
  public b0_2 relativeBufferContext;
  public boolean strokeActive;
  public ScissorClear glDrawScissor;
  /**
   * Set after setup or a chunk removal, when the frame buffer no longer matches the chunk list;
   * onDrawLayer then restarts from chunk zero.
   */
  public boolean needsRedraw;
  public final float[] touchPoint;
  /**
   * One-element array so drawSegment can lower the remaining budget in place; a negative value
   * means the frame ran out of budget.
   */
  public final int[] chunkBudget;
  public DefaultImageProgram shapeDrawProgram;
  public final BrushSettings brushSettings;
  /**
   * Columns needed to bring the image width up to a multiple of 8: a width of 1001 gives (8 - 1) %
   * 8 = 7, and a width of 1000 gives 0.
   */
  public int alignPadding;
  /**
   * Draw layers class. The stateHandler is used to retrieve needed stateModel
   *
   * @param stateHandler The instance of the stateHandler.
   */
  public BrushPaintLayer(@NonNull StateHandler2 stateHandler, BrushSettings brushSettings) {
    super(stateHandler);
    this.brushSettings = brushSettings;
    imageRect = RectPool.obtainRect(0, 0, 0, 0);
    needsRedraw = true;
    touchPoint = new float[] {0, 0};
    chunkBudget = new int[] {5000};
    getPainting().paintChunks.lock.lock();
    getPainting().paintChunks.size();
    getPainting().paintChunks.lock.unlock();
  }

  /**
   * Looked up through the state handler on first access and cached after that.
   */
  public final Lazy transformSettings = LazyKt.lazy(
      new TransformSettingsProvider(this)
  );
  public ScissorClear glDisplayScissor;

  @Override
  public boolean isRelativeToCrop() {
    return false;
  }

  @Override
  public void onWorldTransformationChanged(@NonNull EditorShowState showState) {
    super.onWorldTransformationChanged(showState);
  }

  @Override
  public void onPaintingChanged(@NonNull Painting painting) {
    Painting.PaintChunks chunks = painting.paintChunks;
    chunks.lock.lock();
    int size;
    try {
      size = chunks.size();
    } finally {
      chunks.lock.unlock();
    }
    // Chunks were removed below the drawn index, so the frame must be rebuilt
    if (size <= chunkIndex) {
      needsRedraw = true;
    }
    render();
  }

  @Override
  public boolean glSetup() {
    // Returns false before any GL objects are created while no image rect has been set.
    if (imageRect.isEmpty()) {
      return false;
    }
    needsRedraw = true;
    chunkIndex = 0;
    glDrawScissor = new ScissorClear();
    glDisplayScissor = new ScissorClear();

    shapeDrawProgram = new DefaultImageProgram();
    paintTexture = new GlTexture2();
    paintTexture.setParameters(GLES20.GL_LINEAR, GLES20.GL_LINEAR,
        GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE);

    int width = imageRect.width();
    alignPadding = width % 8;
    alignPadding = (8 - alignPadding) % 8;

    float ratio = (float) imageRect.width() / (float) imageRect.height();

    int frameBufferWidth = imageRect.width(), frameBufferHeight = imageRect.height();

    // Caps the frame buffer at the texture size limit, at most 4096, while keeping the aspect
    // ratio; an 8000x4000 image with a limit of 4096 gives 4096x2048.
    if (frameBufferWidth > RenderContext.getTextureSize()) {
      frameBufferWidth = Math.min(RenderContext.getTextureSize(), 4096);
      frameBufferHeight = MathKt.roundToInt(frameBufferWidth / ratio);
    }

    // Checked after the width cap so that a tall image is bounded by its height too; the width is
    // then recomputed from the ratio.
    if (frameBufferHeight > RenderContext.getTextureSize()) {
      frameBufferHeight = Math.min(RenderContext.getTextureSize(), 4096);
      frameBufferWidth = MathKt.roundToInt(frameBufferHeight * ratio);
    }

    // Scales the image rect to the frame buffer size and rounds it outward, giving the rectangle
    // that relativeBufferContext is built from.
    MultiRect rect = MultiRect.obtainFromRect(imageRect);
    rect.scaleBy(frameBufferWidth / (float) imageRect.width());
    Rect rectRounded = rect.toRoundOutRect();
    rect.recycle2();

    relativeBufferContext = new b0_2(rectRounded);

    frameBufferTexture = new GlTexture(frameBufferWidth, frameBufferHeight);
    frameBufferTexture.setParameters(GLES20.GL_LINEAR, GLES20.GL_LINEAR,
        GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE);

    chunkBufferTexture = new GlTexture(frameBufferWidth, frameBufferHeight);
    chunkBufferTexture.setParameters(GLES20.GL_LINEAR, GLES20.GL_LINEAR,
        GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE);

    // Padded width divided by the real width gives the horizontal texture extent of the quad; a
    // width of 1001 pads to 1008, which gives about 1.007.
    int dataWidth = imageRect.width();
    dataWidth = (8 - dataWidth % 8) % 8;
    dataWidth += imageRect.width();
    float tileRatio = (float) (dataWidth) / imageRect.width();
    float[] data = new float[] {
        0,1,
        0,0,
        1,1,
        1,0
    };

    // Convert the unit positions to normalized device coordinates with a flipped y axis
    float halfWidth = 1f / 2f;
    float halfHeight = 1f / 2f;
    // Even entries are x and odd entries are y, so (0,1) becomes (-1,-1) and (1,0) becomes (1,1).
    for (int index = 0; index < data.length; index++) {
      if ((index & 1) == 0) {
        data[index] = data[index] / halfWidth - 1f;
      } else {
        data[index] = 1f - data[index] / halfHeight;
      }
    }

    // Pairs texture coordinates with the positions (-1,-1), (-1,1), (1,-1) and (1,1), in the order
    // used by the four-vertex triangle strip.
    glQuad.setPoints(new float[] {
        0,0,
        0,1,
        tileRatio,0,
        tileRatio,1,
    }, data);

    paintChunkDrawer = new StrokeRenderer();
    paintChunkDrawer.vertexBuffer = new VertexBuffer();
    paintChunkDrawer.program = new ChunkProgram();
    imageShape = new BitmapSource(false) ;
    stageShape = new GlBuffer(true);
    return true;
  }

  @Override
  public void setImageRect(@NonNull Rect rect) {
    // The image context is refreshed on every call, but the textures sized from imageRect are only
    // created in glSetup.
    relativeImageContext = new b0_2(rect);
    imageRect.set(rect);
    render();
  }

  @Override
  public void onAttachedToUI(@NonNull StateHandler2 stateHandler) {
    super.onAttachedToUI(stateHandler);
    // Registers for painting callbacks so that chunk changes trigger renders; onDetachedFromUI
    // removes the registration under the callback lock.
    getPainting().callbacks.add(this);
  }

  @Override
  public void onDetachedFromUI(@NonNull StateHandler2 stateHandler) {
    ObservableCallbacks<Painting.PaintingListener> callbacks = getPainting().callbacks;
    callbacks.lock.lock();
    callbacks.callbacks.remove(this);
    callbacks.lock.unlock();
    super.onDetachedFromUI(stateHandler);
  }

  @Override
  public void onDrawLayer(@NonNull DrawLayerRequest requested) {
    // The draw scissor covers the offscreen passes and is restored before the on-screen composite,
    // which uses the display scissor.
    glDrawScissor.apply();
    boolean rerender = false;
    Painting painting = getPainting();
    Painting.PaintChunks chunkIt = painting.paintChunks;
    // Held for the whole draw so that the size and indices read here stay consistent; the finally
    // block releases it even if drawing throws.
    chunkIt.lock.lock();

    try {
      if (needsRedraw) {
        progress = 0;
        GlTexture frameBufferTexture = this.frameBufferTexture;
        try {
          frameBufferTexture.bind(true, 0);
          // Restart the frame from the first chunk
          chunkIndex = Math.min(chunkIndex, chunkIt.size() - 1);
          while (chunkIndex > 0 ) {
            chunkIndex--;
          }
          // The index is -1 when no chunks are left
          chunkIndex = Math.max(chunkIndex, 0);
          needsRedraw = false;
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          frameBufferTexture.unbind();
        }
      }

      // Each frame starts with a fresh budget of 5000, which drawSegment lowers as it draws.
      chunkBudget[0] = 5000;

      chunkit:
      while (chunkIndex < chunkIt.size()) {
        PaintChunk chunk = chunkIt.get(chunkIndex);
        paintChunkDrawer.setChunk(chunk, relativeBufferContext);

        chunkBufferTexture.bind(progress == 0, 0);
        progress = paintChunkDrawer.drawSegment(glQuad, progress, chunkBudget);

        // Stops when the budget went negative, leaving the chunk unfinished and requesting another
        // render, or at the last chunk, which stays in the chunk buffer instead of being merged.
        if (chunkBudget[0] < 0 || chunkIndex >= chunkIt.size() - 1) {
          usedBudget = usedBudget + 5000 - chunkBudget[0];

          chunkBufferTexture.unbind();
          rerender = chunkBudget[0] < 0;
          break chunkit;
        }

        progress = 0;
        chunkIndex++;

        usedBudget = usedBudget + 5000 - chunkBudget[0];

        chunkBufferTexture.unbind();

        GlTexture frameBufferTexture = this.frameBufferTexture;
        try {
          frameBufferTexture.bind(false, 0);
          GlBuffer stageShape = this.stageShape;
          // Draws the chunk buffer into the frame buffer as a four-vertex strip, using the program
          // returned by bindTextureAndColor.
          stageShape.bind(this.paintChunkDrawer.bindTextureAndColor(chunkBufferTexture));
          GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
          stageShape.unbind();
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          frameBufferTexture.unbind();
        }
      }
      glDrawScissor.restore();

      // Widens the image rect on the right by alignPadding so that the on-screen quad matches the
      // padded texture width.
      MultiRect reference = MultiRect.obtainFromRect(imageRect);
      reference.setRightClamped(reference.right + alignPadding);
      imageShape.setRect(reference, requested.getTransformation(), requested.getRect());
      reference.recycle2();

      // Limits the composite to the crop rect in the requested view.
      MultiRect cropRect = ((TransformSettings) transformSettings.getValue())
          .getTransformedCropRect(requested.getTransformation());
      glDisplayScissor.withCrop(cropRect, requested.getRect());
      cropRect.recycle2();

      glDisplayScissor.apply();

      imageShape.bind(shapeDrawProgram);

      shapeDrawProgram.bindTexture(frameBufferTexture);

      // glDraw texture on a rectangle
      imageShape.draw();
      imageShape.unbind();

      // A chunk cut short by the budget, or the last chunk, is not yet in the frame buffer, so it
      // is drawn on top from the chunk buffer.
      if (progress != 0) {
        imageShape.bind(paintChunkDrawer.bindTextureAndColor(chunkBufferTexture));
        imageShape.draw();
        imageShape.unbind();
      }

      glDisplayScissor.restore();

    } finally {
      chunkIt.lock.unlock();
    }

    // Runs after the lock is released, marking the layer incomplete and rendering again so that
    // the unfinished chunk continues in the next frame.
    if (rerender) {
      flagAsIncomplete();
      render();
    }
  }

  @Override
  public void onMotionEvent(@NonNull TouchGesture event) {
    if (!brushSettings.isActiveLayer()) {
      return;
    }
    // A ready gesture starts a new stroke with a chunk that uses the current brush size, hardness
    // and color.
    if (event.ready) {
      getPainting().resetStroke();
      getPainting().startChunk(new Brush(
          brushSettings.getBrushSize(),
          brushSettings.getBrushHardness(),
          brushSettings.getBrushColor()));
      // The painted brush joins the layer list, which draws it into the preview and the export.
      if (!brushSettings.getLayerListSettings().getLayerSettingsList().contains(brushSettings)) {
        brushSettings.getLayerListSettings().addLayer(brushSettings);
      }

      strokeActive = true;
    }

    if (strokeActive) {
      float[] touch = touchPoint;
      TouchGesture.TransformDiff diff = event.computeDiff();
      touch[0] = diff.currentX;
      touch[1] = diff.currentY;
      diff.recycle2();
      // Maps the touch position in place through relativeImageContext before it is stored as a
      // stroke point.
      relativeImageContext.b(touch);
      getPainting().addPoint(touch[0], touch[1]);

      // On finger lift the chunk is finished and the stroke ends; a render follows in either case.
      if (event.getActionMasked() == MotionEvent.ACTION_UP) {
        if (getPainting().finishChunk()) {
          render();
        }
        strokeActive = false;
      }

      render();
    }
  }

  @NonNull
  public final Painting getPainting() {
    return brushSettings.getPainting();
  }

  @Override
  public void onPaintingUpdated(@NonNull Painting painting) {
    render();
  }

  @Override
  public void onChunkAdded(@NonNull Painting painting, @NonNull PaintChunk newChunk) {
    render();
  }

  @Override
  public void onChunkRemoved(@NonNull Painting painting, @NonNull PaintChunk removedChunk) {
    // The removed chunk may already be merged into the frame buffer, so the frame is rebuilt from
    // the start.
    needsRedraw = true;
    render();
  }

  @Override
  public boolean equals(Object o) {
    // Any two instances of this exact class are equal, whatever their state.
    return o != null && BrushPaintLayer.class.equals(o.getClass());
  }
}
