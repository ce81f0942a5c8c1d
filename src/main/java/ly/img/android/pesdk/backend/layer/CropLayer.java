/*
 * Draws the crop overlay for the editor and turns touch gestures into crop-rect changes held in
 * TransformSettings. onMotionEvent runs in phases. At gesture start it snapshots layerMatrix into
 * transformation and picks a corner near the pointer. During moves it either drags that corner,
 * clamped to imageRect in image space, or pans and scales the whole crop rect. On release it
 * animates the show state to the settled rect. Screen rects come from getScreenRect as pooled
 * objects that each caller recycles, and onDrawUI reads the same settings to dim outside the crop
 * and draw the grid, border and corner brackets.
 */
package ly.img.android.pesdk.backend.layer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import app.layer.TransformAwareLayer;

import app.geometry.MultiRect;
import app.geometry.PooledMatrix;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import app.state2.StateHandler2;

import ly.img.android.pesdk.backend.model.constant.CropHandle;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateHolder;
import ly.img.android.pesdk.utils.PointMath;
import ly.img.android.pesdk.utils.TouchGesture;

public class CropLayer extends TransformAwareLayer {

  /**
   * Length in dp, scaled by uiDensity when drawing, that each border line stops short of a corner:
   * the 14 dp bracket arm drawn by drawCorner plus a 2 dp gap.
   */
  public static float cornerWidth = 14 + 2;
  public static float cornerHeight = 14 + 2;
  public final TransformSettings transformSettings = getStateHandler().getSettings(TransformSettings.class);
  public Rect imageRect;
  public Paint paint;
  public Path path = new Path();
  /**
   * Copy of layerMatrix taken when a gesture starts. Moves map through it rather than the live
   * matrix, so screen points stay in the same frame as touchX/touchY while the show state
   * rescales.
   */
  public PooledMatrix transformation = PooledMatrix.obtainPermanent();
  public Paint borderPaint;
  public Paint clearPaint;
  /**
   * Gesture anchor: the grabbed corner's screen point, or the centre of the settings crop rect
   * when no corner was grabbed. The move phase offsets it by the pointer diff.
   */
  public float touchX;
  public float touchY;

  /**
   * Show-state scale when a corner was grabbed; passed to applyTransformation on every corner
   * move.
   */
  public float startZoom = 1f;
  public float[] point = new float[]{0, 0};
  /**
   * Crop rect at gesture start. Centre moves rebuild from it on each event, so scale and offset do
   * not accumulate across events.
   */
  public MultiRect startCropRect = MultiRect.obtainPermanent();
  /**
   * Corner grabbed at gesture start, or null when the whole crop is moved.
   */
  public CropHandle activeHandle = null;

  public CropLayer(StateHandler2 stateHandler) {
    super(stateHandler);

    paint = new Paint();
    paint.setAntiAlias(true);

    borderPaint = new Paint();
    borderPaint.setAntiAlias(true);
    borderPaint.setColor(0x66ffffff);
    borderPaint.setStyle(Paint.Style.STROKE);
    borderPaint.setStrokeWidth(uiDensity * 1);

    clearPaint = new Paint();
    clearPaint.setAntiAlias(true);
    clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
  }

  @Override
  public void applyShowState(EditorShowState showState) {
    super.applyShowState(showState);
  }

  public boolean cropActive = true;

  public MultiRect cropRect = MultiRect.obtainPermanent();

  @Override
  public boolean isRelativeToCrop() {
    return false;
  }

  /**
   * False for NaN, since NaN never equals itself, and false for both infinities, which exceed
   * Float.MAX_VALUE in magnitude; for example 1f / 0f gives false.
   */
  public static boolean isFinite(float value) {
    return (value == value) && (Math.abs(value) <= Float.MAX_VALUE);
  }

  /**
   * Clears cropActive only when it is set. Both branches reapply the settings crop rect to the
   * view: without animation when turning off, animated otherwise.
   */
  public void toggleCrop() {
    if (cropActive) {
      cropActive = false;
      updateCropRect(isEnabled, false);
    } else {
      updateCropRect(isEnabled, true);
    }
    postInvalidateUi();
  }

