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
import app.editor.transform.TransformHandler;
import app.geometry.MultiRect;
import app.geometry.PooledMatrix;
import app.geometry.PooledNode;
import app.gl.canvas.QuadDrawer;
import app.gl.canvas.gl.QuadHelper;
import app.gltexture.render.GlCanvasTexture;
import app.gltexture.IdentityStrings;
import app.layer.GlDrawLayer;
import app.layer.RenderLayer;
import app.lazylist.ImageSize;
import app.render.DrawLayerRequest;
import app.state2.StateChangeListener;
import app.state2.state.StateHandler;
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
import ly.img.android.pesdk.utils.e0_2;
import ly.img.android.pesdk.utils.m1_2;
import ly.img.android.pesdk.utils.o0_2;
import ly.img.android.pesdk.utils.q0_2;
import ly.img.android.pesdk.utils.s_2;

/**
 * A GL layer that draws one text sticker. Text is drawn onto a canvas texture, either by
 * TextBitmapTask or directly in onDrawLayer, and the texture is then drawn as a quad with
 * StickerProgram. It also handles the on-screen handles and touch gestures and reacts to
 * TextLayerSettings events.
 */
@SuppressLint("ViewConstructor")
public class TextLayerRenderer extends GlDrawLayer implements StateChangeListener {
  public static float minScaleStep = 0.05f;
  public static float minSkewStep = 0.05f;
  public static boolean scaleEnabled = true;
  public static boolean rotateEnabled = true;
  /**
   * Snap angles in degrees. Both 0 and 360 are listed.
   */
  public static float[] rotationSnapAngles = new float[]{0, 45, 90, 135, 180, 225, 270, 315, 360};
  public static boolean forceLayout = true;
  /**
   * RGBA with each channel in 0..1, passed to setOutsideLineColor.
   */
  public static float[] backgroundColor = new float[]{0.09411765f, 0.09411765f, 0.09411765f, 1f};
  public static float minPositionStep = .05f;
  public static float minRotationStep = 0.05f;
  public static float initialScale = 10f;

  public final TextLayerSettings textSettings;
  public final SideHandleFrame stickerController;
  public final TransformHandler transformHandler;
  public final RenderLayer.LazyValue glTextureLazy;
  public final RenderLayer.LazyValue glLayerRectLazy;
  public final RenderLayer.LazyValue glProgramStickerLazy;
  public final Paint bitmapPaint;
  public final ReentrantLock renderLock;
  public final ThreadUtils.g_2 renderTask;
  public final ThreadUtils.f_2 renderDoneCallback;
  public final ThreadUtils.f_2 updateCallback;
  public final Lazy transformSettingsLazy;
  public final Lazy loadStateLazy;
  /**
   * Written by TextBitmapTask off the calling thread and read by updateText, hence volatile. While
   * true, non-invalidating updates are deferred through pendingUpdate.
   */
  public volatile boolean isRendering;
  public volatile boolean pendingUpdate;
  public q0_2 textVector;
  public q0_2 touchVector;
  public q0_2 layoutVector;
  public float savedTouchX;
  public float savedTouchY;
  public boolean pinchingSprite;
  public boolean draggingSprite;
  public boolean imageChanged;
  public final e0_2 spriteInfoLazy;
  public boolean imageReady;
  public boolean spriteDrawn;
  public int[] textureSize;
  public int[] lastTextureSize;
  public final TextState textState;
  public final Paint fillPaint;

  /**
   * Index 1 of glDelegates. The delegate index must match the lazy field being read.
   */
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
   * Bit 1 of flags forces invalidate to false, so every call with flags 1 becomes
   * updateText(false). object is ignored.
   */
  public static void requestRender(TextLayerRenderer renderer, boolean invalidate, int flags, Object object) {
    if ((flags & 1) != 0) {
      invalidate = false;
    }

    renderer.updateText(invalidate);
  }

