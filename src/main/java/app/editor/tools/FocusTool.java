/*
 * Shows and edits the focus shape held in FocusSettings for the three modes in supportedShapes.
 * updateHandleBounds sets centerHandle and gradientHandle to convert between the settings' values
 * and screen space using layerMatrix and the image rect size. At gesture start onMotionEvent loads
 * the settings into centerHandle and picks dragMode from where the touch lands; each later event
 * copies centerHandle's source into gradientHandle, applies the gesture diff for that mode and
 * writes gradientHandle's source values back to the settings. onDrawUI reloads gradientHandle from
 * the settings and draws lines or an oval with thumbs, faded by fadeAlpha, which fadeAnimator
 * lowers after a touch ends.
 */
package app.editor.tools;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.viddy_videoeditor.R;

import java.util.ArrayList;

import app.geometry.MultiRect;
import app.geometry.PooledMatrix;
import app.layer.TransformAwareLayer;
import app.state2.StateHandler2;
import kotlin.math.MathKt;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.FocusSettings;
import ly.img.android.SdkCore;
import ly.img.android.pesdk.utils.BitmapFactoryUtils;
import ly.img.android.pesdk.utils.MathUtils;
import ly.img.android.pesdk.utils.SnapUtilsKt;
import ly.img.android.pesdk.utils.TouchGesture;
import ly.img.android.pesdk.utils.TransformedVector;

public class FocusTool extends TransformAwareLayer {
    /**
     * Modes the tool reacts to; for any other mode onMotionEvent and onDrawUI do nothing.
     */
    public static final ArrayList<FocusSettings.FocusMode> supportedShapes;
    /**
     * Measured in dp and multiplied by uiDensity at each use, so the static value of 24 becomes 48
     * px at a density of 2.
     */
    public static float touchSlop;
    /**
     * Working handle rebuilt from centerHandle on every drag event, changed by the diff and
     * written back to the settings; onDrawUI also reloads it from the settings.
     */
    public final TransformedVector gradientHandle;
    /**
     * Holds the shape as it was when the gesture started; only the clamping step in move mode
     * shifts it during a drag.
     */
    public final TransformedVector centerHandle;
    public final Paint strokePaint;
    // 1: move, 2: drag the shape's edge, 3: drag the gradient handle
    public int dragMode;
    public final FocusSettings settings;
    /**
     * 1 means fully visible; the animator lowers it to 0, and onDrawUI draws nothing once it
     * reaches 0.
     */
    public float fadeAlpha;
    public final RectF ovalRect;
    public final RectF thumbRect;
    /**
     * Permanent matrix shared by both thumb drawers and transformPoints; each of them resets it
     * before use.
     */
    public final PooledMatrix matrix;
    public final Bitmap gradientThumbBitmap;
    public final Bitmap centerThumbBitmap;
    public final ValueAnimator fadeAnimator;

    /**
     * True on touch down stops any fade and shows the overlay fully; false on touch up restarts
     * the animator from 1, which waits 2000 ms and then fades over 500 ms.
     */
    public final void animateFade(final boolean keepVisible) {

        if (keepVisible) {
            this.fadeAnimator.cancel();
            this.fadeAlpha = 1F;
        } else {
            this.fadeAlpha = 1F;
            this.fadeAnimator.cancel();
            this.fadeAnimator.start();
        }

        this.postInvalidateUi();
    }

    /**
     * Rotates the canvas about the center and draws the thumb at its bitmap size, capped so each
     * half-extent is at most argSize: a 64 px bitmap with argSize 20 is drawn 40 px wide, with
     * argSize 50 at the full 64 px.
     */
    public final void drawCenterThumb(
            final Canvas canvas,
            final float argCenterX,
            final float argCenterY,
            final float argRotation,
            final float argSize
    ) {
        canvas.save();
        final PooledMatrix matrix = this.matrix;
        matrix.reset();
        matrix.setRotate(argRotation, argCenterX, argCenterY);
        canvas.concat(matrix);
        final float thumbWidth = Math.min((float) centerThumbBitmap.getWidth() / 2F, argSize);
        final float thumbHeight = Math.min((float) centerThumbBitmap.getHeight() / 2F, argSize);
        thumbRect.set(
                argCenterX - thumbWidth,
                argCenterY - thumbHeight,
                argCenterX + thumbWidth,
                argCenterY + thumbHeight
        );
        canvas.drawBitmap(centerThumbBitmap, null, thumbRect, strokePaint);
        canvas.restore();

    }

