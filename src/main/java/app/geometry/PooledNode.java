/*
 * Pooled holder for one value that releases the value when the node is recycled: a Rect goes back
 * through RectPool, a Bitmap is recycled, and then the node returns to POOL. onDetached clears the
 * value and resets root to the node itself.
 */
package app.geometry;

import android.graphics.Bitmap;
import android.graphics.Rect;

import androidx.appcompat.widget.m_2;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PooledNode implements Recyclable {

    public Object value;
    public Recyclable next;
    /**
     * Starts as the node itself and returns to it in onDetached; setRoot replaces it.
     */
    public Recyclable root = this;

    public static final NodePool POOL = new NodePool(null);



    public static final class NodePool extends m_2<PooledNode> {
        public NodePool(DefaultConstructorMarker marker) {
            super(10000, PooledNode::new);
        }
    }

    /**
     * A node to obtain pooled objects in; recycling it recycles them all.
     */
    public static PooledNode now() {
        return POOL.obtain();
    }

    public void recycle() {
        recycle2();
    }

    @Override
    public void setOwner(Recyclable next) {
        this.next = next;
    }


    @Override
    public Recyclable getOwner() {
        return next;
    }

    public void setRoot(Recyclable root) {
        this.root = root;
    }

    @Override
    public void recycle2() {
        if (value != null) {
            if (value instanceof Rect) {
                RectPool.recycleRect((Rect) value);
            } else if (value instanceof Bitmap) {
                ((Bitmap) value).recycle();
            }
        }
        // Cleared before the node returns to POOL, so the pool keeps no reference to the released
        // value.
        value = null;
        POOL.recycle(this);
    }

    @Override
    public void onDetached() {
        value = null;
        root = this;
    }
}
