/*
 * Lays out its children in a square by passing the larger of the two measure specs as both width
 * and height.
 */
package ly.img.android.pesdk.ui.panels;

import android.content.Context;
import android.util.AttributeSet;

import container.ContainerLayout;

public final class SquareContainer extends ContainerLayout {
    public SquareContainer(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The larger raw spec is used for both sides, so the square follows the bigger dimension.
        int size = Math.max(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(size, size);
    }
}
