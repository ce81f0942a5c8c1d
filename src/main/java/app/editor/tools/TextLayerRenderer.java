/*
 * Renders one text layer of the editor. It lays out the text and rasterizes it into a GL canvas
 * texture, then draws that texture as a quad through a sticker shader. It also drives the
 * on-screen handles and the gestures that move, rotate and resize the text. Re-layout starts in
 * updateText: while a pass is running, further non-forced calls only set pendingUpdate, which
 * renderDoneCallback replays. updateTextureSize then decides whether TextBitmapTask runs. Geometry
 * is read from textSettings into pooled vectors, rects and matrices, which callers return with
 * recycle2 or through a PooledNode. setImageRect must run first, because it sets imageReady, and
 * without it updateText and glSetup do nothing.
 */
package app.editor.tools;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.text.TextPaint;

import java.util.concurrent.locks.ReentrantLock;

import editor.handles.CornerEdge;
import editor.handles.Handle;
import editor.handles.SideHandleFrame;
import snapping.SnappingHelper;
import app.geometry.MultiRect;
import app.geometry.PooledMatrix;
import app.geometry.PooledNode;
import app.gl.canvas.QuadDrawer;
import app.gltexture.render.GlCanvasTexture;
import app.gltexture.IdentityStrings;
import app.layer.GlDrawLayer;
import app.layer.RenderLayer;
import app.lazylist.ImageSize;
import request.DrawLayerRequest;
import app.state2.StateChangeListener;
import app.state2.StateHandler2;
import app.text.TextState;
import asset.TextStickerConfig;
import filters.StickerProgram;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;
import kotlin.reflect.KProperty;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;
import ly.img.android.pesdk.utils.ThreadUtils;
import ly.img.android.pesdk.utils.MathUtils;
import ly.img.android.pesdk.utils.TouchGesture;
import ly.img.android.pesdk.utils.TransformUtilsKt;
import ly.img.android.pesdk.utils.TransformedVector;

@SuppressLint("ViewConstructor")
public class TextLayerRenderer extends GlDrawLayer implements StateChangeListener {
  /**
   * Static tuning values shared by every renderer; the constructor hands the step sizes, enable
   * flags, initialScale and rotationSnapAngles to SnappingHelper.
   */
  public static float minScaleStep = 0.05f;
  public static float minSkewStep = 0.05f;
  public static boolean scaleEnabled = true;
  public static boolean rotateEnabled = true;
  public static float[] rotationSnapAngles = new float[]{0, 45, 90, 135, 180, 225, 270, 315, 360};
  /**
   * In updateText, when the font or text changed, true selects fitTextSize over fitTextToHeight;
   * the value is also passed to loadFont.
   */
  public static boolean forceLayout = true;
  /**
   * RGBA values in 0..1, given to the sticker program as the outside line color.
   */
  public static float[] backgroundColor = new float[]{0.09411765f, 0.09411765f, 0.09411765f, 1f};
  public static float minPositionStep = .05f;
  public static float minRotationStep = 0.05f;
  public static float initialScale = 10f;

  public final TextLayerSettings textSettings;
  public final SideHandleFrame stickerController;
  public final SnappingHelper transformHandler;
  /**
   * Lazily created GL objects; each getValue call passes the matching glDelegates entry (0
   * texture, 1 quad, 2 program).
   */
  public final RenderLayer.LazyValue glTextureLazy;
  public final RenderLayer.LazyValue glLayerRectLazy;
  public final RenderLayer.LazyValue glProgramStickerLazy;
  public final Paint bitmapPaint;
  /**
   * Held by TextBitmapTask for its whole pass.
   */
  public final ReentrantLock renderLock;
  /**
   * Worker rasterization task: run() directly for a forced update, invalidate() otherwise.
   */
  public final ThreadUtils.WorkerThreadRunnable renderTask;
  public final ThreadUtils.MainThreadTask renderDoneCallback;
  /**
   * Posted from preview draws so the texture size is checked again on the main thread.
   */
  public final ThreadUtils.MainThreadTask updateCallback;
  public final Lazy transformSettingsLazy;
  public final Lazy loadStateLazy;
  /**
   * Volatile because the worker thread clears isRendering while the main thread reads it;
   * pendingUpdate records a non-forced update requested during a pass.
   */
  public volatile boolean isRendering;
  public volatile boolean pendingUpdate;
  /**
   * Gesture working vectors. touchVector holds the transform read at gesture start, textVector the
   * edited result, and layoutVector the pinch pivot and radius.
   */
  public TransformedVector textVector;
  public TransformedVector touchVector;
  public TransformedVector layoutVector;
  /**
   * Sprite centre at gesture start, set again as the gesture's local point while dragging.
   */
  public float savedTouchX;
  public float savedTouchY;
  public boolean pinchingSprite;
  public boolean draggingSprite;
  /**
   * Starts true and is cleared by ImageReloadProvider; while true, ImageChangedFilter makes
   * spriteInfoLazy read the source size again.
   */
  public boolean imageChanged;
  public final ly.img.android.pesdk.utils.LazyValue spriteInfoLazy;
  /**
   * Set at the end of setImageRect; updateText and glSetup bail out until then.
   */
  public boolean imageReady;
  /**
   * Set by TextBitmapTask after a pass and cleared when the texture is not ready; preview draws
   * are skipped while it is false.
   */
  public boolean spriteDrawn;
  /**
   * textureSize is the size the next worker pass uses; lastTextureSize is the size last accepted,
   * and 0 forces a new size.
   */
  public int[] textureSize;
  public int[] lastTextureSize;
  public final TextState textState;
  public final Paint fillPaint;

