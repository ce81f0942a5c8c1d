/*
 * Draws the brush tip as a circle filled with a white radial gradient. The setters only store size
 * and hardness; updateBrushPreview rebuilds the gradient from them. The gradient is also rebuilt
 * whenever the view's own size changes, because it is centred on the view. onDraw then draws the
 * circle with that paint.
 */
package ly.img.android.pesdk.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Shows the brush tip the brush panel's slider sets: a white dot of the brush size, in dp, whose
 * edge fades out the softer the brush is.
 */
public class BrushToolPreviewView extends View {
    public float size = 0F;
    public float hardness = 1F;
    public final Paint tipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BrushToolPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The display metrics the brush size is given in.
     */
    public DisplayMetrics getRelativeContext() {
        return getResources().getDisplayMetrics();
    }

    public void setSize(float size) {
        this.size = size;
    }

    public void setHardness(float hardness) {
        this.hardness = hardness;
    }

    /**
     * Builds the tip's fill for the current size and hardness: solid up to the hardness share of
     * the radius, then fading to clear at the edge.
     */
    public void updateBrushPreview() {
        // Size is in dp and halved for the radius: size 40 at density 2 gives 40 px. The 1 px
        // floor keeps the gradient radius positive when the size is 0.
        float radius = Math.max(size * getRelativeContext().density / 2F, 1F);
        // Hardness is clamped to 0 to 0.999 so the solid stop stays below the clear stop at 1. At
        // hardness 0.5 and radius 40 px, the tip is solid to 20 px and fades to clear at 40 px.
        float solid = Math.max(0F, Math.min(hardness, 0.999F));
        tipPaint.setShader(new RadialGradient(
                getWidth() / 2F, getHeight() / 2F, radius,
                new int[]{Color.WHITE, Color.WHITE, Color.TRANSPARENT},
                new float[]{0F, solid, 1F},
                Shader.TileMode.CLAMP));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBrushPreview();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = size * getRelativeContext().density / 2F;
        // Drawn at the view's centre, the same centre the gradient uses.
        canvas.drawCircle(getWidth() / 2F, getHeight() / 2F, radius, tipPaint);
    }
}