  /**
   * Maps the settings crop rect to the screen with screenMatrix, into a pooled rect that the
   * caller must recycle2. With a fixed aspect the rect is fitted to that ratio and its constraints
   * are applied. Every rect is then held to a side of at least 40 dp, for example 80 px at
   * uiDensity 2.
   */
  public final MultiRect getScreenRect(PooledMatrix screenMatrix) {
    MultiRect screenRect = MultiRect.obtainFromPool();
    transformSettings.transformCropRect(screenRect, screenMatrix);
    if (transformSettings.getHasFixedAspect()) {
      screenRect.setAspectRatioInside(transformSettings.getAspectRatioValue());
      double aspectRatio = transformSettings.getAspectRatioValue();
      screenRect.setAspectRatioInside(aspectRatio);
      screenRect.aspectRatio = aspectRatio;
      screenRect.applyConstraints(null);
    }
    screenRect.setMinimumSide(40 * uiDensity);
    return screenRect;
  }

  public final void updateCropRect(boolean enabled, boolean animate) {
    // Nothing is shown until both the image rect and the layer bounds have a positive size; this
    // check also keeps a null imageRect from being read.
    if (imageRect == null || imageRect.width() <= 0 || imageRect.height() <= 0) {
      return;
    }
    if (bounds.width() <= 0 || bounds.height() <= 0) {
      return;
    }
    point[0] = 0;
    point[1] = 0;
    // Pooled copy from the settings. It is animated to and recycled before CROP_RECT is announced
    // to listeners.
    MultiRect initialCropRect = transformSettings.obtainCropRect();
    applyCropRect(initialCropRect, animate);
    initialCropRect.recycle2();
    transformSettings.notifyStateChange("TransformSettings.CROP_RECT", false);
  }

  @Override
  public boolean doRespondOnClick(TouchGesture event) {
    return false;
  }

  @Override
  public void onAttachedToUI(StateHandler2 stateHandler) {
    super.onAttachedToUI(stateHandler);

  }

  @Override
  public void onDetachedFromUI(StateHandler2 stateHandler) {
    super.onDetachedFromUI(stateHandler);
  }

  @Override
  public void onActivated() {
    super.onActivated();
    updateCropRect(true, true);
    postInvalidateUi();
  }

  @Override
  public void onDeactivated() {
    super.onDeactivated();

    transformSettings.notifyStateChange("TransformSettings.CROP_RECT", false);
    updateCropRect(false, true);
    postInvalidateUi();
  }