  public static final QuadDrawer getGlLayerRect2(TextLayerRenderer p) {
    return (QuadDrawer) p.glLayerRectLazy.getValue(glDelegates[1]);
  }

  public static final GlCanvasTexture getGlTexture2(TextLayerRenderer p) {
    return (GlCanvasTexture) p.glTextureLazy.getValue(glDelegates[0]);
  }

  public final TextStickerConfig getTextConfig() {
    return textSettings.X();
  }

  public final ImageSize getSpriteInfo() {
    return (ImageSize) spriteInfoLazy.getValue();
  }

  // Property descriptors of the lazily created GL objects.
  public static final KProperty[] glDelegates = {
    new PropertyReference1Impl(TextLayerRenderer.class, "glTexture", "getGlTexture()Lly/img/android/opengl/textures/GlCanvasTexture;", 0),
    new PropertyReference1Impl(TextLayerRenderer.class, "glLayerRect", "getGlLayerRect()Lly/img/android/opengl/canvas/GlLayerRect;", 0),
    new PropertyReference1Impl(TextLayerRenderer.class, "glProgramSticker", "getGlProgramSticker()Lly/img/android/pesdk/backend/opengl/programs/GlProgramStickerDraw;", 0)
  };

  /**
   * Any odd flags value forces invalidate to false: every call here passes flags 1 (1 & 1 = 1), so
   * each becomes updateText(false).
   */
  public static void requestRender(TextLayerRenderer renderer, boolean invalidate, int flags, Object object) {
    if ((flags & 1) != 0) {
      invalidate = false;
    }

    renderer.updateText(invalidate);
  }

  /**
   * Recomputes the texture size from the sprite's on-screen rect and starts a rasterization when
   * the size changed enough. It runs only when forced or after GL setup, and never for a headless
   * renderer. On every path that starts no pass, it clears isRendering itself, so the next
   * updateText is not turned into a pending update.
   */
  public void updateTextureSize(boolean invalidate) {
    if ((invalidate || isSetupDone()) && !isHeadlessRenderer()) {
      MultiRect rect = obtainSpriteDestinationRect(getImageToScreenUITransformation());
      int width = MathKt.roundToInt(rect.width());
      int height = MathKt.roundToInt(rect.height());
      int minSize = 128;
      if ((invalidate || isSetupDone()) && !isHeadlessRenderer()) {
        int maxSize = 2048;
        // Each side is clamped to 128..2048: a 3000×60 rect gives 2048×128.
        int clampedWidth = RangesKt.coerceIn(width, minSize, maxSize);
        int clampedHeight = RangesKt.coerceIn(height, minSize, maxSize);
        // A new size is taken when none is recorded yet, or when the raw width or height differs
        // from the last accepted size by more than 128. With a last width of 512, a raw width of
        // 600 (difference 88) keeps the size, while 700 (difference 188) changes it.
        boolean changeSize = (lastTextureSize[0] == 0 || lastTextureSize[1] == 0);
        changeSize = changeSize || minSize < Math.abs(width - lastTextureSize[0]);
        changeSize = changeSize || minSize < Math.abs(height - lastTextureSize[1]);

        if (changeSize) {
          lastTextureSize[0] = clampedWidth;
          lastTextureSize[1] = clampedHeight;

          textureSize[0] = clampedWidth;
          textureSize[1] = clampedHeight;

          ThreadUtils.WorkerThreadRunnable renderTask1 = renderTask;
          // A forced update rasterizes synchronously on the calling thread; otherwise the worker
          // task is scheduled.
          if (invalidate) {
            renderTask1.run();
          } else {
            renderTask1.invalidate();
          }
        } else {
          isRendering = false;
        }
      }
      rect.recycle2();
    } else {
      isRendering = false;
    }
  }

  /**
   * Main re-layout path. With a pass already running, a non-forced call only sets pendingUpdate.
   * Otherwise it marks rendering and refreshes the typeface and alignment. It then picks a font
   * size, updates the text state, sizes the texture and redraws. The worker's callback redraws
   * again when its pass ends.
   */
  public void updateText(boolean invalidate) {
    if (!imageReady) {
      return;
    }
    if (isRendering && !invalidate) {
      pendingUpdate = true;
    } else {
      isRendering = true;

      // Zeroed so that updateTextureSize always accepts a new size for this update.
      lastTextureSize[0] = 0;
      lastTextureSize[1] = 0;

      TextPaint textPaint = this.textState.textPaint;

      // Intrinsics.areEqual is null-safe, so two null typefaces count as unchanged.
      boolean fontChanged = !Intrinsics.areEqual(textPaint.getTypeface(), getTextConfig().getTypeface());
      boolean textChanged = !Intrinsics.areEqual(this.textState.lastText, getTextConfig().text);

      textPaint.setTextAlign(getTextConfig().align);
      if (fontChanged || textChanged) {
        textPaint.setTypeface(getTextConfig().getTypeface());

        TextState textState2 = this.textState;
        boolean force = forceLayout;
        textState2.fontLoadTask = null;
        textState2.loadFont(force);

        TextState textState3 = this.textState;
        boolean force2 = forceLayout;
        textState3.lastText = getTextConfig().text;
        textState3.loadFont(force2);

        if (!forceLayout) {
          fitTextToHeight();
        } else {
          fitTextSize();
        }
      } else {
        // If the text is unchanged, a negative b0() selects fitTextSize; zero, positive or NaN
        // selects fitTextToHeight.
        if (!(textSettings.b0() < 0.0f)) {
          fitTextToHeight();
        } else {
          fitTextSize();
        }
      }

      this.textState.update();
      updateTextureSize(invalidate);
      render();
    }
  }