  /**
   * Re-renders the texture only when the size is unknown (zero) or the on-screen size moved by
   * more than 128 px on either axis. For example, with a stored width of 500, a new width of 600
   * keeps the texture and 700 re-renders it. Stored sizes are clamped to 128..2048.
   */
  public void updateTextureSize(boolean invalidate) {
    if ((invalidate || isSetupDone()) && !isHeadlessRenderer()) {
      MultiRect rect = obtainSpriteDestinationRect(getImageToScreenUITransformation());
      int width = MathKt.roundToInt(rect.width());
      int height = MathKt.roundToInt(rect.height());
      int minSize = 128;
      if ((invalidate || isSetupDone()) && !isHeadlessRenderer()) {
        int maxSize = 2048;
        int clampedWidth = RangesKt.coerceIn(width, minSize, maxSize);
        int clampedHeight = RangesKt.coerceIn(height, minSize, maxSize);
        boolean changeSize = (lastTextureSize[0] == 0 || lastTextureSize[1] == 0);
        changeSize = changeSize || minSize < Math.abs(width - lastTextureSize[0]);
        changeSize = changeSize || minSize < Math.abs(height - lastTextureSize[1]);

        if (changeSize) {
          lastTextureSize[0] = clampedWidth;
          lastTextureSize[1] = clampedHeight;

          textureSize[0] = clampedWidth;
          textureSize[1] = clampedHeight;

          ThreadUtils.m_2 renderTask1 = renderTask;
          // With invalidate the task runs on the calling thread before returning.
          if (invalidate) {
            renderTask1.run();
          } else {
            renderTask1.b();
          }
        } else {
          // No render was started, so the flag must be cleared here. Otherwise updateText would
          // defer every later request into pendingUpdate.
          isRendering = false;
        }
      }
      rect.recycle2();
    } else {
      isRendering = false;
    }
  }