  @Override
  public void onDrawUI(Canvas canvas) {
    if (!isEnabled) {
      return;
    }
    // For PNG sources a thin border marks the image outline. It is drawn in image space through
    // layerMatrix, so save and restore keep that transform off the rest of the overlay.
    if (getShowState().isPngSource) {
      canvas.save();
      canvas.concat(layerMatrix);
      canvas.drawRect(imageRect, borderPaint);
      canvas.restore();
    }
    final MultiRect screenRect = getScreenRect(layerMatrix);

    // Circular crops dim the whole canvas and punch a transparent circle with CLEAR, whose radius
    // is half the width less 1 dp, floored. A rect 300 px wide at density 2 gives floor(296 / 2) =
    // 148.
    if (transformSettings.resolveAspect().flag) {
      float cutRadius = (float) Math.floor((screenRect.width() - 2 * uiDensity) / 2);
      canvas.drawColor(Color.parseColor("#99000000"));
      canvas.drawCircle(screenRect.centerX(), screenRect.centerY(), cutRadius, clearPaint);
    }
    paint.setColor(0xaa000000);
    paint.setStyle(Paint.Style.FILL);
    // Four strips dim everything outside screenRect. The bands above and below run the full width,
    // and the side bands span only the rect's height, so no area is painted twice.
    canvas.drawRect(0, 0, canvas.getWidth(), screenRect.top, paint);
    canvas.drawRect(0, screenRect.top, screenRect.left, screenRect.bottom, paint);
    canvas.drawRect(screenRect.right, screenRect.top, canvas.getWidth(), screenRect.bottom, paint);
    canvas.drawRect(0, screenRect.bottom, canvas.getWidth(), canvas.getHeight(), paint);

    drawCorner(canvas, screenRect, CropHandle.TOP_LEFT);
    drawCorner(canvas, screenRect, CropHandle.TOP_RIGHT);
    drawCorner(canvas, screenRect, CropHandle.BOTTOM_RIGHT);
    drawCorner(canvas, screenRect, CropHandle.BOTTOM_LEFT);

    paint.setColor(0x99FFFFFF);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(1 * uiDensity);

    // Rule-of-thirds grid of two horizontal and two vertical lines. For example, a rect with top
    // 100 and height 300 gets rows at y 200 and 300.
    float[] lines = {
        screenRect.left, screenRect.top + 1f / 3f * screenRect.height(),
        screenRect.right, screenRect.top + 1f / 3f * screenRect.height(),

        screenRect.left, screenRect.top + 2f / 3f * screenRect.height(),
        screenRect.right, screenRect.top + 2f / 3f * screenRect.height(),

        screenRect.left + 1f / 3f * screenRect.width(), screenRect.top,
        screenRect.left + 1f / 3f * screenRect.width(), screenRect.bottom,

        screenRect.left + 2f / 3f * screenRect.width(), screenRect.top,
        screenRect.left + 2f / 3f * screenRect.width(), screenRect.bottom
    };
    canvas.drawLines(lines, paint);


    paint.setColor(0x99FFFFFF);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(2 * uiDensity);

    float cornerWidth = CropLayer.cornerWidth * uiDensity;
    float cornerHeight = CropLayer.cornerHeight * uiDensity;

    // Each border edge leaves cornerWidth/cornerHeight free at both ends, so it meets the brackets
    // without overlapping them.
    float[] lines2 = {
        screenRect.left + cornerWidth, screenRect.top,
        screenRect.right - cornerWidth, screenRect.top,

        screenRect.left, screenRect.top + cornerHeight,
        screenRect.left, screenRect.bottom - cornerHeight,

        screenRect.right, screenRect.top + cornerHeight,
        screenRect.right, screenRect.bottom - cornerHeight,

        screenRect.left + cornerWidth, screenRect.bottom,
        screenRect.right - cornerWidth, screenRect.bottom
    };
    canvas.drawLines(lines2, paint);

    // Recycled here because getScreenRect hands out a pooled rect.
    screenRect.recycle2();
  }

  /**
   * Builds an L of two 14 dp arms with the corner at the origin and the arms pointing into the
   * rect, then shifts the path onto the handle's point. Any handle other than the four corners
   * throws.
   */
  public final void drawCorner(Canvas canvas, MultiRect cropRect, CropHandle edge) {
    paint.setColor(0xffffffff);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(2 * uiDensity);

    path.reset();
    switch (edge) {
      case TOP_LEFT:
        path.moveTo(0, 14 * uiDensity);
        path.lineTo(0, 0);
        path.lineTo(14 * uiDensity, 0);
        break;
      case TOP_RIGHT:
        path.moveTo(0, 14 * uiDensity);
        path.lineTo(0, 0);
        path.lineTo(-14 * uiDensity, 0);
        break;
      case BOTTOM_RIGHT:
        path.moveTo(0, -14 * uiDensity);
        path.lineTo(0, 0);
        path.lineTo(-14 * uiDensity, 0);
        break;
      case BOTTOM_LEFT:
        path.moveTo(0, -14 * uiDensity);
        path.lineTo(0, 0);
        path.lineTo(14 * uiDensity, 0);
        break;
      default:
        throw new RuntimeException("EDGE unknown");
    }
    float[] pos = cropRect.getEdgePoint(edge);
    path.offset(pos[0], pos[1]);

    canvas.drawPath(path, paint);
  }