    @Override
    public void onMotionEvent(final TouchGesture event) {

        if (isEnabled && supportedShapes.contains(settings.getFocusMode())) {
            final int actionMasked = event.getActionMasked();
            int mode = 1;
            boolean nearEdge = false;
            // Action 0 is touch down and 1 is touch up in the MotionEvent codes; other actions
            // leave the fade as it is.
            if (actionMasked != 0) {
                if (actionMasked == 1) {
                    this.animateFade(false);
                }
            } else {
                this.animateFade(true);
            }

            // Refreshed first so handle coordinates match the current layerMatrix and image size.
            this.updateHandleBounds();
            final TouchGesture root = event.rootGesture;
            if (event.ready) {
                // The settings are loaded into centerHandle only at gesture start, fixing the
                // reference shape for the whole gesture.
                this.centerHandle.setSourceScaled(
                        this.settings.getFocusX(),
                        this.settings.getFocusY(),
                        this.settings.getInnerRadius(),
                        this.settings.getOuterRadius(),
                        this.settings.getFocusAngle()
                );
                if (event.getPointerCount() == 1) {
                    final float[] pointerPos = root.getPointerPosition(0);
                    final float posX = this.centerHandle.getDestinationX();
                    final float posY = this.centerHandle.getDestinationY();
                    final float argRotation = this.centerHandle.getDestinationRotation();
                    // Holds the two gradient handle points at the center plus and minus radiusAlt
                    // on the local y axis, rotated below by the handle's rotation into screen
                    // space.
                    final float[] transformedPointBuffer = new float[4];
                    transformedPointBuffer[0] = this.centerHandle.getDestinationX();
                    transformedPointBuffer[1] = this.centerHandle.getDestinationY() - this.centerHandle
                            .getDestinationRadiusAlt();
                    transformedPointBuffer[2] = this.centerHandle.getDestinationX();
                    transformedPointBuffer[3] = this.centerHandle.getDestinationY() + this.centerHandle
                            .getDestinationRadiusAlt();
                    this.transformPoints(posX, posY, argRotation, transformedPointBuffer);
                    final float innerToPinch = SnapUtilsKt.distance(
                            pointerPos[0],
                            pointerPos[1],
                            transformedPointBuffer[0],
                            transformedPointBuffer[1]
                    );
                    float minDistance;
                    // Linear mode draws a single handle above the center, so only the first point
                    // is tested; the other modes have handles on both sides.
                    if (settings.getFocusMode() != FocusSettings.FocusMode.LINEAR) {
                        minDistance = Math.min(
                                SnapUtilsKt.distance(
                                        pointerPos[0],
                                        pointerPos[1],
                                        transformedPointBuffer[2],
                                        transformedPointBuffer[3]
                                ),
                                innerToPinch
                        );
                    } else {
                        minDistance = innerToPinch;
                    }

                    // Being near a handle gives mode 3 and takes priority over an edge hit.
                    if (minDistance <= FocusTool.touchSlop * this.uiDensity) {
                        mode = 3;
                    } else {
                        float distanceToEdge;
                        // Ordinal 1 measures distance from the circle's rim, e.g. radius 100 and
                        // pointer 110 px from center gives 10, inside a 48 px slop; ordinal 2
                        // tests the two parallel lines; other modes never set nearEdge and stay in
                        // mode 1.
                        switch (this.settings.getFocusMode().ordinal()) {
                            case 1:
                                distanceToEdge = SnapUtilsKt.distance(
                                        pointerPos[0],
                                        pointerPos[1],
                                        this.centerHandle.getDestinationX(),
                                        this.centerHandle.getDestinationY()
                                );
                                distanceToEdge = Math.abs(
                                        this.centerHandle.getDestinationRadius() - distanceToEdge
                                );
                                if (touchSlop * uiDensity >= distanceToEdge) {
                                    nearEdge = true;
                                }
                                break;
                            case 2:
                                float posXMirror = this.centerHandle.getDestinationX();
                                float posYMirror = this.centerHandle.getDestinationY();
                                float argRotationMirror = -this.centerHandle.getDestinationRotation();
                                // Transform pinch position to local coordinates
                                float[] pinchPositionLocal = {pointerPos[0], pointerPos[1]};
                                transformPoints(posXMirror, posYMirror, argRotationMirror, pinchPositionLocal);
                                // Distances to the two lines of the mirrored gradient
                                float pinchYLocal = pinchPositionLocal[1] - this.centerHandle.getDestinationY();
                                // With the pointer rotated into the shape's frame, the lines lie
                                // at center y minus and plus radius, so these are plain vertical
                                // distances to each.
                                float distanceToUpperLine = Math.abs(this.centerHandle.getDestinationRadius() + pinchYLocal);
                                float distanceToLowerLine = Math.abs(pinchPositionLocal[1] - this.centerHandle.getDestinationY() - this.centerHandle.getDestinationRadius());
                                distanceToEdge = Math.min(distanceToUpperLine, distanceToLowerLine);
                                if (touchSlop * uiDensity >= distanceToEdge) {
                                    nearEdge = true;
                                }
                                break;
                            default:
                                break;
                        }

                        if (nearEdge) {
                            mode = 2;
                        }
                    }

                    this.dragMode = mode;
                    // For a radial edge drag or a handle drag the root gesture is anchored at the
                    // shape center; the same anchoring is repeated on each later event.
                    if (mode == 2 && this.settings.getFocusMode() == FocusSettings.FocusMode.RADIAL || dragMode == 3) {
                        root.setLocalPoint(this.centerHandle.getDestinationX(), this.centerHandle.getDestinationY());
                    }
                }
            } else {
                // Starting each event from the gesture-start shape means the diff is applied to
                // that shape and not stacked onto the previous event's result.
                this.gradientHandle.setSourceRaw(
                        this.centerHandle.getSourceX(),
                        this.centerHandle.getSourceY(),
                        this.centerHandle.getSourceRadius(),
                        this.centerHandle.getSourceRadiusAlt(),
                        this.centerHandle.getSourceRotation()
                );
                if (this.dragMode == 2 && this.settings.getFocusMode() == FocusSettings.FocusMode.RADIAL || this.dragMode == 3
                ) {
                    root.setLocalPoint(this.centerHandle.getDestinationX(), this.centerHandle.getDestinationY());
                }

                final TouchGesture.TransformDiff diff = root.computeDiff();
                final int currentMode = this.dragMode;
                // Handle drag rotates the shape and changes radiusAlt by centerDiff; in linear
                // mode radius is also set to half of radiusAlt.
                if (currentMode == 3) {
                    this.gradientHandle.setDestinationRotation(this.gradientHandle.getDestinationRotation() + diff.angle);
                    this.gradientHandle.setDestinationRadiusAlt(this.gradientHandle.getDestinationRadiusAlt() + diff.centerDiff);
                    if (this.settings.getFocusMode() == FocusSettings.FocusMode.LINEAR) {
                        this.gradientHandle.setDestinationRadius(this.gradientHandle.getDestinationRadiusAlt() / ((float) 2));
                    }
                } else if (currentMode != 2) {
                    // Move mode: translation, rotation and scale by diff.scale all apply together, and
                    // scale affects both t() and i().
                    this.gradientHandle.translateDestination(diff.xDiff, diff.yDiff);
                    this.gradientHandle.setDestinationRotation(this.gradientHandle.getDestinationRotation() + diff.angle);
                    this.gradientHandle.setDestinationRadius(this.gradientHandle.getDestinationRadius() * diff.scale);
                    this.gradientHandle.setDestinationRadiusAlt(this.gradientHandle.getDestinationRadiusAlt() * diff.scale);

                    final EditorShowState showState = this.getShowState();
                    // The pooled rect is filled with the transformed bounds and used to keep the
                    // shape center on the image.
                    final MultiRect limits = MultiRect.obtainFromPool();
                    showState.transformRect(this.layerMatrix, limits);
                    final float clampedX = MathUtils.clampFloat(gradientHandle.getDestinationX(), limits.left, limits.right);
                    final float clampedY = MathUtils.clampFloat(gradientHandle.getDestinationY(), limits.top, limits.bottom);
                    final float xDiff = clampedX - this.gradientHandle.getDestinationX();
                    final float yDiff = clampedY - this.gradientHandle.getDestinationY();

                    // When clamping moves the center, centerHandle is shifted by the same amount
                    // so later diffs start from the clamped place, e.g. a clamp of -15 in x means
                    // backing away from the edge responds at once.
                    if (xDiff != 0.0F || yDiff != 0.0F) {
                        TransformedVector.setDestinationRawRadiusDefault(
                                this.centerHandle,
                                this.centerHandle.getDestinationX() + xDiff,
                                this.centerHandle.getDestinationY() + yDiff,
                                0.0F,
                                0.0F,
                                12,
                                null
                        );
                    }

                    this.gradientHandle.setDestinationPosition(clampedX, clampedY);
                    limits.recycle2();
                } else if (this.settings.getFocusMode() != FocusSettings.FocusMode.RADIAL) {
                    // Only mirrored mode changes anything here; other modes reaching this branch
                    // leave the shape as it was.
                    if (this.settings.getFocusMode() == FocusSettings.FocusMode.MIRRORED) {
                        final float mirrorX = this.centerHandle.getDestinationX();
                        final float mirrorY = this.centerHandle.getDestinationY();
                        // The current and start touch points are rotated into the shape's frame so
                        // only their offset across the lines counts.
                        final float rot = this.layerMatrix.adjustAngle(-this.centerHandle.getDestinationRotation());
                        final float[] axis = new float[]{diff.currentX, diff.currentY, diff.startX, diff.startY};
                        this.transformPoints(mirrorX, mirrorY, rot, axis);
                        final boolean aboveCenter = axis[3] < this.centerHandle.getDestinationY();
                        float from;
                        float to;
                        // From start at local y 150 below the center to current 170 on an unskewed
                        // matrix, from is 170 and to is 150, so the radius grows by 20 as the
                        // finger moves away; a skewed matrix swaps the order.
                        if (aboveCenter != this.layerMatrix.isSkewed()) {
                            from = axis[3];
                            to = axis[1];
                        } else {
                            from = axis[1];
                            to = axis[3];
                        }

                        final float sizeAxis = from - to;
                        this.gradientHandle.setDestinationRadius(this.gradientHandle.getDestinationRadius() + sizeAxis);
                    }
                } else {
                    // Radial edge drag changes the radius by the diff's centerDiff.
                    this.gradientHandle.setDestinationRadius(this.gradientHandle.getDestinationRadius() + diff.centerDiff);
                }

                // The settings take the updated geometry, and onDrawUI reads it back from there.
                this.settings.setFocusGeometry(
                        this.gradientHandle.getSourceXScaled(),
                        this.gradientHandle.getSourceYScaled(),
                        this.gradientHandle.getSourceRotation(),
                        this.gradientHandle.getSourceRadiusNormalized(),
                        this.gradientHandle.getSourceRadiusAltNormalized()
                );
                diff.recycle2();
            }

            // The root gesture is returned on every enabled path; the diff is returned only in the
            // branch that computed it.
            root.recycle2();
            this.postInvalidateUi();
        }
    }