  /**
   * Sizes the font from the width of the transformed image rect, capped at the text state's
   * maximum. It stores the matching source radius in textVector and passes its normalized value to
   * textSettings.i0.
   */
  public final void fitTextSize() {
    TransformedVector spriteVector = obtainSpriteVector(getImageToScreenUITransformation());
    TransformedVector textVector1 = this.textVector;
    textVector1.setTransformInt(getImageToScreenUITransformation(), getSpriteInfo().width, getSpriteInfo().height);

    MultiRect spriteRect = getShowState().getTransformedRect();

    // Example: an alt radius of 50 gives changedScale 0.05; a 400-wide rect then gives round(400 /
    // 0.05) = 8000 before the cap, and the source radius becomes fontSize × 0.05.
    float changedScale = spriteVector.getSourceRadiusAlt() / 1000.0f;
    int newSize = MathKt.roundToInt(spriteRect.width() / changedScale);

    textState.fontSize = Math.min(textState.getMaxFontSize(), newSize);

    textVector1.setSourceRadius(textState.fontSize * changedScale);
    spriteRect.recycle2();

    textSettings.i0(textVector.getSourceRadiusNormalized());

    TransformedVector.pool.recycle(spriteVector);
  }

  /**
   * Returns a pooled rect that the caller recycles. The text bounds are shifted by half their
   * right and bottom edges, expanded by fontSize / 5, then scaled by the sprite's alt radius /
   * 1000. Example: bounds 0,0,200,50 with font size 50 shift to -100,-25,100,25 and are expanded
   * by 10 before scaling. The shift centres the rect only when left and top are 0.
   */
  public MultiRect obtainSpriteDestinationRect(PooledMatrix transformation) {
    TransformedVector spriteVector = obtainSpriteVector(transformation);
    float scale = spriteVector.getSourceRadiusAlt() / 1000.0f;

    MultiRect bounds = obtainTextBounds();
    bounds.offset(-bounds.right / 2, -bounds.bottom / 2);
    bounds.expandBy(textState.getFontSize() / 5);
    bounds.scaleBy(scale);

    TransformedVector.pool.recycle(spriteVector);
    return bounds;
  }

  /**
   * Same box as obtainSpriteDestinationRect but scaled by the destination alt radius. It is
   * re-centred on the origin, then moved to the sprite's screen position. It is mirrored about
   * that point when textSettings.e0() is true, and rotated about it when willRotate is set. The
   * caller recycles the result.
   */
  public MultiRect obtainSpriteScreenBounds(boolean willRotate) {
    TransformedVector spriteVector = obtainSpriteVector(getImageToScreenUITransformation());
    MultiRect bounds = obtainTextBounds();
    float scale = spriteVector.getDestinationRadiusAlt() / 1000.0f;

    bounds.offset(-bounds.right / 2, -bounds.bottom / 2);
    bounds.expandBy(textState.getFontSize() / 5);
    bounds.scaleBy(scale);
    bounds.offset(-bounds.centerX(), -bounds.centerY());

    PooledMatrix matrix = PooledMatrix.obtain();
    matrix.postTranslate(spriteVector.getDestinationX(), spriteVector.getDestinationY());

    if (textSettings.e0()) {
      matrix.postScale(-1f, 1f, spriteVector.getDestinationX(), spriteVector.getDestinationY());
    }

    if (willRotate) {
      matrix.postRotate(spriteVector.getDestinationRotation(), spriteVector.getDestinationX(), spriteVector.getDestinationY());
    }

    matrix.mapRect(bounds);
    matrix.recycle2();

    TransformedVector.pool.recycle(spriteVector);
    return bounds;
  }

  /**
   * On the main thread this reads the live text state; on any other thread it copies the
   * textState.worker bounds instead. Either way the caller owns a pooled rect.
   */
  public final MultiRect obtainTextBounds() {
    MultiRect bounds;
    if (ThreadUtils.Companion.isMainThread()) {
      TextState textState = this.textState;
      bounds = MultiRect.obtainFromPool();
      textState.getBounds(bounds);
    } else {
      TextState.WorkerSafe worker = this.textState.worker;
      bounds = MultiRect.obtainFromPool();
      bounds.copyFrom(worker.bounds);
    }
    return bounds;
  }

  /**
   * Pooled vector, recycled by the caller, filled from matrix, the sprite source size and the five
   * textSettings values.
   */
  public TransformedVector obtainSpriteVector(PooledMatrix matrix) {
    TransformedVector builder = TransformedVector.pool.obtain();
    builder.setTransformInt(matrix, getSpriteInfo().width, getSpriteInfo().height);
    builder.setSourceScaled(
      textSettings.c0(),
      textSettings.d0(),
      textSettings.b0(),
      textSettings.Z(),
      textSettings.Y());
    return builder;
  }

