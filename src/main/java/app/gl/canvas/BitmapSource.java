/*
 * Turns image-space rectangles into clip-space corners for the four-vertex strip that GlBuffer
 * draws. setRect maps a rectangle, optionally transformed, into a context rect that stands for the
 * whole viewport and passes the result to setShape. setImageRect uses setRect for a full image and
 * then turns the texture coordinates in quarter turns. bindProgram and end wrap bind and unbind,
 * so a caller binds, draws and then ends.
 */
package app.gl.canvas;

import android.graphics.Matrix;

import app.geometry.MultiRect;

/**
 * A rect shape, placed by setRect: a rect mapped through a transformation, inside a context rect
 * that fills the viewport.
 */
public class BitmapSource extends GlBuffer {
    /**
     * Scratch array for the four x, y pairs. setShape copies it into the shape's float buffer, so
     * reusing it on every call does not change a shape that was set earlier.
     */
    private final float[] corners = new float[8];

    public BitmapSource(float[] vertices, float[] textureCoords, boolean isStatic) {
        super(vertices, textureCoords, isStatic);
    }

    public BitmapSource(float[] vertices, boolean isStatic) {
        super(vertices, isStatic);
    }

    public BitmapSource(boolean isStatic) {
        super(isStatic);
    }

    public BitmapSource() {
        super(false);
    }

    /**
     * The corners of rect, mapped by transform when one is given, become clip space positions
     * relative to contextRect; e.g. contextRect (0, 0, 200, 100) puts (50, 25) at (-0.5, 0.5).
     */
    public void setRect(MultiRect rect, Matrix transform, MultiRect contextRect) {
        rect.writeCorners(corners, false);
        if (transform != null) {
            transform.mapPoints(corners);
        }
        // The context rect spans 2 clip units on each axis, so dividing by half its size maps it
        // onto -1..1.
        float widthHalf = contextRect.width() / 2.0f;
        float heightHalf = contextRect.height() / 2.0f;
        for (int index = 0; index < corners.length; index += 2) {
            // x runs from -1 at the left edge to 1 at the right edge.
            corners[index] = (corners[index] - contextRect.left) / widthHalf - 1.0f;
            // The sign flips because image y grows downward and clip y grows upward: y at the
            // context top gives 1, y at the bottom gives -1.
            corners[index + 1] = 1.0f - (corners[index + 1] - contextRect.top) / heightHalf;
        }
        setShape(corners);
    }

    /**
     * A whole image of width by height filling contextRect's coordinates, e.g. a 4000 by 3000
     * image in the context (1000, 1000, 2000, 1750) covers four times the viewport. The texture
     * coordinates turn by rotation degrees (a multiple of 90, clockwise positive), so a texture
     * stored unturned is shown turned the other way.
     */
    public void setImageRect(MultiRect contextRect, int width, int height, float rotation) {
        MultiRect image = MultiRect.obtain(0, 0, width, height);
        setRect(image, null, contextRect);
        // setRect has already copied the corners out of image, so it can be recycled right away.
        image.recycle2();
        // Strip corners (top-left, bottom-left, top-right, bottom-right) in clockwise order.
        int[] clockwise = {0, 2, 3, 1};
        // Rounds to whole quarter turns and keeps the count in 0..3 for negative angles too. For
        // example, -90 gives -1 % 4 = -1, then (−1 + 4) % 4 = 3; 450 gives 5 % 4 = 1.
        int turns = ((Math.round(rotation / 90f) % 4) + 4) % 4;
        float[] textureCoords = new float[8];
        for (int i = 0; i < 4; i++) {
            int corner = clockwise[i];
            // Each corner takes the texture corner that lies turns steps further along the
            // clockwise order. With turns 1, top-left gets top-right's (1, 0) and bottom-right
            // gets bottom-left's (0, 1).
            int source = clockwise[(i + turns) % 4];
            textureCoords[corner * 2] = DEFAULT_TEXTURE_COORDS[source * 2];
            textureCoords[corner * 2 + 1] = DEFAULT_TEXTURE_COORDS[source * 2 + 1];
        }
        // Only the texture coordinates change here. The vertex positions set by setRect stay as
        // they are.
        updateShapeData(null, textureCoords, null);
    }

    /**
     * Binds the shape to program, which is used then; end unbinds it.
     */
    public void bindProgram(GlProgram program) {
        bind(program);
    }

    public void end() {
        unbind();
    }
}