    @Override
    public void setImageRect(Rect rect) {
        this.postInvalidateUi();
    }

    @Override
    public boolean doRespondOnClick(TouchGesture event) {
        return false;
    }

    @Override
    public boolean isRelativeToCrop() {
        return false;
    }

    @Override
    public void applyShowState(EditorShowState state) {
        super.applyShowState(state);
    }

    /**
     * Every FocusTool equals every other one and all share the class hash, so a hash set holds at
     * most one instance.
     */
    @Override
    public boolean equals(Object other) {
        return other != null && FocusTool.class.equals(other.getClass());
    }

    /**
     * Placement 1 centers the bitmap radius above the point; placement 2 puts it fully above with
     * its bottom edge at radius: with a 40 px tall bitmap and radius 100, placement 1 spans y-120
     * to y-80 and placement 2 spans y-140 to y-100.
     */
    public final void drawGradientThumb(final Canvas canvas, final float pointX, final float pointY, final float rotation, final float radius, final int placement) {
        canvas.save();
        final PooledMatrix matrix = this.matrix;
        matrix.reset();
        matrix.setRotate(rotation, pointX, pointY);
        canvas.concat(matrix);
        switch (placement - 1) {
            case 0: {
                final RectF gradientThumb = this.thumbRect;
                gradientThumb.set(
                        pointX - ((float) gradientThumbBitmap.getWidth()) / 2F,
                        pointY - ((float) gradientThumbBitmap.getHeight()) / 2F - radius,
                        pointX + ((float) gradientThumbBitmap.getWidth()) / 2F,
                        pointY + ((float) gradientThumbBitmap.getHeight()) / 2F - radius
                );
                break;
            }
            case 1: {
                final RectF gradientThumb2 = this.thumbRect;
                gradientThumb2.set(
                        pointX - ((float) gradientThumbBitmap.getWidth()) / 2F,
                        pointY - ((float) gradientThumbBitmap.getHeight()) - radius,
                        pointX + ((float) gradientThumbBitmap.getWidth()) / 2F,
                        pointY - radius
                );
                break;
            }
        }

        canvas.drawBitmap(this.gradientThumbBitmap, null, this.thumbRect, this.strokePaint);
        canvas.restore();
    }

