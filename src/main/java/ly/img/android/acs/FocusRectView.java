/*
 * Draws a square outline in the centre of the view and shows the camera's focus state by its
 * colour. showFocus makes the square visible in white. onFocused later fades the colour to green
 * or red over 300 ms. Each colour step goes through setFocusColor, which invalidates the view so
 * it is redrawn.
 */
package ly.img.android.acs;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.camera.FocusColorUpdater;

/**
 * The rect in the middle of the preview that shows the camera focusing: white while it focuses,
 * then turning green when it succeeded, red when not.
 */
public class FocusRectView extends View {
    public static final int FOCUSING_COLOR = Color.WHITE;
    public static final int FOCUSED_COLOR = Color.GREEN;
    public static final int FAILED_COLOR = Color.RED;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showing = false;

    public FocusRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is 3 dp converted to pixels: on a display with density 2.0 it is 6 px wide.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(FOCUSING_COLOR);
    }

    public int getFocusColor() {
        return paint.getColor();
    }

    public void setFocusColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void showFocus() {
        showing = true;
        setFocusColor(FOCUSING_COLOR);
    }

    /**
     * Fades the rect's colour to the focus result; called from the camera's focus callback.
     */
    public void onFocused(final boolean success) {
        // post runs the animation on the view's UI thread, whichever thread the focus callback
        // arrives on.
        post(new Runnable() {
            @Override
            public void run() {
                // The fade starts from the current colour, so a result that arrives mid-fade
                // carries on from wherever the earlier fade had reached.
                ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), getFocusColor(), success ? FOCUSED_COLOR : FAILED_COLOR);
                animator.setDuration(300);
                animator.addUpdateListener(new FocusColorUpdater(FocusRectView.this));
                animator.start();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until showFocus has been called once.
        if (showing) {
            // The square's side is a quarter of the shorter edge. In a 1080x1920 view, half is
            // 135, so the square spans 405 to 675 across and 825 to 1095 down.
            float half = Math.min(getWidth(), getHeight()) / 8.0f;
            canvas.drawRect(getWidth() / 2.0f - half, getHeight() / 2.0f - half, getWidth() / 2.0f + half, getHeight() / 2.0f + half, paint);
        }
    }
}