  /**
   * Does nothing until setImageRect has set imageReady. While a render is running,
   * non-invalidating calls only set pendingUpdate, and renderDoneCallback replays them once. A
   * burst of calls therefore becomes a single follow-up.
   */
  public void updateText(boolean invalidate) {
    if (!imageReady) {
      return;
    }
    if (isRendering && !invalidate) {
      pendingUpdate = true;
    } else {
      isRendering = true;

      // Zeroing the stored size makes updateTextureSize treat the size as changed, so the texture
      // is always redrawn.
      lastTextureSize[0] = 0;
      lastTextureSize[1] = 0;

      TextPaint textPaint = this.textState.textPaint;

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

        // forceLayout defaults to true, so a font or text change resizes the font to the image
        // width.
        if (!forceLayout) {
          fitTextToHeight();
        } else {
          fitTextSize();
        }
      } else {
        // Only a negative b0() selects fitTextSize. A NaN fails the comparison and takes
        // fitTextToHeight.
        if (!(textSettings.b0() < 0.0f)) {
          fitTextToHeight();
        } else {
          fitTextSize();
        }
      }

      // Runs before updateTextureSize, which takes its size from the text bounds.
      this.textState.update();
      updateTextureSize(invalidate);
      render();
    }
  }

  /**
   * Sets the font size so the text spans the show-state rect width, capped at getMaxFontSize().
   * Example: H() 500 gives a scale of 0.5, and a width of 300 gives 600 before the cap. The result
   * is written back to textVector and textSettings.
   */
  public final void fitTextSize() {
    q0_2 spriteVector = obtainSpriteVector(getImageToScreenUITransformation());
    q0_2 textVector1 = this.textVector;
    textVector1.h0(getImageToScreenUITransformation(), getSpriteInfo().width, getSpriteInfo().height);

    MultiRect spriteRect = getShowState().O();

    float changedScale = spriteVector.H() / 1000.0f;
    int newSize = MathKt.roundToInt(spriteRect.width() / changedScale);

    textState.fontSize = Math.min(textState.getMaxFontSize(), newSize);

    textVector1.d0(textState.fontSize * changedScale);
    spriteRect.recycle2();

    textSettings.i0(textVector.E());

    q0_2.y.j(spriteVector);
  }

  /**
   * The text box centred on the origin, padded by fontSize/5 on every side, then scaled by
   * H()/1000. The centring holds only when the bounds start at 0,0. Example: bounds 200x50, font
   * 40, scale 0.5 give ±54 by ±16.5. The caller recycles the returned rect.
   */
  public MultiRect obtainSpriteDestinationRect(PooledMatrix transformation) {
    q0_2 spriteVector = obtainSpriteVector(transformation);
    float scale = spriteVector.H() / 1000.0f;

    MultiRect bounds = obtainTextBounds();
    bounds.offset(-bounds.right / 2, -bounds.bottom / 2);
    bounds.expandBy(textState.getFontSize() / 5);
    bounds.scaleBy(scale);

    q0_2.y.j(spriteVector);
    return bounds;
  }

  /**
   * Same padded box scaled by i()/1000, moved to the sprite position, mirrored when e0() is true,
   * and rotated only when willRotate is set. The caller recycles the result.
   */
  public MultiRect obtainSpriteScreenBounds(boolean willRotate) {
    q0_2 spriteVector = obtainSpriteVector(getImageToScreenUITransformation());
    MultiRect bounds = obtainTextBounds();
    float scale = spriteVector.i() / 1000.0f;

    bounds.offset(-bounds.right / 2, -bounds.bottom / 2);
    bounds.expandBy(textState.getFontSize() / 5);
    bounds.scaleBy(scale);
    // Re-centres exactly on the origin so the translation below lands the centre on the sprite
    // position.
    bounds.offset(-bounds.centerX(), -bounds.centerY());

    PooledMatrix matrix = PooledMatrix.obtain();
    matrix.postTranslate(spriteVector.n(), spriteVector.o());

    // The mirror is applied before the rotation. Swapping the two would rotate the other way on
    // mirrored text.
    if (textSettings.e0()) {
      matrix.postScale(-1f, 1f, spriteVector.n(), spriteVector.o());
    }

    if (willRotate) {
      matrix.postRotate(spriteVector.r(), spriteVector.n(), spriteVector.o());
    }

    matrix.mapRect(bounds);
    matrix.recycle2();

    q0_2.y.j(spriteVector);
    return bounds;
  }

  /**
   * Reads the live text state when ThreadUtils.Companion.j() is true; otherwise it copies the
   * worker's bounds. The result comes from the pool and the caller recycles it.
   */
  public final MultiRect obtainTextBounds() {
    MultiRect bounds;
    if (ThreadUtils.Companion.j()) {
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
   * Returns a pooled vector that the caller releases. obtainSpriteMatrix passes a null matrix.
   */
  public q0_2 obtainSpriteVector(PooledMatrix matrix) {
    q0_2 builder = q0_2.y.g();
    builder.g0(matrix, getSpriteInfo().width, getSpriteInfo().height);
    builder.Y(
      textSettings.c0(),
      textSettings.d0(),
      textSettings.b0(),
      textSettings.Z(),
      textSettings.Y());
    return builder;
  }

  /**
   * Two paths. A visible on-screen pass draws the texture made by TextBitmapTask and schedules a
   * size recheck. A hidden or headless pass draws the text into the texture right here, at
   * source-rect size. Every pooled object is tracked by poolNode and freed on each return.
   */
  @Override
  public void onDrawLayer(DrawLayerRequest requested) {
    PooledNode poolNode = PooledNode.POOL.obtain();
    boolean isTextVisible = requested.isVisible() && !isHeadlessRenderer();
    MultiRect spriteSourceRect = requested.getSourceRect();
    MultiRect spriteDestinationRect = obtainSpriteDestinationRect(requested.getTransformation());

    poolNode.tracker.track(spriteDestinationRect);
    poolNode.feedInput(spriteDestinationRect);

    // Visible, but no texture has been rendered yet, so there is nothing to draw.
    boolean needsRenderPass = spriteDrawn || !isTextVisible;
    if (!needsRenderPass) {
      poolNode.recycle2();
      return;
    }

    MultiRect cropRect = ((TransformSettings) transformSettingsLazy.getValue()).l0(requested.getTransformation());
    poolNode.tracker.track(cropRect);
    poolNode.feedInput(cropRect);

    PooledMatrix worldToSourceMatrix = obtainSpriteMatrix();
    poolNode.tracker.track(worldToSourceMatrix);
    poolNode.feedInput(worldToSourceMatrix);

    // Sprite-to-image followed by the request transform maps text-local points to the target.
    worldToSourceMatrix.postConcat(requested.getTransformation());

    if (isTextVisible) {
      getGlLayerRect2(this).setRectCentered(spriteDestinationRect, worldToSourceMatrix, spriteSourceRect);
      getGlLayerRect2(this).setRectRelative(spriteDestinationRect, worldToSourceMatrix, cropRect);
      ThreadUtils.f_2 task = updateCallback;
      ThreadUtils.Companion.g(task);
    } else {
      TextState.WorkerSafe textState = this.textState.worker;
      textState.prepare();

      getGlLayerRect2(this).setRectCentered(spriteSourceRect, null, spriteSourceRect);
      getGlLayerRect2(this).setRectRelative(spriteSourceRect, null, cropRect);

      // Eight floats, four x,y corners each, filled by writeCorners below.
      float[] triangles = new float[]{
        -1f, 1f, -1f, -1f, 1f, 1f, 1f, -1f
      };

      float[] texRect = new float[]{
        -1f, 1f, -1f, -1f, 1f, 1f, 1f, -1f
      };

      PooledMatrix samplePosInSource = PooledMatrix.POOL.obtain(poolNode);
      MultiRect spriteLocalRect = textState.obtainBounds();

      poolNode.tracker.track(spriteLocalRect);
      poolNode.feedInput(spriteLocalRect);
      // Moves the bounds to 0,0 to match the translate(-left, -top) done in drawText.
      spriteLocalRect.offset(-spriteLocalRect.left, -spriteLocalRect.top);

      spriteLocalRect.writeCorners(triangles, false);
      spriteDestinationRect.writeCorners(texRect, false);

      // Maps text-local corners onto the destination corners, then into world space, then into
      // source-rect pixels.
      samplePosInSource.setPoints(triangles, texRect);
      samplePosInSource.postConcat(worldToSourceMatrix);

      samplePosInSource.postTranslate(-spriteSourceRect.left, -spriteSourceRect.top);

      // A source rect of at most 1 px on both axes skips the draw.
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

        // lockCanvas returned null. The layer is flagged incomplete and nothing is drawn this
        // pass.
        if (!success) {
          flagAsIncomplete();
          poolNode.recycle2();
          return;
        }
      }
    }

    // Crop centre and size as fractions of the source rect. Example: source 1000x500, crop centre
    // 500,250, crop width 800 give 0.5, 0.5, 0.8.
    float relatedCenterX = cropRect.centerX() / spriteSourceRect.width();
    float relatedCenterY = cropRect.centerY() / spriteSourceRect.height();
    float aspectRatio = spriteSourceRect.width() / spriteSourceRect.height();
    float relatedCropWidth = cropRect.width() / spriteSourceRect.width();
    float relatedCropHeight = cropRect.height() / spriteSourceRect.height();

    if (!getGlTexture2(this).isReady()) {
      flagAsIncomplete();
      // Cleared so later visible passes return early until the texture is drawn again.
      spriteDrawn = false;

    } else {
      QuadHelper.drawProgram((StickerProgram) glProgramStickerLazy.getValue(glDelegates[2]),
        getGlTexture2(this).getTexture(), null, 0, 6, null);

      QuadDrawer quadDrawer = getGlLayerRect2(this);
      StickerProgram program = (StickerProgram) glProgramStickerLazy.getValue(glDelegates[2]);
      quadDrawer.bind(program);
      program.bindImage(getGlTexture2(this));

      TextLayerSettings settings = textSettings;
      ImglySettings.b_2 colorMatrixValue = settings.E;
      KProperty[] settingsProperties = TextLayerSettings.G;
      // An identity ColorMatrix is stored when none is set, so setColorMatrix never receives null.
      if ((ColorMatrix) colorMatrixValue.b(settings, settingsProperties[7]) == null) {
        ColorMatrix colorMatrix = new ColorMatrix();
        settings.E.h(settings, settingsProperties[7], colorMatrix);
      }
      ColorMatrix colorMatrix = (ColorMatrix) settings.E.b(settings, settingsProperties[7]);

      program.setColorMatrix(colorMatrix);
      program.setOutsideLineColor(backgroundColor);
      program.setOutsideLineAspect(aspectRatio);
      program.setOutsideRangeRect(relatedCenterX, relatedCenterY, relatedCropWidth, relatedCropHeight);
      quadDrawer.drawQuad();
      quadDrawer.unbind();
    }
    poolNode.recycle2();
  }

  @Override
  public void onDrawUI(Canvas canvas) {
    super.onDrawUI(canvas);

    // Handles are drawn only while R() is true. The pool is recycled before updateUIElements
    // allocates its own objects.
    if (textSettings.R()) {
      PooledNode poolNode = PooledNode.POOL.obtain();

      TransformHandler transformHandler = this.transformHandler;
      MultiRect screenBounds = obtainSpriteScreenBounds(false);
      poolNode.tracker.track(screenBounds);
      poolNode.feedInput(screenBounds);
      MultiRect screenBoundsTransformed = obtainSpriteScreenBounds(true);
      poolNode.tracker.track(screenBoundsTransformed);
      poolNode.feedInput(screenBoundsTransformed);
      q0_2 spriteVector = obtainSpriteVector(getImageToScreenUITransformation());
      poolNode.tracker.track(spriteVector);
      poolNode.feedInput(spriteVector);
      MultiRect transformedImageRect = getShowState().O();
      poolNode.tracker.track(transformedImageRect);
      poolNode.feedInput(transformedImageRect);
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
   * Moves the handle frame to the sprite's screen position, rotation and padded size.
   */
  public final void updateUIElements() {
    obtainSpriteDestinationRect(getImageToScreenUITransformation());
    q0_2 spriteVector = q0_2.y.g();
    spriteVector.h0(getImageToScreenUITransformation(), getSpriteInfo().width, getSpriteInfo().height);
    spriteVector.Y(
      textSettings.c0(), textSettings.d0(), textSettings.b0(), textSettings.Z(), textSettings.Y()
    );

    MultiRect stickerControllerBounds = MultiRect.obtainFromPool();

    stickerController.setMatrix(getImageToScreenUITransformation());
    stickerController.setPosition(spriteVector.J(), spriteVector.K());
    stickerController.rotation = spriteVector.M();

    stickerControllerBounds.recycle2();

    stickerControllerBounds = obtainSpriteDestinationRect(getImageToScreenUITransformation());
    stickerController.setSize(stickerControllerBounds.width(), stickerControllerBounds.height());

    stickerControllerBounds.recycle2();

    spriteVector.c();
  }

  /**
   * Each move is recomputed from the start snapshot in touchVector, so changes do not pile up
   * across events.
   */
  @Override
  public void onMotionEvent(o0_2 event) {
    PooledNode poolNode = PooledNode.POOL.obtain();

    if (textSettings.R()) {
      updateUIElements();

      touchVector.h0(getImageToScreenUITransformation(), getSpriteInfo().width, getSpriteInfo().height);
      textVector.h0(getImageToScreenUITransformation(), getSpriteInfo().width, getSpriteInfo().height);
      layoutVector.h0(getImageToScreenUITransformation(), getSpriteInfo().width, getSpriteInfo().height);

      MultiRect startScreenBounds = obtainSpriteScreenBounds(true);
      poolNode.tracker.track(startScreenBounds);
      poolNode.feedInput(startScreenBounds);

      EditorShowState showState = getShowState();
      PooledMatrix imageToScreenUITransformation = getImageToScreenUITransformation();
      MultiRect cropRect = MultiRect.obtain(poolNode);
      showState.K(imageToScreenUITransformation, cropRect);

      // Gesture start. Snapshots the settings into touchVector and decides between pinch-resize
      // and drag from the nearest handle.
      if (event.e) {
        touchVector.Y(
          textSettings.c0(),
          textSettings.d0(),
          textSettings.b0(),
          textSettings.Z(),
          textSettings.Y()
        );

        Handle handle = stickerController.findNearest(event.g.o(0));

        // The handle at SideHandleFrame.firstIndex resizes the text box. Its start radius is G()
        // times b0().
        if (handle != null && handle.order == SideHandleFrame.firstIndex) {
          pinchingSprite = true;
          draggingSprite = true;

          q0_2 handleVector = stickerController.obtainVector();
          q0_2.b0(handleVector, handle.getX(), handle.getY(), 0f, 4, null);

          q0_2.R(layoutVector,
            handleVector.n(),
            handleVector.o(),
            0f, 0f, 12, null
          );

          q0_2.y.j(handleVector);

          q0_2 layoutVector = this.layoutVector;
          double resolveScale = layoutVector.G();
          double radius = textSettings.b0();

          layoutVector.d0((float) (resolveScale * radius));

        } else {
          pinchingSprite = false;
          // Only a CornerEdge handle drags. Any other result, including null, does not.
          draggingSprite = handle instanceof CornerEdge;
        }

        if (draggingSprite) {
          savedTouchX = touchVector.n();
          savedTouchY = touchVector.o();

          event.g.G(savedTouchX, savedTouchY);
        }

        o0_2.a_2 diff = event.g.D();
        poolNode.tracker.track(diff);
        poolNode.feedInput(diff);

        float radChange = diff.c;

        q0_2.R(touchVector,
          transformHandler.computeX(touchVector.n(), cropRect, startScreenBounds),
          transformHandler.computeY(touchVector.o(), cropRect, startScreenBounds),
          0f,
          transformHandler.computeRadius(touchVector.r(), radChange), 4, null);
        transformHandler.reset();

      } else if (event.t()) {
        transformHandler.reset();
      } else {

        if (draggingSprite) {
          event.g.G(savedTouchX, savedTouchY);
        }

        if (pinchingSprite) {
          o0_2.a_2 transformDiff = event.g.D();
          float layoutRadius = layoutVector.p();
          float currentRadius = m1_2.c(transformDiff, layoutVector.n(), layoutVector.o());

          // New radius is twice the finger distance plus the start radius, floored so the box
          // never drops below the font size scaled by H()/1000. Example: start 100 and distance 30
          // give 160. H() 2000 with font 40 gives a floor of 80.
          float evalRadius = currentRadius * 2.0f + layoutRadius;
          float fontSize = textState.getFontSize();
          float minRadius = touchVector.H() * fontSize / 1000.0f;

          textVector.V(Math.max(evalRadius, minRadius));
          textSettings.i0(textVector.E());

          transformDiff.c();

          fitTextToHeight();

        } else {
          // Restarts from the gesture-start state, then applies translation, uniform scale and
          // rotation from diff.
          textVector.Q(
            touchVector.n(),
            touchVector.o(),
            touchVector.t(),
            touchVector.i(),
            touchVector.r());

          o0_2.a_2 diff = event.g.D();
          poolNode.tracker.track(diff);
          poolNode.feedInput(diff);

          textVector.U(diff.f, diff.g);

          textVector.X(textVector.t() * diff.h);
          textVector.S(textVector.i() * diff.h);

          // Snapping treats more than one pointer, or a handle drag, as a rotating gesture.
          textVector.W(
            transformHandler.computeRotation(
              textVector.r() + diff.e,
              diff.c,
              event.n() > 1 || draggingSprite));

          textVector.T(
            transformHandler.computeClampedX(textVector.n(), cropRect, startScreenBounds),
            transformHandler.computeClampedY(textVector.o(), cropRect, startScreenBounds));

          textVector.T(
            s_2.b(textVector.n(), cropRect.left, cropRect.right),
            s_2.b(textVector.o(), cropRect.top, cropRect.bottom));

          textSettings.g0(
            textVector.z(),
            textVector.D(),
            textVector.M(),
            textVector.x(),
            textVector.F());
        }
      }
      render();
    }
    poolNode.recycle2();
  }

  /**
   * Font size = N()·1000 / H(), rounded. Example: N() 80 and H() 2000 give 40. Text is then fitted
   * to that height.
   */
  public final void fitTextToHeight() {
    q0_2 spriteVector = obtainSpriteVector(getImageToScreenUITransformation());

    float radius = spriteVector.N() * 1000;

    int newHeight = MathKt.roundToInt(radius / spriteVector.H());
    textState.fontSize = newHeight;

    textState.fitToBounds();

    spriteVector.c();
  }

  @Override
  public void setImageRect(Rect imageRect) {
    // Set first because every step below reads the image-to-screen transform.
    setImageToScreenUITransformation(getShowState().P());

    imageChanged = true;

    TextStickerConfig textConfig = textSettings.X();

    TextPaint textPaint = textState.textPaint;
    textPaint.setTypeface(textConfig.getTypeface());
    textPaint.setTextAlign(textConfig.align);

    textState.layoutText(textConfig.text, false, textPaint);

    Boolean fitToHeight = (Boolean) textSettings.F.b(this.textSettings, TextLayerSettings.G[10]);

    if (fitToHeight) {
      fitTextToHeight();
    } else {
      PooledNode poolNode = PooledNode.POOL.obtain();
      q0_2 spriteVector = obtainSpriteVector(getImageToScreenUITransformation());
      poolNode.tracker.track(spriteVector);
      poolNode.feedInput(spriteVector);

      MultiRect relRect = getShowState().O();
      poolNode.tracker.track(relRect);
      poolNode.feedInput(relRect);

      // Default placement at the image centre. Radius is 75 % and scale 5 % of the shorter side,
      // so 800x600 gives 450 and 30.
      float radius = Math.min(relRect.width(), relRect.height()) * .75f;
      float scale = .05f * Math.min(relRect.width(), relRect.height());

      spriteVector.Q(relRect.centerX(), relRect.centerY(), radius, scale, 0f);
      textSettings.g0(spriteVector.z(),
        spriteVector.D(),
        spriteVector.M(),
        spriteVector.x(),
        spriteVector.F());

      // Keeps the text mirror state matching the image flip.
      boolean flippedDiffers = ((TransformSettings) transformSettingsLazy.getValue()).j0() != textSettings.e0();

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
   * The hit area is the padded text box grown by 10·uiDensity on each side and tested in sprite
   * space.
   */
  @Override
  public boolean doRespondOnClick(o0_2 event) {
    PooledNode poolNode = PooledNode.POOL.obtain();

    MultiRect rect = obtainSpriteDestinationRect(getImageToScreenUITransformation());
    rect.expandBy(10 * uiDensity);
    poolNode.tracker.track(rect);
    poolNode.feedInput(rect);

    PooledMatrix matrix = obtainSpriteMatrix();
    matrix.postConcat(getImageToScreenUITransformation());
    poolNode.tracker.track(matrix);
    poolNode.feedInput(matrix);

    boolean result = event.r(0, rect, matrix);
    poolNode.recycle2();

    return result;
  }

  @Override
  public void afterGlSetupDone() {
    final class UpdateTextAction extends Lambda implements Function0 {
      UpdateTextAction() {
        super(0);
      }

      @Override
      public Object invoke() {
        // invalidate true bypasses deferral and renders the texture immediately.
        TextLayerRenderer.this.updateText(true);
        return Unit.INSTANCE;
      }
    }
    ThreadUtils.Companion.i(new UpdateTextAction());
  }

  /**
   * A rebound may come with a new GL context. The flags are reset so the next update redraws the
   * texture.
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
   * Setup is refused until an image rect has arrived. Size tracking is reset so the first update
   * renders.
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

  @Override
  public void onStateChangeEvent(String event) {
    if (isSetupDone()) {
      switch (event) {
        // Events are ignored before setup. Config, bounding box and revert events re-run layout;
        // the others only redraw.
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

  @Override
  public void onAttachedToUI(StateHandler stateHandler) {
    super.onAttachedToUI(stateHandler);
    textSettings.a(this);
  }

  @Override
  public void onDetachedFromUI(StateHandler stateHandler) {
    super.onDetachedFromUI(stateHandler);
    textSettings.v(this);
  }

  /**
   * Synchronized because both TextBitmapTask and onDrawLayer draw through here. Draws the
   * background rect and then the text with the bounds' top-left at the origin. save/restore leaves
   * the caller's matrix untouched.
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

  /**
   * Mirror state follows the transform's flip whenever the two differ.
   */
  public final void syncTransformSettings(TransformSettings transformSettings) {
    if (transformSettings.j0() != this.textSettings.e0()) {
      this.textSettings.V();
    }
  }

  /**
   * Sprite-to-image matrix: translate to the sprite position, mirror, then rotate about that
   * point. The caller recycles it.
   */
  public PooledMatrix obtainSpriteMatrix() {
    q0_2 vector = obtainSpriteVector(null);
    PooledMatrix matrix = PooledMatrix.obtain();
    matrix.postTranslate(vector.J(), vector.K());

    if (textSettings.e0()) {
      matrix.postScale(-1f, 1f, vector.J(), vector.K());
    }

    matrix.postRotate(vector.M(), vector.J(), vector.K());
    vector.c();

    return matrix;
  }

  public TextLayerRenderer(StateHandler stateHandlerInput, TextLayerSettings textSettings) {
    super(stateHandlerInput);

    this.textSettings = textSettings;

    this.transformSettingsLazy = LazyKt.lazy(new TransformSettingsGetter(this));
    this.loadStateLazy = LazyKt.lazy(new LoadStateGetter(this));

    TextLayerRenderer receiver = this;

    // identityHashCode keeps task identities apart when several renderers exist.
    final StringBuilder append = new StringBuilder()
      .append("TextRenderer").append(System.identityHashCode(receiver));
    final String identity = append.toString();

    this.textVector = new q0_2(false, 1);
    this.touchVector = new q0_2(false, 1);
    this.layoutVector = new q0_2(false, 1);
    this.imageChanged = true;

    ImageChangedFilter imageChanged = new ImageChangedFilter();
    ImageReloadProvider imageReload = new ImageReloadProvider();

    this.spriteInfoLazy = new e0_2<>(imageChanged, null, imageReload, 2);
    this.textureSize = new int[]{0, 0};
    this.lastTextureSize = new int[]{0, 0};

    this.textState = new TextState();
    this.fillPaint = new Paint();
    this.stickerController = new SideHandleFrame();

    this.transformHandler = new TransformHandler(initialScale, minScaleStep,
      minPositionStep, minRotationStep, minSkewStep, scaleEnabled, rotateEnabled, rotationSnapAngles);

    this.glTextureLazy = new RenderLayer.LazyValue<>(GlTextureFactory.INSTANCE);
    this.glLayerRectLazy = new RenderLayer.LazyValue<>(GlLayerRectFactory.INSTANCE);
    this.glProgramStickerLazy = new RenderLayer.LazyValue<>(GlProgramStickerFactory.INSTANCE);

    this.renderLock = new ReentrantLock();
    String renderThreadName = IdentityStrings.build(null, new StringBuilder(identity));
    this.renderTask = new TextBitmapTask(identity, null, renderThreadName, this);

    // After a texture render, redraws and replays at most one deferred update.
    this.renderDoneCallback = new ThreadUtils.f_2() {
      @Override
      public void run() {
        render();
        if (pendingUpdate) {
          pendingUpdate = false;
          requestRender(TextLayerRenderer.this, false, 1, null);
        }
      }
    };

    // Rechecks the texture size against the current on-screen size.
    this.updateCallback = new ThreadUtils.f_2() {
      @Override
      public void run() {
        updateTextureSize(false);
      }
    };

    String fontLoaderIdentity = "FontLoader" + "_" + System.identityHashCode(receiver);
    String fontLoaderThreadName = IdentityStrings.build(null, new StringBuilder(fontLoaderIdentity));
    ThreadUtils.m_2 fontLoadTask = new FontLoadTask(fontLoaderIdentity, null, fontLoaderThreadName, this);
    setWillDrawUi(true);

    // The font starts loading at construction. FontLoadTask requests a re-layout when it finishes.
    fontLoadTask.b();
    Paint paint = new Paint();
    paint.setFilterBitmap(true);
    this.bitmapPaint = paint;
  }

  /**
   * Sprite info is reloaded after an image change or while the cached size is empty.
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

  public final class ImageReloadProvider extends Lambda implements Function0 {
    @Override
    public Object invoke() {
      // The flag is cleared before loading, so each change triggers one reload.
      imageChanged = false;
      return ((LoadState) loadStateLazy.getValue()).y();
    }

    ImageReloadProvider() {
      super(0);
    }
  }
}