    @Override
    public void onActivated() {
        super.onActivated();
        this.postInvalidateUi();
    }

    @Override
    public void onDeactivated() {
        super.onDeactivated();
        this.postInvalidateUi();
    }

    @Override
    public void onDrawUI(Canvas canvas) {
        if (isEnabled) {
            if (supportedShapes.contains(settings.getFocusMode())) {
                updateHandleBounds();

                gradientHandle.setSourceScaled(
                        settings.getFocusX(),
                        settings.getFocusY(),
                        settings.getInnerRadius(),
                        settings.getOuterRadius(),
                        settings.getFocusAngle()
                );
                final float ox = this.gradientHandle.getDestinationX();
                final float oy = this.gradientHandle.getDestinationY();
                final float oa = this.gradientHandle.getDestinationRotation();
                final float om = this.gradientHandle.getDestinationRadius();
                final float ot = this.gradientHandle.getDestinationRadiusAlt();
                // Nothing is drawn once the fade has reached 0.
                if (this.fadeAlpha > 0 == true) {
                    this.strokePaint.setStrokeWidth(2F * this.uiDensity);
                    // Stroke alpha scales with the fade, e.g. fadeAlpha 0.5 gives 64.
                    this.strokePaint.setAlpha(MathKt.roundToInt(128F * this.fadeAlpha));
                    switch (this.settings.getFocusMode().ordinal()) {
                        case 1: {
                            ovalRect.set(
                                    ox - om,
                                    oy - om,
                                    ox + om,
                                    oy + om
                            );
                            canvas.drawOval(this.ovalRect, this.strokePaint);
                            this.drawCenterThumb(canvas, ox, oy, oa, om);
                            this.drawGradientThumb(canvas, ox, oy, oa, ot, 2);
                            // The second thumb is turned 180 degrees, placing it on the opposite
                            // side of the center.
                            this.drawGradientThumb(canvas, ox, oy, oa + 180, ot, 2);
                            break;
                        }
                        case 2: {
                            // Lines extend five times the larger bounds dimension in each
                            // direction so they pass every visible edge at any rotation, e.g. 9600
                            // px for 1080 by 1920 bounds.
                            final float h = Math.max(this.bounds.width(), this.bounds.height()) * 5;
                            final float[] p = new float[]{
                                    ox - h,
                                    oy - om,
                                    ox + h,
                                    oy - om,
                                    ox - h,
                                    oy + om,
                                    ox + h,
                                    oy + om
                            };
                            // Endpoints are rotated about the center by the shape angle in one
                            // call.
                            this.transformPoints(ox, oy, oa, p);
                            canvas.drawLine(p[0], p[1], p[2], p[3], strokePaint);
                            canvas.drawLine(p[4], p[5], p[6], p[7], strokePaint);
                            this.drawCenterThumb(canvas, ox, oy, oa, om);
                            this.drawGradientThumb(canvas, ox, oy, oa, ot, 2);
                            this.drawGradientThumb(canvas, ox, oy, oa + 180, ot, 2);
                            break;
                        }
                        case 3: {
                            final float r = Math.max(this.bounds.width(), this.bounds.height()) * 5;
                            final float[] linePoints = new float[]{
                                    ox - r,
                                    oy,
                                    ox + r,
                                    oy
                            };
                            this.transformPoints(ox, oy, oa, linePoints);
                            this.drawCenterThumb(canvas, ox, oy, oa, om);
                            canvas.drawLine(linePoints[0], linePoints[1], linePoints[2], linePoints[3], strokePaint);
                            this.drawGradientThumb(canvas, ox, oy, oa, ot, 1);
                            break;
                        }
                        default:
                            return;
                    }
                }
            }
        }
    }