  /**
   * Draws the text texture for a render request. Preview draws on a non-headless renderer reuse
   * the texture filled by TextBitmapTask and post updateCallback. Other draws rasterize here,
   * through textState.worker, straight into the request's source-pixel space. Every pooled object
   * is rooted in poolNode, and each of the three exits calls recycle2 on it.
   */
  @Override
  public void onDrawLayer(DrawLayerRequest requested) {
    PooledNode poolNode = (PooledNode) PooledNode.POOL.obtain();
    boolean isTextVisible = requested.isPreview() && !isHeadlessRenderer();
    MultiRect spriteSourceRect = requested.getRect();
    MultiRect spriteDestinationRect = obtainSpriteDestinationRect(requested.getTransformation());

    poolNode.root.setOwner(spriteDestinationRect);
    poolNode.setRoot(spriteDestinationRect);

    // A preview draw waits until a worker pass has produced the texture.
    boolean needsRenderPass = spriteDrawn || !isTextVisible;
    if (!needsRenderPass) {
      poolNode.recycle2();
      return;
    }

    MultiRect cropRect = ((TransformSettings) transformSettingsLazy.getValue()).getTransformedCropRect(requested.getTransformation());
    poolNode.root.setOwner(cropRect);
    poolNode.setRoot(cropRect);

    PooledMatrix worldToSourceMatrix = obtainSpriteMatrix();
    poolNode.root.setOwner(worldToSourceMatrix);
    poolNode.setRoot(worldToSourceMatrix);

    // Maps sprite-local coordinates through the sprite placement and then the request transform.
    worldToSourceMatrix.postConcat(requested.getTransformation());

    if (isTextVisible) {
      getGlLayerRect2(this).setRectCentered(spriteDestinationRect, worldToSourceMatrix, spriteSourceRect);
      getGlLayerRect2(this).setRectRelative(spriteDestinationRect, worldToSourceMatrix, cropRect);
      ThreadUtils.MainThreadTask task = updateCallback;
      ThreadUtils.Companion.postToMainThread(task);
    } else {
      TextState.WorkerSafe textState = this.textState.worker;
      textState.prepare();

      getGlLayerRect2(this).setRectCentered(spriteSourceRect, null, spriteSourceRect);
      getGlLayerRect2(this).setRectRelative(spriteSourceRect, null, cropRect);

      float[] triangles = new float[]{
        -1f, 1f, -1f, -1f, 1f, 1f, 1f, -1f
      };

      float[] texRect = new float[]{
        -1f, 1f, -1f, -1f, 1f, 1f, 1f, -1f
      };

      PooledMatrix samplePosInSource = PooledMatrix.POOL.obtain(poolNode);
      MultiRect spriteLocalRect = textState.obtainBounds();

      poolNode.root.setOwner(spriteLocalRect);
      poolNode.setRoot(spriteLocalRect);
      // Moved to start at 0,0, the same frame drawText uses after translating the canvas by the
      // bounds' left and top.
      spriteLocalRect.offset(-spriteLocalRect.left, -spriteLocalRect.top);

      spriteLocalRect.writeCorners(triangles, false);
      spriteDestinationRect.writeCorners(texRect, false);

      // Maps the local text corners onto the destination rect corners, then into world space, then
      // shifts by the request rect's origin, so canvas drawing lands in texture pixels.
      samplePosInSource.setPoints(triangles, texRect);
      samplePosInSource.postConcat(worldToSourceMatrix);

      samplePosInSource.postTranslate(-spriteSourceRect.left, -spriteSourceRect.top);

      // Skipped for a request rect of at most 1×1; a null canvas marks the layer incomplete and
      // ends this draw.
      if (spriteSourceRect.width() > 1f || spriteSourceRect.height() > 1f) {
        GlCanvasTexture texture = getGlTexture2(this);
        texture.setSize(MathKt.roundToInt(spriteSourceRect.width()), MathKt.roundToInt(spriteSourceRect.height()));
        Canvas canvas = texture.lockCanvas();
        boolean success = canvas != null;

        if (canvas != null) {
          try {
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            canvas.setMatrix(samplePosInSource);
            TextStickerConfig currentTextConfig = getTextConfig();
            drawText(canvas, currentTextConfig, textState);
          } finally {
            texture.unlockCanvas();
          }
        }

        if (!success) {
          flagAsIncomplete();
          poolNode.recycle2();
          return;
        }
      }
    }

    // Crop values relative to the request size for the shader: a crop centred at x 500 in a
    // 1000-wide request gives 0.5, and 1000×500 gives aspect 2.
    float relatedCenterX = cropRect.centerX() / spriteSourceRect.width();
    float relatedCenterY = cropRect.centerY() / spriteSourceRect.height();
    float aspectRatio = spriteSourceRect.width() / spriteSourceRect.height();
    float relatedCropWidth = cropRect.width() / spriteSourceRect.width();
    float relatedCropHeight = cropRect.height() / spriteSourceRect.height();

    // An unready texture marks the layer incomplete and clears spriteDrawn, so preview draws wait
    // for the next worker pass.
    if (!getGlTexture2(this).isReady()) {
      flagAsIncomplete();
      spriteDrawn = false;

    } else {
      ((StickerProgram) glProgramStickerLazy.getValue(glDelegates[2])).setExternalTexture(
        getGlTexture2(this).isExternalTexture());

      QuadDrawer quadDrawer = getGlLayerRect2(this);
      StickerProgram program = (StickerProgram) glProgramStickerLazy.getValue(glDelegates[2]);
      quadDrawer.bind(program);
      program.bindImage(getGlTexture2(this));

      TextLayerSettings settings = textSettings;
      ImglySettings.ManagedProperty colorMatrixValue = settings.E;
      KProperty[] settingsProperties = TextLayerSettings.G;
      // If the color-matrix setting is null, it is filled with a new ColorMatrix, which is the
      // identity, so the shader always receives a matrix.
      if ((ColorMatrix) colorMatrixValue.getValue(settings, settingsProperties[7]) == null) {
        ColorMatrix colorMatrix = new ColorMatrix();
        settings.E.setValue(settings, settingsProperties[7], colorMatrix);
      }
      ColorMatrix colorMatrix = (ColorMatrix) settings.E.getValue(settings, settingsProperties[7]);

      program.setColorMatrix(colorMatrix);
      program.setOutsideLineColor(backgroundColor);
      program.setOutsideLineAspect(aspectRatio);
      program.setOutsideRangeRect(relatedCenterX, relatedCenterY, relatedCropWidth, relatedCropHeight);
      quadDrawer.drawQuad();
      quadDrawer.unbind();
    }
    poolNode.recycle2();
  }

