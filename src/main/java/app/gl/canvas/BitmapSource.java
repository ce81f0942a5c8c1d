package app.gl.canvas;

import android.graphics.Matrix;

import app.geometry.MultiRect;

/**
 * A rect shape, placed by setRect: a rect mapped through a transformation, inside a context rect
 * that fills the viewport.
 */
public class BitmapSource extends GlBuffer {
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
        float widthHalf = contextRect.width() / 2.0f;
        float heightHalf = contextRect.height() / 2.0f;
        for (int index = 0; index < corners.length; index += 2) {
            corners[index] = (corners[index] - contextRect.left) / widthHalf - 1.0f;
            corners[index + 1] = 1.0f - (corners[index + 1] - contextRect.top) / heightHalf;
        }
        setShape(corners);
    }
}
