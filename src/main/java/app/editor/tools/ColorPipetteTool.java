/*
 * Keeps a color-pipette position inside the transformed image bounds and draws a round magnifier
 * at it. getRoundedBounds maps pickerRect through the show state and layerMatrix into whole-pixel
 * bounds, and onActivated and onMotionEvent use those bounds to clamp the position held in
 * pipetteState. setImageRect places the position at the image center when none exists yet. Each
 * touch event sets sampleRequired and marks the preview dirty so a fresh sample bitmap is
 * produced, which onDrawUI clips into a circle while holding the bitmap lock. isLightColor keeps a
 * hysteresis flag in lightBackground that picks the outline and crosshair colors.
 */
package app.editor.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import app.geometry.MultiRect;
import app.layer.TransformAwareLayer;
import app.state2.StateHandler2;
import ly.img.android.pesdk.backend.model.state.ColorPipetteState;
import ly.img.android.pesdk.backend.model.state.manager.StateHolder;
import ly.img.android.pesdk.utils.MathUtils;
import ly.img.android.pesdk.utils.SnapUtilsKt;
import ly.img.android.pesdk.utils.TouchGesture;

/**
 * Layer that draws a circular magnifier at the pipette position (pipetteState.pointX, pointY) and moves that
 * position by taps and drags.
 */
public final class ColorPipetteTool extends TransformAwareLayer {
    /**
     * Uses SRC_IN, so the sample bitmap only shows where the white circle was already painted
     * inside the saved layer, which gives the round clip.
     */
    public final Paint xferPaint;
    public final ColorPipetteState pipetteState;
    public final Paint strokePaint;
    public final Paint circlePaint;
    public final Paint fillPaint;
    /**
     * Permanent rect that getRoundedBounds rewrites on every call, so its returned rect is shared
     * and replaced by the next call.
     */
    public final MultiRect pickerRect;
    public final Paint bitmapPaint;
    public final Paint crosshairPaint;

    /**
     * Last result of isLightColor, kept between calls so the choice only flips once the luminance
     * leaves the 0.3 to 0.7 band.
     */
    public boolean lightBackground;
    /**
     * Set when a gesture starts; an active gesture within 150 ms of it jumps the position to the
     * pointer instead of dragging.
     */
    public long lastTapTime;
    /**
     * Position captured at gesture start, shifted whenever a drag is clamped so that moving back
     * from an edge takes effect at once.
     */
    public float dragOffsetY;
    public float dragOffsetX;

    /**
     * Subtracting 1 from right and bottom before rounding keeps the last row and column inside the
     * image, e.g. a transformed right edge of 100.4 becomes 99.4 and rounds to 99.
     */
    public final MultiRect getRoundedBounds() {

        final MultiRect rect = this.pickerRect;
        this.getShowState().transformRect(this.layerMatrix, rect);
        rect.setBottomClamped(rect.bottom - 1F);
        rect.setRightClamped(rect.right - 1F);
        rect.left = Math.round(rect.left);
        rect.top = Math.round(rect.top);
        rect.right = Math.round(rect.right);
        rect.bottom = Math.round(rect.bottom);

        return rect;

    }

    /**
     * Weights the channels with the Rec. 709 luma coefficients; white (255, 255, 255) gives 1.0
     * and sets the flag, while a grey of 128 gives about 0.502, inside the band, so the previous
     * flag stays.
     */
    public final boolean isLightColor() {

        float luminance = ((0.2126f * (float) Color.red(this.pipetteState.selectedIndex) + 0.7152f * (float) Color.
                green(this.pipetteState.selectedIndex) + 0.0722f * (float) Color.blue(this.pipetteState.selectedIndex)
        ));
        // Rounding the weighted sum to a whole number before dividing by 255 keeps luminance on a
        // 0 to 1 scale in steps of 1/255.
        luminance = (float) Math.rint(luminance) / 255F;
        // Switches only once the luminance passes 0.7 (to light) or 0.3 (to dark)
        boolean light;
        if (!this.lightBackground && luminance > 0.7) {
            light = true;
        } else if (this.lightBackground && luminance < 0.3) {
            light = false;
        } else {
            light = this.lightBackground;
        }

        this.lightBackground = light;
        return this.lightBackground;
    }

    @Override
    public void onActivated() {

        super.onActivated();
        final RectF rect = this.getRoundedBounds();
        // A stored position may have been set under other bounds, so it is clamped into the
        // current ones; when there is no position yet, setImageRect supplies one.
        if (this.pipetteState.hasPosition()) {
            this.pipetteState.setPosition(
                    MathUtils.clampFloat(this.pipetteState.pointX, rect.left, rect.right),
                    MathUtils.clampFloat(this.pipetteState.pointY, rect.top, rect.bottom)
            );
        }
    }

