/*
 * Keeps the coordinate arrays for one quad drawn as a four-vertex triangle strip and hands them to
 * the GL buffer when bound. setRectRelative and setRectCentered write a rectangle's corners,
 * optionally mapped through a matrix, and rescale them against a context rectangle. The first maps
 * to a 0..1 range with y flipped, the second to -1..1 clip space. Both raise needsUpdate, and
 * while it is set, bind passes all three arrays to updateShapeData before the base bind.
 */
package app.gl.canvas;

import android.graphics.Matrix;
import android.opengl.GLES20;

import app.geometry.MultiRect;
import app.geometry.PooledMatrix;
import kotlin.jvm.internal.Intrinsics;

public final class QuadDrawer extends GlBuffer {
    public boolean needsUpdate = true;
    /**
     * Each array holds interleaved x,y pairs for four corners in strip order; rectCoords and
     * textureCoords start as the unit square, vertexCoords as the full clip-space quad with y up.
     */
    public float[] rectCoords = new float[]{0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f};
    public float[] textureCoords = new float[]{0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f};
    public float[] vertexCoords = new float[]{-1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f, -1.0f};

    public QuadDrawer() {
        super(false);
        new Matrix();
    }

    public final void drawQuad() {
        // Mode 5 is GL_TRIANGLE_STRIP, so four vertices from index 0 form two triangles covering
        // the quad.
        GLES20.glDrawArrays(5, 0, 4);
    }

    @Override
    public void bind(GlProgram program) {
        Intrinsics.checkNotNullParameter(program, "program");
        if (this.needsUpdate) {
            updateShapeData(this.vertexCoords, this.textureCoords, this.rectCoords);
        }
        super.bind(program);
    }

    public final void setRectRelative(MultiRect rect, PooledMatrix transform, MultiRect contextRect) {
        Intrinsics.checkNotNullParameter(rect, "rect");
        Intrinsics.checkNotNullParameter(contextRect, "contextRect");
        this.needsUpdate = true;
        rect.writeCorners(this.rectCoords, false);
        if (transform != null) {
            transform.mapPoints(this.rectCoords);
        }
        float[] positions = this.rectCoords;
        // inlined default argument: the y axis is flipped
        int flipY = (4 & 4) == 0 ? 0 : 1;
        Intrinsics.checkNotNullParameter(positions, "absolutePosData");
        Intrinsics.checkNotNullParameter(contextRect, "referance");
        // Example with a context rect at left 100, top 50, 200 wide and 100 tall: a corner at
        // (200, 75) becomes x = (200 - 100) / 200 = 0.5 and y = 1 - (75 - 50) / 100 = 0.75. A
        // zero-width or zero-height context yields infinite or NaN values rather than an
        // exception.
        float offsetX = -contextRect.left;
        float offsetY = -contextRect.top;
        float width = contextRect.width();
        float height = contextRect.height();
        if (flipY != 0) {
            int size = positions.length;
            for (int index = 0; index < size; index++) {
                if ((index & 1) == 0) {
                    positions[index] = (positions[index] + offsetX) / width;
                } else {
                    positions[index] = 1.0f - (positions[index] + offsetY) / height;
                }
            }
        } else {
            int size = positions.length;
            for (int index = 0; index < size; index++) {
                if ((index & 1) == 0) {
                    positions[index] = (positions[index] + offsetX) / width;
                } else {
                    positions[index] = (positions[index] + offsetY) / height;
                }
            }
        }
    }

    public final void setRectCentered(MultiRect rect, PooledMatrix transform, MultiRect contextRect) {
        Intrinsics.checkNotNullParameter(rect, "rect");
        Intrinsics.checkNotNullParameter(contextRect, "contextRect");
        this.needsUpdate = true;
        rect.writeCorners(this.vertexCoords, false);
        if (transform != null) {
            transform.mapPoints(this.vertexCoords);
        }
        float[] positions = this.vertexCoords;
        Intrinsics.checkNotNullParameter(positions, "absolutePosData");
        Intrinsics.checkNotNullParameter(contextRect, "referance");
        float offsetX = -contextRect.left;
        float offsetY = -contextRect.top;
        // With the same context rect, (200, 75) maps to x = 100 / 100 - 1 = 0 and y = 1 - 25 / 50
        // = 0.5, so the context's top-left lands at (-1, 1) and its bottom-right at (1, -1).
        float widthHalf = contextRect.width() / 2.0f;
        float heightHalf = contextRect.height() / 2.0f;
        int size = positions.length;
        for (int index = 0; index < size; index++) {
            if ((index & 1) == 0) {
                positions[index] = ((positions[index] + offsetX) / widthHalf) + -1.0f;
            } else {
                positions[index] = 1.0f - ((positions[index] + offsetY) / heightHalf);
            }
        }
    }
}
