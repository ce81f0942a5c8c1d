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

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlin.jvm.functions.Function0;

/**
 * This view draws a circle within the bounds of this {@link View}.
 */
public final class CropMaskView extends View {

    /**
     * Density of the screen.
     */
    public final float density;

    /**
     * Color state list of the stroke color.
     */
    public ColorStateList strokeColorStateList;

    /**
     * Color state list of the filling color.
     */
    public ColorStateList fillColorStateList;

    /**
     * Currently stroke color state of this {@link View}.
     */
    public int strokeColor;

    /**
     * Currently fill color state of this {@link View}.
     */
    public int fillColor;

    /**
     * Paint is created on first getPaint call and reused by every draw pass.
     */
    public final Lazy paintDelegate = LazyKt.lazy(new Function0<Paint>() {
        @Override
        public Paint invoke() {
            return new Paint();
        }
    });


    /**
     * The constructor of the CropMaskView implementation based on a {@link View}.
     *
     * @see View#View(Context, AttributeSet, int)
     */
    public CropMaskView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        Resources resources = getResources();
        density = resources.getDisplayMetrics().density;
        setWillNotDraw(false);
        TypedArray typedArray = attributeSet != null ? context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.ImgLyCropAspectView, 0, 0) : (TypedArray) null;
        this.strokeColorStateList = typedArray != null ? typedArray.getColorStateList(1) : (ColorStateList) null;
        this.fillColorStateList = typedArray != null ? typedArray.getColorStateList(0) : (ColorStateList) null;
        // Resolves the starting colors for the current state. Otherwise they would only be set on
        // the first later state change.
        drawableStateChanged();
    }

    public final Paint getPaint() {
        return (Paint) this.paintDelegate.getValue();
    }

    /**
     * Sets the stroke color state of the circle view.
     *
     * @param strokeColorState the new color state
     */
    public final void setStrokeColorStateList$pesdk_mobile_ui_transform_release(ColorStateList strokeColorState) {
        this.strokeColorStateList = strokeColorState;
    }

    /**
     * Sets the fill color state of the circle view.
     *
     * @param fillColorState the new color state
     */
    public final void setFillColorStateList$pesdk_mobile_ui_transform_release(ColorStateList fillColorState) {
        this.fillColorStateList = fillColorState;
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
        return this.fillColorStateList;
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
        Paint paint = getPaint();
        paint.setColor(fillColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        // Border width is half a density pixel. For example, density 3 gives 1.5 px.
        float lineWidth = density * .5f;
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // Radius starts from half the width, reduced by the largest of left, top and bottom
        // padding. For example, width 100 with 10 px padding gives 40, so radius = 0.65 × 40 = 26.
        float max_radius = centerX - Math.max(getPaddingLeft(), Math.max(getPaddingTop(), getPaddingBottom()));
        float radius = .65f * max_radius;
        if (canvas != null) {
            // The fill circle is shrunk by the line width so it stays inside the stroke ring drawn
            // at the full radius.
            canvas.drawCircle(centerX, centerY, radius - lineWidth, getPaint());
        }

        // draw border
        Paint borderPaint = getPaint();
        borderPaint.setColor(strokeColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(lineWidth);
        if (canvas != null) {
            canvas.drawCircle(centerX, centerY, radius, getPaint());
        }
    }
}
