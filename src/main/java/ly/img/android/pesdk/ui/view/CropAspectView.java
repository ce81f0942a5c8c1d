package ly.img.android.pesdk.ui.view;

import com.viddy_videoeditor.R;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.geometry.MultiRect;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlin.jvm.functions.Function0;

/**
 * This view shows an aspect as ratio of between width and height of a rectangle.
 */
public final class CropAspectView extends View {

    /**
     * Density of the screen.
     */
    public final float density;

    /**
     * Aspect, field value.
     */
    public float aspect;

    /**
     * Color state list of the stroke color.
     */
    public ColorStateList strokeColorStateList;

    /**
     * Color state list of the filling color.
     */
    public ColorStateList fillColorStateList;

    /**
     * Currently stroke color.
     */
    public int strokeColor;

    /**
     * Currently fill color.
     */
    public int fillColor;

    /**
     * Lazily created paint used for drawing.
     */
    public final Lazy paintDelegate = LazyKt.lazy(new Function0<Paint>() {
        @Override
        public Paint invoke() {
            return new Paint();
        }
    });


    /**
     * The constructor of the CropAspectView implementation based on a {@link View}.
     *
     * @see View#View(Context, AttributeSet, int)
     */
    public CropAspectView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        Resources resources = getResources();
        density = resources.getDisplayMetrics().density;
        // Clears the will-not-draw flag so that onDraw is called even though this view has no
        // background of its own.
        setWillNotDraw(false);
        // Without an attribute set, no styled attributes are read. Both color lists then stay null
        // and both colors keep their default of 0.
        TypedArray typedArray = attributeSet != null ? context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.ImgLyCropAspectView, 0, 0) : null;
        // Index 1 is read as the stroke list and index 0 as the fill list. These indices must
        // match the order of R.styleable.ImgLyCropAspectView.
        this.strokeColorStateList = typedArray != null ? typedArray.getColorStateList(1) : null;
        this.fillColorStateList = typedArray != null ? typedArray.getColorStateList(0) : null;
        // Resolves the starting colors for the current state. Otherwise they would only be set on
        // the first later state change.
        drawableStateChanged();
    }

    public final Paint getPaint() {
        return (Paint) this.paintDelegate.getValue();
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        int[] drawableState = getDrawableState();
        ColorStateList strokeColorStateList = this.strokeColorStateList;
        if (strokeColorStateList != null) {
            // If no entry matches the state, the previous color is passed as the default and stays
            // in effect.
            strokeColor = strokeColorStateList.getColorForState(drawableState, strokeColor);
        }
        ColorStateList fillColorStateList = this.fillColorStateList;
        if (fillColorStateList != null) {
            fillColor = fillColorStateList.getColorForState(drawableState, fillColor);
        }
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // draw fill
        Paint paint = getPaint();
        paint.setColor(fillColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        // Border width is half a density pixel. For example, density 2 gives a 1 px stroke.
        float f = density * .5f;

        // Offsets the fill by half the stroke width, rounded down. For example, padding 8 and f =
        // 1 gives floor(8.5) = 8.
        float paddingLeft = (float) Math.floor((double) getPaddingLeft() + (double) f / 2.0);
        float paddingTop = (float) Math.floor((double) getPaddingTop() + (double) f / 2.0);

        // The available size is reduced by the full stroke width so the fill sits inside the
        // border drawn below.
        MultiRect fillRect = MultiRect.obtainFitted(
                aspect,
                1.0,
                (double) getWidth() - getPaddingLeft() - getPaddingRight() - (double) f,
                (double) getHeight() - getPaddingTop() - getPaddingBottom() - (double) f);

        fillRect.offset(paddingLeft, paddingTop);
        if (canvas != null) {
            canvas.drawRect(fillRect, getPaint());
        }

        // draw border
        Paint borderPaint = getPaint();
        borderPaint.setColor(strokeColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(f);

        MultiRect strokeRect = MultiRect.obtainFitted(
                aspect,
                1.0,
                (double) getWidth() - getPaddingLeft() - getPaddingRight(),
                (double) getHeight() - getPaddingTop() - getPaddingBottom());
        strokeRect.offset(getPaddingLeft(), getPaddingTop());
        if (canvas != null) {
            canvas.drawRect(strokeRect, getPaint());
        }
        strokeRect.recycle2();
    }

    /**
     * Sets the aspect to show and redraws the view.
     *
     * @param aspect the aspect to set
     */
    public final void setAspect(float aspect) {
        this.aspect = aspect;
        // Triggers a redraw so the new aspect is shown.
        this.invalidate();
    }

    /**
     * Gets the shown aspect.
     *
     * @return the aspect
     */
    public final float getAspect() {
        return this.aspect;
    }

    /**
     * Sets the stroke color state list of the view.
     *
     * @param strokeColorStateList the new color state list
     */
    public final void setStrokeColorStateList$pesdk_mobile_ui_transform_release(ColorStateList strokeColorStateList) {
        // Does not update strokeColor. The new list is used from the next drawableStateChanged
        // call.
        this.strokeColorStateList = strokeColorStateList;
    }

    /**
     * Sets the fill color state list of the view.
     *
     * @param fillColorStateList the new color state list
     */
    public final void setFillColorStateList$pesdk_mobile_ui_transform_release(ColorStateList fillColorStateList) {
        this.fillColorStateList = fillColorStateList;
    }

    /**
     * Gets the value from {@link #strokeColorStateList}.
     */
    public final ColorStateList getStrokeColorStateList$pesdk_mobile_ui_transform_release() {
        return this.strokeColorStateList;
    }

    /**
     * Gets the value from {@link #fillColorStateList}.
     */
    public final ColorStateList getFillColorStateList$pesdk_mobile_ui_transform_release() {
        return fillColorStateList;
    }
}
