/*
 * Provides the base for a handle made of child handles. Highlighting, drawing, hit testing and
 * distance queries are passed on to the children list. setSize and onChanged both rerun the
 * subclass layout, with getScaledWidth and getTouchRadius as the extents. The static nextIndex is
 * a shared counter that subclasses draw from so each kind of child gets its own order value.
 */
package editor.handles;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import ly.img.android.pesdk.utils.TransformedVector;

public abstract class ElementGroup extends Handle {
    public static int nextIndex;
    public final ArrayList<Handle> children = new ArrayList<>();

    @Override
    public float distanceTo(TransformedVector pooledTouch) {
        this.getDistance(pooledTouch);
        Iterator<Handle> iterator = children.iterator();
        float distance = Float.MAX_VALUE;
        while (iterator.hasNext()) {
            distance = Math.min(distance, iterator.next().getDistance(pooledTouch));
        }
        return distance;
    }

    @Override
    public void setHighlight(int colorIn) {
        super.setHighlight(colorIn);
        Iterator<Handle> iterator = this.children.iterator();

        while(iterator.hasNext()) {
            Handle element = iterator.next();
            element.setHighlight(colorIn);
        }

    }

    @Override
    public void clearHighlight() {
        super.clearHighlight();
        Iterator<Handle> iterator = children.iterator();

        while (iterator.hasNext()) {
            Handle element;

            element = iterator.next();
            element.clearHighlight();
        }

    }

    @Override
    public void drawContent(Canvas canvas) {
        Iterator<Handle> iterator = children.iterator();

        while(iterator.hasNext()) {
            Handle element = iterator.next();
            element.draw(canvas);
        }

    }

    @Override
    public boolean hitTest(TransformedVector touch) {
        Iterator<Handle> iterator = children.iterator();

        Handle element;

        do {
            if (!iterator.hasNext()) {
                return false;
            }

            element = iterator.next();
        } while(!element.touchable || !(element.hitTest(touch)));

        return true;
    }

    /**
     * Treats pos as a screen point and builds a pooled vector from the view matrix. It picks the
     * child with the smallest getDistance. Ties keep the earlier child because the comparison is
     * strict; for example, distances 12, 5, 5 choose the second child. The winner is returned only
     * if it also passes hitTest, otherwise null, and the vector is recycled in both cases.
     */
    public final Handle findNearest(float[] pos) {
        float touchX = pos[0];
        float touchY = pos[1];
        TransformedVector touch = this.getTransformedRect();
        touch.setDestinationPosition(touchX, touchY);

        Iterator<Handle> elementIterator = children.iterator();
        Handle next = null;

        if (elementIterator.hasNext()) {
            next = elementIterator.next();

            if (elementIterator.hasNext()) {
                float elementDist = next.getDistance(touch);

                do {
                    Handle element = elementIterator.next();
                    float currentElementDist = element.getDistance(touch);

                    if (Float.compare(elementDist, currentElementDist) > 0) {
                        next = element;
                        elementDist = currentElementDist;
                    }
                } while(elementIterator.hasNext());
            }
        }

        Handle result = next != null && next.hitTest(touch) ? next : null;

        TransformedVector.pool.recycle(touch);
        return result;
    }

    /**
     * Returns the item so a constructor can add it and keep a reference in one expression.
     */
    public final <A, B extends Collection<A>> A addItem(A item, B target) {
        target.add(item);
        return item;
    }

    public final <A extends Collection<? extends C>, B extends Collection<C>, C> A addAllItems(A items, B target) {
        target.addAll(items);
        return items;
    }

    public void setSize(float width, float height) {
        // Both dimensions are stored before layout runs, so layout reads the final extents.
        this.setWidth(width);
        this.setHeight(height);
        this.layout(this.getScaledWidth(), this.getTouchRadius());
    }

    @Override
    public void onChanged() {
        this.layout(this.getScaledWidth(), this.getTouchRadius());
    }

    public abstract void layout(float width, float height);

    public ElementGroup() {
       float[] anchor = this.anchor;
        anchor[0] = 0.5F;
        anchor[1] = 0.5F;
    }

}