    /**
     * Rotates the array in place and returns the same array; synchronized because the matrix is
     * shared state.
     */
    public final synchronized float[] transformPoints(final float pointX, final float pointY, final float rotation, final float[] points) {
        final PooledMatrix matrix = this.matrix;
        matrix.reset();
        matrix.setRotate(rotation, pointX, pointY);
        matrix.mapPoints(points);
        return points;
    }

    static {
        FocusTool.touchSlop = 24F;
        final ArrayList<FocusSettings.FocusMode> supportedShapes2;
        supportedShapes = supportedShapes2 = new ArrayList<FocusSettings.FocusMode>();
        supportedShapes2.add(FocusSettings.FocusMode.LINEAR);
        supportedShapes2.add(FocusSettings.FocusMode.MIRRORED);
        supportedShapes2.add(FocusSettings.FocusMode.RADIAL);
    }

    public FocusTool(StateHandler2 stateHandler) {
        super(stateHandler);
        // Runs from 1 to 0; the listener writes 0 when the animated value is not a Float.
        ValueAnimator animator = ValueAnimator.ofFloat(new float[]{1.0F, 0.0F});
        animator.setDuration((long) 500);
        animator.setStartDelay((long) 2000);
        animator.addUpdateListener((ValueAnimator.AnimatorUpdateListener) (new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator it) {
                Object animatedValue = it.getAnimatedValue();
                if (!(animatedValue instanceof Float)) {
                    animatedValue = null;
                }

                Float value = (Float) animatedValue;
                FocusTool.this.fadeAlpha = value != null ? value.floatValue() : 0.0F;
                FocusTool.this.postInvalidateUi();
            }
        }));
        this.fadeAnimator = animator;

        final Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(1627389951);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        this.strokePaint = paint;
        this.ovalRect = new RectF();
        this.dragMode = 1;
        this.settings = stateHandler.getStateModel(FocusSettings.class);

        // Both thumb bitmaps are decoded once per tool from the SDK resources.
        this.centerThumbBitmap = BitmapFactoryUtils.decodeResource(SdkCore.getResources(), R.drawable.imgly_icon_focus_center_thumb);
        this.gradientThumbBitmap = BitmapFactoryUtils.decodeResource(SdkCore.getResources(), R.drawable.imgly_icon_focus_gradient_thumb);
        this.matrix = PooledMatrix.obtainPermanent();
        this.thumbRect = new RectF();
        // Both handles come from the shared TransformedVector pool.
        final TransformedVector.TransformedVectorPool vectorPool = TransformedVector.pool;
        this.centerHandle = vectorPool.obtain();
        this.gradientHandle = vectorPool.obtain();
    }

    @Override
    public int hashCode() {
        return FocusTool.class.hashCode();
    }

    /**
     * Both handles get the same layerMatrix and image size, so center and gradient values share
     * one coordinate mapping.
     */
    public final void updateHandleBounds() {
        final Rect imageRect = this.getShowState().getImageRect();
        this.centerHandle.setTransformInt(this.layerMatrix, imageRect.width(), imageRect.height());
        this.gradientHandle.setTransformInt(this.layerMatrix, imageRect.width(), imageRect.height());
    }
}
