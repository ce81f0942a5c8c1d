/*
 * A RenderResult that cycles through the shared POOL: obtain takes an instance, recycle hands it
 * back, and reset empties it for reuse.
 */
package request;

import androidx.appcompat.widget.m_2;

import app.geometry.Resettable;

/**
 * A pooled render result; recycle returns it to the pool.
 */
public class RenderCache extends RenderResult implements Resettable {
    public static final m_2<RenderCache> POOL = new m_2<>(100, RenderCache::new);

    public static RenderCache obtain() {
        return POOL.obtain();
    }

    @Override
    public void recycle() {
        POOL.recycle(this);
    }

    /**
     * With result null, a reused instance reports STATE_EMPTY until it is given a new texture.
     */
    @Override
    public void reset() {
        result = null;
        complete = false;
    }
}