  /**
   * Only the active layer draws snapping guides, fed with both the unrotated and rotated screen
   * boxes, and then the refreshed handle frame.
   */
  @Override
  public void onDrawUI(Canvas canvas) {
    super.onDrawUI(canvas);

    if (textSettings.isActiveLayer()) {
      PooledNode poolNode = (PooledNode) PooledNode.POOL.obtain();

      SnappingHelper transformHandler = this.transformHandler;
      MultiRect screenBounds = obtainSpriteScreenBounds(false);
      poolNode.root.setOwner(screenBounds);
      poolNode.setRoot(screenBounds);
      MultiRect screenBoundsTransformed = obtainSpriteScreenBounds(true);
      poolNode.root.setOwner(screenBoundsTransformed);
      poolNode.setRoot(screenBoundsTransformed);
      TransformedVector spriteVector = obtainSpriteVector(getImageToScreenUITransformation());
      poolNode.root.setOwner(spriteVector);
      poolNode.setRoot(spriteVector);
      MultiRect transformedImageRect = getShowState().getTransformedRect();
      poolNode.root.setOwner(transformedImageRect);
      poolNode.setRoot(transformedImageRect);
      transformHandler.draw(canvas, spriteVector, screenBounds, screenBoundsTransformed, transformedImageRect);
      poolNode.recycle2();
      updateUIElements();
      stickerController.draw(canvas);
    }
  }

  @Override
  public void onWorldTransformationChanged(EditorShowState showState) {
    super.onWorldTransformationChanged(showState);
  }

  /**
   * Copies the sprite's screen position, rotation and size into stickerController, so handle
   * drawing and findNearest match the current settings.
   */
  public final void updateUIElements() {
    obtainSpriteDestinationRect(getImageToScreenUITransformation());
    TransformedVector spriteVector = TransformedVector.pool.obtain();
    spriteVector.setTransformInt(getImageToScreenUITransformation(), getSpriteInfo().width, getSpriteInfo().height);
    spriteVector.setSourceScaled(
      textSettings.c0(), textSettings.d0(), textSettings.b0(), textSettings.Z(), textSettings.Y()
    );

    MultiRect stickerControllerBounds = MultiRect.obtainFromPool();

    stickerController.setMatrix(getImageToScreenUITransformation());
    stickerController.setPosition(spriteVector.getSourceX(), spriteVector.getSourceY());
    stickerController.rotation = spriteVector.getSourceRotation();

    stickerControllerBounds.recycle2();

    stickerControllerBounds = obtainSpriteDestinationRect(getImageToScreenUITransformation());
    stickerController.setSize(stickerControllerBounds.width(), stickerControllerBounds.height());

    stickerControllerBounds.recycle2();

    spriteVector.recycle2();
  }