  @Override
  public void onMotionEvent(TouchGesture event) {
    // The handle search reads the root gesture's pointer, and corner moves use the root gesture's
    // diff. Centre moves use this event's own diff, which also carries the pinch scale.
    TouchGesture rootEvent = event.rootGesture;

    if (!isEnabled) {
      return;
    }

    // Fetched on every event and recycled at the end. In the start phase it supplies the centre
    // anchor and startCropRect; in a centre move it is rebuilt and written back.
    MultiRect transformRect = transformSettings.obtainCropRect();

    MultiRect screenRect;
    TouchGesture.TransformDiff diff;

    // On release, animate the view to whatever crop rect the settings now hold.
    if (event.isActionUp()) {
      MultiRect rect = transformSettings.obtainCropRect();
      applyCropRect(rect, true);
      rect.recycle2();
    } else if (event.ready) {
      // At gesture start, freeze the matrix so later moves use the same screen frame.
      transformation.set(layerMatrix);
      screenRect = getScreenRect(transformation);

      int pointerCount = event.getPointerCount();
      CropHandle minHandle = null;
      // A corner can only be grabbed by a single pointer. With more pointers minHandle stays null,
      // and the gesture pans and zooms the whole crop.
      if (pointerCount == 1) {
        float[] pointerPosition = rootEvent.getPointerPosition(0);

        // Holds a distance, not its square: the nearest handle closer than 40 dp wins. For
        // example, at density 2 a pointer 30 px from one corner and 70 px from another picks the
        // first.
        float minDistanceSQ = 40 * uiDensity;
        for (CropHandle cropHandle : CropHandle.ALL_HANDLES) {
          float[] point2 = screenRect.getEdgePoint(cropHandle);
          float dx = pointerPosition[0] - point2[0];
          float dy = pointerPosition[1] - point2[1];
          float sq = (float) Math.sqrt(dx * dx + dy * dy);
          if (sq < minDistanceSQ) {
            minHandle = cropHandle;
            minDistanceSQ = sq;
          }
        }
      }
      activeHandle = minHandle;

      if (minHandle != null) { // move the corner
        float[] point = screenRect.getEdgePoint(minHandle);
        touchX = point[0];
        touchY = point[1];
        startZoom = getShowState().scale;
        transformation.set(layerMatrix);
      } else { // move the center
        // The centre anchor comes from the settings crop rect, not from screenRect.
        touchX = transformRect.centerX();
        touchY = transformRect.centerY();
      }
      startCropRect.copyFrom(transformRect);

      screenRect.recycle2();
    } else {
      // In the move phase, screenRect comes from the frozen transformation, matching
      // touchX/touchY.
      screenRect = getScreenRect(transformation);

      if (activeHandle != null) { // move the corner
        diff = rootEvent.computeDiff();
        // The corner's target is its start point plus the pointer's total movement since the
        // gesture began.
        float[] destPoint = new float[]{
            touchX + diff.xDiff,
            touchY + diff.yDiff
        };
        diff.recycle2();

        PooledMatrix screenMatrix = transformation;

        boolean transform = transformSettings.getHasFixedAspect();

        boolean clamped = false;
        cropRect.copyFrom(screenRect);
        // With a free aspect, the corner goes straight to destPoint. Each clampEdgeToBounds call
        // then pulls its first handle back inside imageRect along the line to its second handle,
        // and clamped records whether any handle moved.
        if (!transform) {
          cropRect.setEdgeFromArray(activeHandle, destPoint);
          clamped |= clampEdgeToBounds(screenMatrix, activeHandle.getPreviousHandle(), activeHandle.getPreviousHandle().getNextHandle(), cropRect);
          clamped |= clampEdgeToBounds(screenMatrix, activeHandle.getNextHandle(), activeHandle.getNextHandle().getPreviousHandle(), cropRect);
          clamped |= clampEdgeToBounds(screenMatrix, activeHandle, activeHandle.getOppositeHandle(), cropRect);
        } else {
          // With a fixed aspect, if destPoint leaves the image past a side, the corner is instead
          // slid along the line to its opposite corner onto that side, which keeps the rect's
          // proportions. Only when no side clamps does the corner follow destPoint freely.
          PooledMatrix imageMatrix = screenMatrix.invertedCopy();
          float[] tempPoints = new float[4];
          for (CropEdge boundsEdge : CropEdge.values()) {
            tempPoints[0] = destPoint[0];
            tempPoints[1] = destPoint[1];
            imageMatrix.mapPoints(tempPoints);
            if (boundsEdge.isOutside(tempPoints, imageRect)) {
              float[] edge1Pos = cropRect.getEdgePoint(activeHandle);
              float[] edge2Pos = cropRect.getEdgePoint(activeHandle.getOppositeHandle());
              tempPoints[0] = edge1Pos[0];
              tempPoints[1] = edge1Pos[1];
              tempPoints[2] = edge2Pos[0];
              tempPoints[3] = edge2Pos[1];
              imageMatrix.mapPoints(tempPoints);
              boundsEdge.clampTo(tempPoints, imageRect);
              if (isFinite(tempPoints[0]) && isFinite(tempPoints[1])) {
                screenMatrix.mapPoints(tempPoints);
                cropRect.setEdgeTo(activeHandle, tempPoints[0], tempPoints[1]);
                clamped = true;
              }
            }
          }
          if (!clamped) {
            cropRect.setEdgeFromArray(activeHandle, destPoint);
          }
          imageMatrix.recycle2();
        }
        float[] newPosition = cropRect.getEdgePoint(activeHandle);

        // A non-finite corner is dropped: screenRect keeps its previous edge, and the move counts
        // as unclamped.
        if (isFinite(newPosition[0]) && isFinite(newPosition[1])) {
          screenRect.setEdgeFromArray(activeHandle, newPosition);
        } else {
          clamped = false;
        }

        // Map the screen rect back into image space and store it as the crop rect.
        transformSettings.tempCropRect.set(screenRect);
        PooledMatrix inverseMatrix = screenMatrix.invertedCopy();
        inverseMatrix.mapOval(transformSettings.tempCropRect, false);
        inverseMatrix.recycle2();
        // The relative crop rect is rewritten under the write lock of cropRectLock, which is
        // released in finally even if the write throws, before setCropRect publishes it.
        ReentrantReadWriteLock.WriteLock lock = transformSettings.cropRectLock.writeLock();
        lock.lock();
        try {
          transformSettings.getCurrentRelativeCropRect().setFromRectF(transformSettings.getImageRect(), transformSettings.tempCropRect);
        } finally {
          lock.unlock();
        }
        transformSettings.setCropRect(transformSettings.getCurrentRelativeCropRect());

        // With a free aspect, or when a clamp moved the corner, the handle's point is mapped back
        // through the frozen matrix into image space and then through the settings transformation.
        // It is handed with startZoom and destPoint to the show state to adjust the view.
        if (!transformSettings.getHasFixedAspect() || clamped) {
          float[] temp = screenRect.getEdgePoint(activeHandle);

          PooledMatrix matrixInverse = transformation.invertedCopy();
          matrixInverse.mapPoints(temp);
          matrixInverse.recycle2();

          PooledMatrix shearRotateTransformation = transformSettings.getTransformation();
          shearRotateTransformation.mapPoints(temp);
          shearRotateTransformation.recycle2();

          getShowState().applyTransformation(startZoom, temp, destPoint);
        }
      } else { // move the center
        diff = event.computeDiff();
        // The rect is rebuilt from the start rect on each event, and dividing by the pinch scale
        // shrinks it: spreading to scale 2 turns 400×300 into 200×150. The centre moves against
        // the drag, and the settings result is then shown without animation so the view tracks the
        // fingers.
        transformRect.copyFrom(startCropRect);
        transformRect.scaleAroundCenter(1 / diff.scale);
        transformRect.centerAtConstrained(touchX - diff.xDiff, touchY - diff.yDiff);
        diff.recycle2();
        transformSettings.applyCropRect(transformRect);

        MultiRect rect = transformSettings.obtainCropRect();
        applyCropRect(rect, false);
        rect.recycle2();
      }

      screenRect.recycle2();
    }

    transformRect.recycle2();
    postInvalidateUi();
  }

