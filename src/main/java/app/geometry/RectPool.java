/*
 * Hands out android.graphics.Rect objects from the shared RECT_POOL. Both obtain methods overwrite
 * all four coordinates, so values left by an earlier user never show, and recycleRect gives a Rect
 * back.
 */
package app.geometry;

import android.graphics.Rect;

import androidx.appcompat.widget.m_2;

import kotlin.jvm.internal.Intrinsics;

public final class RectPool {

    public static final m_2<Rect> RECT_POOL;

    static {
        RECT_POOL = new m_2<Rect>(80, () -> new Rect());
    }

    public static final Rect obtainEmptyRect() {
        final Rect rect = (Rect) RectPool.RECT_POOL.obtain();
        rect.set(0, 0, 0, 0);
        return rect;
    }

    public static final Rect obtainRect(final int left, final int top, final int right, final int bottom) {
        final Rect rect = (Rect) RectPool.RECT_POOL.obtain();
        rect.set(left, top, right, bottom);
        return rect;
    }

    public static final synchronized void recycleRect(final Rect rect) {
        // A null rect throws here, so the pool never receives null.
        Intrinsics.checkNotNullParameter(rect, "rect");
        RectPool.RECT_POOL.recycle(rect);
    }
}