    @Override
    public boolean doRespondOnClick(final TouchGesture event) {
        return false;
    }

    @Override
    public boolean isRelativeToCrop() {
        return false;
    }

    @Override
    public void onDrawUI(Canvas canvas) {

        if (this.pipetteState.isActiveLayer()) {

            // The inner circle of 45 dp holds the sample and the outer radius of 53 dp makes the
            // colored ring around it.
            float pickerRadius = 45F * this.uiDensity;
            final MultiRect rect = MultiRect.obtain(-pickerRadius, -pickerRadius, pickerRadius, pickerRadius);
            rect.centerAtConstrained(this.pipetteState.pointX, this.pipetteState.pointY);
            float centerX = rect.centerX();
            float centerY = rect.centerY();
            float radius = this.uiDensity * 53F;
            final Paint paint = this.fillPaint;
            // Filled with lastIndex over the full 53 dp radius; the inner 45 dp is covered later,
            // so only a ring of this color stays visible.
            paint.setColor(this.pipetteState.lastIndex);
            canvas.drawCircle(centerX, centerY, radius, paint);
            // An offscreen layer is needed so SRC_IN composites against the white circle only and
            // not against the editor image; restore below merges it back.
            canvas.saveLayer(rect, this.bitmapPaint, 31);
            centerX = rect.centerX();
            centerY = rect.centerY();
            radius = 45F * this.uiDensity;
            final Paint paint2 = this.circlePaint;
            paint2.setColor(-1);
            canvas.drawCircle(centerX, centerY, radius, paint2);
            final ColorPipetteState pipetteState = this.pipetteState;
            // sampleBitmap is read only while bitmapLock is held. The lock is released before restore so it is not
            // held through the rest of the drawing.
            pipetteState.bitmapLock.lock();
            final Bitmap bitmap = pipetteState.sampleBitmap;
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, (Rect) null, (RectF) rect, this.xferPaint);
            }