  public final void applyCropRect(MultiRect rect, boolean animated) {
    try {
      getShowState().animateToRect(rect, getShowState().getLayerScale(), animated);
    } catch (StateHolder.DetachedStateException e) {
      // Not attached to a state; nothing to animate.
    }
  }

  /**
   * Moves edge1 back inside imageRect along the line through edge1 and edge2, working in image
   * space via the inverse of screenMatrix. The points are re-read for each side, so a later side
   * sees an earlier clamp. Only finite results are written back, and true means at least one side
   * moved edge1.
   */
  public boolean clampEdgeToBounds(PooledMatrix screenMatrix, CropHandle edge1, CropHandle edge2, MultiRect cropRect) {
    PooledMatrix imageMatrix = screenMatrix.invertedCopy();
    float[] temp = new float[4];
    boolean out = false;
    for (CropEdge boundsEdge : CropEdge.values()) {
      float[] point1 = cropRect.getEdgePoint(edge1);
      float[] point2 = cropRect.getEdgePoint(edge2);
      temp[0] = point1[0];
      temp[1] = point1[1];
      temp[2] = point2[0];
      temp[3] = point2[1];
      imageMatrix.mapPoints(temp);
      if (boundsEdge.isOutside(temp, imageRect)) {
        boundsEdge.clampTo(temp, imageRect);
        if (isFinite(temp[0]) && isFinite(temp[1])) {
          screenMatrix.mapPoints(temp);
          cropRect.setEdgeTo(edge1, temp[0], temp[1]);
          out = true;
        }
      }
    }
    imageMatrix.recycle2();
    return out;
  }

