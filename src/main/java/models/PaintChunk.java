/*
 * Holds the brush and point list of a stroke; the one-argument constructor starts an empty open
 * stroke, and the other rebuilds a stored one.
 */
package models;

import ly.img.android.pesdk.utils.FloatList;

/**
 * One stroke of the painting: the points the finger passed, relative to the image, and the brush.
 * It is closed when the finger lifted.
 */
public final class PaintChunk {
    public final Brush brush;
    public final FloatList points;
    /**
     * Mutable; Painting.finishChunk sets it.
     */
    public boolean closed;

    public PaintChunk(Brush brush) {
        this(brush, new FloatList(), false);
    }

    public PaintChunk(Brush brush, FloatList points, boolean closed) {
        this.brush = brush;
        this.points = points;
        this.closed = closed;
    }
}