  /**
   * Handles gestures for the active layer only. At gesture start (event.ready) it reads the
   * settings into touchVector and chooses a mode: the handle whose order is firstIndex starts a
   * pinch-resize, and a CornerEdge handle starts a drag. Later events either resize through the
   * pinch, or move, scale and rotate textVector with snapping and clamping before passing it to
   * textSettings.g0. Action up only calls finish on the snapping helper.
   */
  @Override
  public void onMotionEvent(TouchGesture event) {
    PooledNode poolNode = (PooledNode) PooledNode.POOL.obtain();

    if (textSettings.isActiveLayer()) {
      updateUIElements();

      touchVector.setTransformInt(getImageToScreenUITransformation(), getSpriteInfo().width, getSpriteInfo().height);
      textVector.setTransformInt(getImageToScreenUITransformation(), getSpriteInfo().width, getSpriteInfo().height);
      layoutVector.setTransformInt(getImageToScreenUITransformation(), getSpriteInfo().width, getSpriteInfo().height);

      MultiRect startScreenBounds = obtainSpriteScreenBounds(true);
      poolNode.root.setOwner(startScreenBounds);
      poolNode.setRoot(startScreenBounds);

      EditorShowState showState = getShowState();
      PooledMatrix imageToScreenUITransformation = getImageToScreenUITransformation();
      // Crop edges in screen space, used for snapping and for clamping the position.
      MultiRect cropRect = MultiRect.obtainEdgeRect(poolNode);
      showState.transformRect(imageToScreenUITransformation, cropRect);

      if (event.ready) {
        touchVector.setSourceScaled(
          textSettings.c0(),
          textSettings.d0(),
          textSettings.b0(),
          textSettings.Z(),
          textSettings.Y()
        );

        Handle handle = stickerController.findNearest(event.rootGesture.getPointerPosition(0));

        // For a pinch, layoutVector is centred on the handle's screen point, with a source radius
        // of its source scale × b0().
        if (handle != null && handle.order == SideHandleFrame.firstIndex) {
          pinchingSprite = true;
          draggingSprite = true;

          TransformedVector handleVector = stickerController.getTransformedRect();
          TransformedVector.setSourceRawDefault(handleVector, handle.getX(), handle.getY(), 0f, 4, null);

          TransformedVector.setDestinationRawRadiusDefault(layoutVector,
            handleVector.getDestinationX(),
            handleVector.getDestinationY(),
            0f, 0f, 12, null
          );

          TransformedVector.pool.recycle(handleVector);

          TransformedVector layoutVector = this.layoutVector;
          double resolveScale = layoutVector.getSourceScale();
          double radius = textSettings.b0();

          layoutVector.setSourceRadius((float) (resolveScale * radius));

        } else {
          pinchingSprite = false;
          draggingSprite = handle instanceof CornerEdge;
        }

        // Anchors the gesture at the sprite centre so later diffs are measured from it.
        if (draggingSprite) {
          savedTouchX = touchVector.getDestinationX();
          savedTouchY = touchVector.getDestinationY();

          event.rootGesture.setLocalPoint(savedTouchX, savedTouchY);
        }

        TouchGesture.TransformDiff diff = event.rootGesture.computeDiff();
        poolNode.root.setOwner(diff);
        poolNode.setRoot(diff);

        float radChange = diff.distance;

        // Applies position and rotation snapping to the gesture's starting transform.
        TransformedVector.setDestinationRawRadiusDefault(touchVector,
          transformHandler.computeX(touchVector.getDestinationX(), cropRect, startScreenBounds),
          transformHandler.computeY(touchVector.getDestinationY(), cropRect, startScreenBounds),
          0f,
          transformHandler.computeRotation(touchVector.getDestinationRotation(), radChange), 4, null);
        transformHandler.finish();

      } else if (event.isActionUp()) {
        transformHandler.finish();
      } else {

        if (draggingSprite) {
          event.rootGesture.setLocalPoint(savedTouchX, savedTouchY);
        }

        if (pinchingSprite) {
          TouchGesture.TransformDiff transformDiff = event.rootGesture.computeDiff();
          float layoutRadius = layoutVector.getDestinationRadiusResolved();
          float currentRadius = TransformUtilsKt.getRotatedWidth(transformDiff, layoutVector.getDestinationX(), layoutVector.getDestinationY());

          // New radius = 2 × rotated width + layout radius, never below source alt radius ×
          // fontSize / 1000: an alt of 50 and a font of 40 give a floor of 2.
          float evalRadius = currentRadius * 2.0f + layoutRadius;
          float fontSize = textState.getFontSize();
          float minRadius = touchVector.getSourceRadiusAlt() * fontSize / 1000.0f;

          textVector.setDestinationRadiusFit(Math.max(evalRadius, minRadius));
          textSettings.i0(textVector.getSourceRadiusNormalized());

          transformDiff.recycle2();

          fitTextToHeight();

        } else {
          // Every move restarts from the gesture-start transform in touchVector, then applies this
          // event's diff.
          textVector.setDestinationRaw(
            touchVector.getDestinationX(),
            touchVector.getDestinationY(),
            touchVector.getDestinationRadius(),
            touchVector.getDestinationRadiusAlt(),
            touchVector.getDestinationRotation());

          TouchGesture.TransformDiff diff = event.rootGesture.computeDiff();
          poolNode.root.setOwner(diff);
          poolNode.setRoot(diff);

          textVector.translateDestination(diff.xDiff, diff.yDiff);

          textVector.setDestinationRadius(textVector.getDestinationRadius() * diff.scale);
          textVector.setDestinationRadiusAlt(textVector.getDestinationRadiusAlt() * diff.scale);

          // Snapped rotation; the last argument is true with two or more pointers or while
          // dragging.
          textVector.setDestinationRotation(
            transformHandler.computeGestureRotation(
              textVector.getDestinationRotation() + diff.angle,
              diff.distance,
              event.getPointerCount() > 1 || draggingSprite));

          textVector.setDestinationPosition(
            transformHandler.computeOffsetX(textVector.getDestinationX(), cropRect, startScreenBounds),
            transformHandler.computeOffsetY(textVector.getDestinationY(), cropRect, startScreenBounds));

          // Snapped, then clamped so the sprite centre stays inside the crop rect.
          textVector.setDestinationPosition(
            MathUtils.clampFloat(textVector.getDestinationX(), cropRect.left, cropRect.right),
            MathUtils.clampFloat(textVector.getDestinationY(), cropRect.top, cropRect.bottom));

          textSettings.g0(
            textVector.getSourceXScaled(),
            textVector.getSourceYScaled(),
            textVector.getSourceRotation(),
            textVector.getSourceRadiusAltNormalized(),
            textVector.getSourceRadiusNormalized());
        }
      }
      render();
    }
    poolNode.recycle2();
  }

  /**
   * Font size = round(source radius × 1000 / source alt radius): a radius of 0.2 and an alt of 4
   * give 50. The text state then fits itself to bounds. A zero radius with a zero alt gives NaN,
   * on which roundToInt throws.
   */
  public final void fitTextToHeight() {
    TransformedVector spriteVector = obtainSpriteVector(getImageToScreenUITransformation());

    float radius = spriteVector.getSourceRadius() * 1000;

    int newHeight = MathKt.roundToInt(radius / spriteVector.getSourceRadiusAlt());
    textState.fontSize = newHeight;

    textState.fitToBounds();

    spriteVector.recycle2();
  }