  @Override
  public void setImageRect(Rect rect) {
    imageRect = rect;
  }

  @Override
  public boolean equals(Object obj) {
    // Any object whose class is exactly CropLayer is equal; subclasses and other layers are not.
    return obj != null && CropLayer.class == obj.getClass();
  }

  /**
   * One side of the image rect. Each constant tests only the first point in temp, (temp[0],
   * temp[1]). clampTo moves that point onto the side along the line through both points in temp;
   * for example, TOP moves a point at y -10 to y = bounds.top at the matching x.
   */
  public enum CropEdge {
    TOP {
      @Override
      public boolean isOutside(float[] temp, Rect bounds) {
        return temp[1] < bounds.top;
      }

      @Override
      public void clampTo(float[] temp, Rect bounds) {
        // x is computed before temp[1] is overwritten, because xAtY reads the line from temp. LEFT
        // and RIGHT keep the same order for y.
        temp[0] = PointMath.xAtY(temp, bounds.top);
        temp[1] = bounds.top;
      }
    },
    BOTTOM {
      @Override
      public boolean isOutside(float[] temp, Rect bounds) {
        return temp[1] > bounds.bottom;
      }

      @Override
      public void clampTo(float[] temp, Rect bounds) {
        temp[0] = PointMath.xAtY(temp, bounds.bottom);
        temp[1] = bounds.bottom;
      }
    },
    LEFT {
      @Override
      public boolean isOutside(float[] temp, Rect bounds) {
        return temp[0] < bounds.left;
      }

      @Override
      public void clampTo(float[] temp, Rect bounds) {
        temp[1] = PointMath.yAtX(temp, bounds.left);
        temp[0] = bounds.left;
      }
    },
    RIGHT {
      @Override
      public boolean isOutside(float[] temp, Rect bounds) {
        return temp[0] > bounds.right;
      }

      @Override
      public void clampTo(float[] temp, Rect bounds) {
        temp[1] = PointMath.yAtX(temp, bounds.right);
        temp[0] = bounds.right;
      }
    };

    public abstract boolean isOutside(float[] temp, Rect bounds);

    public abstract void clampTo(float[] temp, Rect bounds);
  }
}