            this.pipetteState.bitmapLock.unlock();
            canvas.restore();
            centerX = rect.centerX();
            centerY = rect.centerY();
            radius = 45F * this.uiDensity;
            final Paint paint3 = this.strokePaint;
            // The outline color comes from isLightColor, which is called again for the outer ring
            // and every crosshair line; it returns the same value within a frame because the color
            // does not change meanwhile.
            paint3.setColor(this.isLightColor() ? 687865856 : 704643071);
            canvas.drawCircle(centerX, centerY, radius, paint3);
            centerX = rect.centerX();
            centerY = rect.centerY();
            radius = 53F * this.uiDensity;
            final Paint paint4 = this.strokePaint;
            paint4.setColor(this.isLightColor() ? 687865856 : 704643071);
            canvas.drawCircle(centerX, centerY, radius, paint4);
            // Four 3 dp ticks start 2 dp from the center, leaving the sampled pixel uncovered; at
            // a density of 2 each tick runs from 4 px to 10 px out.
            radius = 2F * this.uiDensity;
            pickerRadius = 3F * this.uiDensity;
            canvas.drawLine(rect.centerX(), rect.centerY() - radius, rect.centerX(), rect.centerY() - (radius + pickerRadius), this.getCrosshairPaint());
            canvas.drawLine(rect.centerX(), rect.centerY() + radius, rect.centerX(), rect.centerY() + (radius + pickerRadius), this.getCrosshairPaint());
            canvas.drawLine(rect.centerX() - radius, rect.centerY(), rect.centerX() - (radius + pickerRadius), rect.centerY(), this.getCrosshairPaint());
            canvas.drawLine(rect.centerX() + radius, rect.centerY(), rect.centerX() + (radius + pickerRadius), rect.centerY(), this.getCrosshairPaint());
            // Returns the rect obtained from the pool; it must not be used after this point.
            rect.recycle2();
        }
    }

    /**
     * The color is set on every call from isLightColor, so the crosshair follows the current light
     * or dark choice.
     */
    public final Paint getCrosshairPaint() {

        final boolean lightColor = this.isLightColor();
        final Paint crosshairPaint = this.crosshairPaint;
        final int color = lightColor ? 1711276032 : 1728053247;
        crosshairPaint.setColor(color);
        return this.crosshairPaint;
    }

    @Override
    public void onMotionEvent(TouchGesture event) {

        final TouchGesture root = event.rootGesture;
        final TouchGesture.TransformDiff diff = root.computeDiff();
        final RectF roundedBounds = this.getRoundedBounds();
        // A gesture that is active, started under 150 ms ago and has moved less than 20 dp is
        // treated as a tap: pointer position minus the diff is where the touch began, and the
        // pipette jumps there.
        if (event.isActive() && 150 > System.currentTimeMillis() - this.lastTapTime && this.uiDensity * 20 > SnapUtilsKt
                .distance(0F, 0F, diff.xDiff, diff.yDiff)) {

            final float[] pointerPosition = root.getPointerPosition(0);
            this.pipetteState.setPosition(
                    MathUtils.clampFloat(pointerPosition[0] - diff.xDiff, roundedBounds.left, roundedBounds.right),
                    MathUtils.clampFloat(pointerPosition[1] - diff.yDiff, roundedBounds.top, roundedBounds.bottom)
            );

        } else if (event.ready) {

            // Gesture start records the time and the current position as the base for later drag
            // events.
            this.lastTapTime = System.currentTimeMillis();
            this.dragOffsetX = this.pipetteState.pointX;
            this.dragOffsetY = this.pipetteState.pointY;
        } else {

            // Dragging moves relative to the start position, not to the finger, so the magnifier
            // keeps its offset from the touch.
            float x = dragOffsetX + diff.xDiff;
            float y = dragOffsetY + diff.yDiff;
            // When clamped, the offset absorbs the overshoot: with left 0, offset 50 and a diff of
            // -80, x is -30, so the offset becomes 80 and x becomes 0, and a later diff of -70
            // gives x 10 at once.
            if (roundedBounds.left > x) {
                dragOffsetX += (roundedBounds.left - x);
                x = roundedBounds.left;
            }

            if (roundedBounds.right < x) {
                dragOffsetX += (roundedBounds.right - x);
                x = roundedBounds.right;
            }

            if (roundedBounds.top > y) {
                dragOffsetY += (roundedBounds.top - y);
                y = roundedBounds.top;
            }

            if (roundedBounds.bottom < y) {
                dragOffsetY += (roundedBounds.bottom - y);
                y = roundedBounds.bottom;
            }

            // Each event moves halfway from the current point to the target, smoothing the motion:
            // from 100 toward 120 gives 110, then 115.
            this.pipetteState.setPosition(
                    this.pipetteState.pointX * 0.5F + x * 0.5F,
                    this.pipetteState.pointY * 0.5F + y * 0.5F
            );
        }

        // Set on every event so the next render captures a fresh sample at the new position.
        this.pipetteState.sampleRequired.set(true);
        // Both gesture objects come from pools and are returned once the position is set.
        diff.recycle2();
        root.recycle2();
        this.postInvalidateUi();
        // A render takes the new sample, as RenderLayer.render() asks for one.
        this.getShowState().notifyStateChange("EditorShowState.PREVIEW_DIRTY", false);
    }

    @Override
    public void setImageRect(Rect rect) {
        // Only seeds an empty position, so a position the user chose survives later image rect
        // changes.
        if (!this.pipetteState.hasPosition()) {
            this.pipetteState.setPosition(rect.exactCenterX(), rect.exactCenterY());
        }
    }

    public ColorPipetteTool(StateHandler2 stateHandler) {
        super(stateHandler);

        final StateHolder holder = stateHandler.getStateModel(ColorPipetteState.class);
        this.pipetteState = (ColorPipetteState) holder;
        this.pickerRect = MultiRect.obtainPermanent();

        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        this.bitmapPaint = paint;

        final Paint paint2 = new Paint();
        // Filtering is off here while the other paints keep it on.
        paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        paint2.setAntiAlias(true);
        paint2.setFilterBitmap(false);
        this.xferPaint = paint2;

        final Paint paint3 = new Paint();
        paint3.setAntiAlias(true);
        paint3.setFilterBitmap(true);
        this.circlePaint = paint3;

        final Paint paint4 = new Paint();
        paint4.setStyle(Paint.Style.FILL);
        paint4.setColor(1728053247);
        paint4.setAntiAlias(true);
        paint4.setFilterBitmap(true);
        this.fillPaint = paint4;

        // Crosshair strokes are 2 dp wide and the circle outlines 1 dp, both scaled by uiDensity.
        final Paint paint5 = new Paint();
        paint5.setStyle(Paint.Style.STROKE);
        paint5.setStrokeWidth(this.uiDensity * 2F);
        paint5.setAntiAlias(true);
        paint5.setFilterBitmap(true);
        this.crosshairPaint = paint5;

        final Paint paint6 = new Paint();
        paint6.setStyle(Paint.Style.STROKE);
        paint6.setStrokeWidth(this.uiDensity * 1F);
        paint6.setAntiAlias(true);
        paint6.setFilterBitmap(true);
        this.strokePaint = paint6;

    }

}