  /**
   * Adopts the show-state transform and marks the source size stale. It lays out the text, then
   * either fits the font to the existing box or places a new box in the image. Finally it updates
   * the text state, requests a re-layout and sets imageReady.
   */
  @Override
  public void setImageRect(Rect imageRect) {
    setImageToScreenUITransformation(getShowState().getTransformation());

    imageChanged = true;

    TextStickerConfig textConfig = textSettings.X();

    TextPaint textPaint = textState.textPaint;
    textPaint.setTypeface(textConfig.getTypeface());
    textPaint.setTextAlign(textConfig.align);

    textState.layoutText(textConfig.text, false, textPaint);

    Boolean fitToHeight = (Boolean) textSettings.F.getValue(this.textSettings, TextLayerSettings.G[10]);

    if (fitToHeight) {
      fitTextToHeight();
    } else {
      PooledNode poolNode = (PooledNode) PooledNode.POOL.obtain();
      TransformedVector spriteVector = obtainSpriteVector(getImageToScreenUITransformation());
      poolNode.root.setOwner(spriteVector);
      poolNode.setRoot(spriteVector);

      MultiRect relRect = getShowState().getTransformedRect();
      poolNode.root.setOwner(relRect);
      poolNode.setRoot(relRect);

      // The new box is centred and unrotated, with a radius of 0.75 and an alt radius of 0.05 of
      // the image's shorter side: a 1000×600 image gives 450 and 30.
      float radius = Math.min(relRect.width(), relRect.height()) * .75f;
      float scale = .05f * Math.min(relRect.width(), relRect.height());

      spriteVector.setDestinationRaw(relRect.centerX(), relRect.centerY(), radius, scale, 0f);
      textSettings.g0(spriteVector.getSourceXScaled(),
        spriteVector.getSourceYScaled(),
        spriteVector.getSourceRotation(),
        spriteVector.getSourceRadiusAltNormalized(),
        spriteVector.getSourceRadiusNormalized());

      boolean flippedDiffers = ((TransformSettings) transformSettingsLazy.getValue()).isHorizontalFlipped() != textSettings.e0();

      if (flippedDiffers) {
        textSettings.W();
      }

      fitTextSize();

      poolNode.recycle2();
    }

    textState.update();
    requestRender(this, false, 1, null);

    imageReady = true;
    render();
  }

  /**
   * Hit test for the first pointer against the sprite rect padded by 10 × uiDensity (30 px at
   * density 3), mapped through the sprite matrix and the image-to-screen transform.
   */
  @Override
  public boolean doRespondOnClick(TouchGesture event) {
    PooledNode poolNode = (PooledNode) PooledNode.POOL.obtain();

    MultiRect rect = obtainSpriteDestinationRect(getImageToScreenUITransformation());
    rect.expandBy(10 * uiDensity);
    poolNode.root.setOwner(rect);
    poolNode.setRoot(rect);

    PooledMatrix matrix = obtainSpriteMatrix();
    matrix.postConcat(getImageToScreenUITransformation());
    poolNode.root.setOwner(matrix);
    poolNode.setRoot(matrix);

    boolean result = event.isPointerInside(0, rect, matrix);
    poolNode.recycle2();

    return result;
  }

  /**
   * Runs updateText(true) on the main thread and waits for it; being forced, it calls
   * renderTask.run() directly, so the first rasterization finishes before this method returns.
   */
  @Override
  public void afterGlSetupDone() {
    final class UpdateTextAction extends Lambda implements Function0 {
      UpdateTextAction() {
        super(0);
      }

      @Override
      public Object invoke() {
        TextLayerRenderer.this.updateText(true);
        return Unit.INSTANCE;
      }
    }
    ThreadUtils.Companion.runOnMainThreadAndWait(new UpdateTextAction());
  }

  /**
   * Clears isRendering and the recorded size, so the next update starts a pass and takes a new
   * texture size.
   */
  @Override
  public void onRebound() {
    super.onRebound();
    isRendering = false;
    lastTextureSize[0] = 0;
    lastTextureSize[1] = 0;
    render();
  }

  /**
   * Refuses GL setup until setImageRect has run; otherwise it applies the same reset as onRebound.
   */
  @Override
  public boolean glSetup() {
    if (!imageReady) {
      return false;
    }
    isRendering = false;
    lastTextureSize[0] = 0;
    lastTextureSize[1] = 0;
    return true;
  }

  /**
   * Events are ignored before GL setup. Config, bounding-box and state-reverted events lay the
   * text out again; the other listed events only redraw.
   */
  @Override
  public void onStateChangeEvent(String event) {
    if (isSetupDone()) {
      switch (event) {
        case "TextLayerSettings.EDIT_MODE": {
          render();
          break;
        }
        case "TextLayerSettings.COLOR_FILTER": {
          render();
          break;
        }
        case "TextLayerSettings.CONFIG":
        case "TextLayerSettings.BOUNDING_BOX": {
          requestRender(this, false, 1, null);
          break;
        }
        case "TextLayerSettings.POSITION": {
          render();
          break;
        }
        case "TextLayerSettings.PLACEMENT_INVALID": {
          render();
          break;
        }
        case "TextLayerSettings.STATE_REVERTED": {
          requestRender(this, false, 1, null);
          break;
        }
      }
    }
  }

  /**
   * Subscribes to textSettings while attached; onDetachedFromUI removes the subscription.
   */
  @Override
  public void onAttachedToUI(StateHandler2 stateHandler) {
    super.onAttachedToUI(stateHandler);
    textSettings.addCallback(this);
  }

  @Override
  public void onDetachedFromUI(StateHandler2 stateHandler) {
    super.onDetachedFromUI(stateHandler);
    textSettings.removeCallback(this);
  }

  /**
   * Synchronized because both the worker task and onDrawLayer draw through the shared fillPaint.
   * It fills the text bounds with the config background colour, then draws the text in the bounds'
   * local frame. save and restore undo the translation for the caller.
   */
  public synchronized void drawText(Canvas canvas, TextStickerConfig config, TextState.WorkerSafe textState) {
    TextPaint paint = textState.paint;
    fillPaint.setColor(config.backgroundColor);

    MultiRect rect = textState.obtainBounds();

    canvas.save();
    try {
      canvas.translate(-rect.left, -rect.top);
      canvas.drawRect(rect, fillPaint);
      rect.recycle2();

      paint.setColor(config.color);
      textState.draw(canvas, false);
    } finally {
      canvas.restore();
    }
  }

  @Override
  public boolean isRelativeToCrop() {
    return false;
  }

  public final void syncTransformSettings(TransformSettings transformSettings) {
    if (transformSettings.isHorizontalFlipped() != this.textSettings.e0()) {
      this.textSettings.V();
    }
  }

  /**
   * Pooled matrix, recycled by the caller, that places sprite-local coordinates at the source
   * position. It translates first, mirrors when textSettings.e0() is true, then rotates, each
   * about that point.
   */
  public PooledMatrix obtainSpriteMatrix() {
    TransformedVector vector = obtainSpriteVector(null);
    PooledMatrix matrix = PooledMatrix.obtain();
    matrix.postTranslate(vector.getSourceX(), vector.getSourceY());

    if (textSettings.e0()) {
      matrix.postScale(-1f, 1f, vector.getSourceX(), vector.getSourceY());
    }

    matrix.postRotate(vector.getSourceRotation(), vector.getSourceX(), vector.getSourceY());
    vector.recycle2();

    return matrix;
  }

  /**
   * Wires the lazy state lookups, gesture vectors, GL factories, worker render task and
   * main-thread callbacks. The font loader task is scheduled here but not kept in a field.
   */
  public TextLayerRenderer(StateHandler2 stateHandlerInput, TextLayerSettings textSettings) {
    super(stateHandlerInput);

    this.textSettings = textSettings;

    this.transformSettingsLazy = LazyKt.lazy(new TransformSettingsGetter(this));
    this.loadStateLazy = LazyKt.lazy(new LoadStateGetter(this));

    TextLayerRenderer receiver = this;

    // Built from this instance's identity hash, so the render and font-loader task names refer to
    // this renderer.
    final StringBuilder append = new StringBuilder()
      .append("TextRenderer").append(System.identityHashCode(receiver));
    final String identity = append.toString();

    this.textVector = new TransformedVector(false, 1);
    this.touchVector = new TransformedVector(false, 1);
    this.layoutVector = new TransformedVector(false, 1);
    // Starts true so that the first getSpriteInfo reads the source size.
    this.imageChanged = true;

    ImageChangedFilter imageChanged = new ImageChangedFilter();
    ImageReloadProvider imageReload = new ImageReloadProvider();

    this.spriteInfoLazy = new ly.img.android.pesdk.utils.LazyValue<>(imageChanged, null, imageReload);
    this.textureSize = new int[]{0, 0};
    this.lastTextureSize = new int[]{0, 0};

    this.textState = new TextState();
    this.fillPaint = new Paint();
    this.stickerController = new SideHandleFrame();

    this.transformHandler = new SnappingHelper(initialScale, minScaleStep,
      minPositionStep, minRotationStep, minSkewStep, scaleEnabled, rotateEnabled, rotationSnapAngles);

    this.glTextureLazy = new RenderLayer.LazyValue<>(GlTextureFactory.INSTANCE);
    this.glLayerRectLazy = new RenderLayer.LazyValue<>(GlLayerRectFactory.INSTANCE);
    this.glProgramStickerLazy = new RenderLayer.LazyValue<>(GlProgramStickerFactory.INSTANCE);

    this.renderLock = new ReentrantLock();
    String renderThreadName = IdentityStrings.appendIdentity(null, new StringBuilder(identity));
    this.renderTask = new TextBitmapTask(identity, null, renderThreadName, this);

    // After each worker pass it redraws, then replays at most one update that arrived during the
    // pass.
    this.renderDoneCallback = new ThreadUtils.MainThreadTask() {
      @Override
      public void run() {
        render();
        if (pendingUpdate) {
          pendingUpdate = false;
          requestRender(TextLayerRenderer.this, false, 1, null);
        }
      }
    };

    this.updateCallback = new ThreadUtils.MainThreadTask() {
      @Override
      public void run() {
        updateTextureSize(false);
      }
    };

    String fontLoaderIdentity = "FontLoader" + "_" + System.identityHashCode(receiver);
    String fontLoaderThreadName = IdentityStrings.appendIdentity(null, new StringBuilder(fontLoaderIdentity));
    ThreadUtils.WorkerThreadRunnable fontLoadTask = new FontLoadTask(fontLoaderIdentity, null, fontLoaderThreadName, this);
    setWillDrawUi(true);

    fontLoadTask.invalidate();
    Paint paint = new Paint();
    paint.setFilterBitmap(true);
    this.bitmapPaint = paint;
  }

  /**
   * Makes spriteInfoLazy reload when imageChanged is set or the cached size is empty.
   */
  private final class ImageChangedFilter extends Lambda implements Function1 {
    ImageChangedFilter() {
      super(1);
    }

    @Override
    public Object invoke(Object o) {
      ImageSize it = (ImageSize) o;
      return imageChanged || it.isEmpty();
    }
  }

  /**
   * Clears imageChanged and returns the source size from LoadState.
   */
  public final class ImageReloadProvider extends Lambda implements Function0 {
    @Override
    public Object invoke() {
      imageChanged = false;
      return ((LoadState) loadStateLazy.getValue()).getSourceSize();
    }

    ImageReloadProvider() {
      super(0);
    }
  }
}
