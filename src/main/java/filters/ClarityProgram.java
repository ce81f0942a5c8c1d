/*
 * Clarity program over the default vertex shader that, in this class, uploads only a color matrix
 * and its offsets; the other location slots are just cleared by resetLocations. setColorMatrix
 * looks each uniform up on first use and caches the location until resetLocations sets it back to
 * -1. Its GL calls act on the current program, so this one must be in use first.
 */
package filters;

import android.graphics.ColorMatrix;
import android.opengl.GLES20;

import app.gl.canvas.FragmentShaderSource;
import app.gl.canvas.GlProgram;
import app.gl.canvas.VertexShaderSource;

import com.viddy_videoeditor.R;


public class ClarityProgram extends GlProgram {
    /**
     * Scratch buffer reused by every setColorMatrix call, so that method allocates no array
     * itself; its contents are overwritten on each call.
     */
    public float[] colorMatrixValues;
    public int colorMatrixLocation = -1;
    public int colorOffsetLocation = -1;
    public int imageLocation = -1;
    public int clarityLocation = -1;
    public int pixelDimensionLocation = -1;

    public ClarityProgram() {
        super(new VertexShaderSource(R.raw.vertex_shader_default), new FragmentShaderSource(R.raw.fragment_shader_clarity));

        this.colorMatrixValues = new float[16];
    }

    @Override
    public void resetLocations() {
        this.colorMatrixLocation = -1;
        this.colorOffsetLocation = -1;
        this.imageLocation = -1;
        this.clarityLocation = -1;
        this.pixelDimensionLocation = -1;
    }

    // The 4x5 color matrix is split into its 4x4 part and the offset column (scaled to 0..1).
    public void setColorMatrix(final ColorMatrix colorMatrix) {
        final float[] array = colorMatrix.getArray();
        // Rows of the 4x5 array start at 0, 5, 10 and 15; copying four values from each skips
        // indexes 4, 9, 14 and 19 and packs the rest row after row.
        System.arraycopy(array, 0, this.colorMatrixValues, 0, 4);
        System.arraycopy(array, 5, this.colorMatrixValues, 4, 4);
        System.arraycopy(array, 10, this.colorMatrixValues, 8, 4);
        System.arraycopy(array, 15, this.colorMatrixValues, 12, 4);
        final float[] colorMatrixValues = this.colorMatrixValues;

        if (this.colorMatrixLocation == -1) {
            this.colorMatrixLocation = this.getUniformLocation("u_colorMatrix");
        }

        // With transpose false, GL reads the 16 values column after column, so each ColorMatrix
        // row arrives in the shader as a column of u_colorMatrix.
        GLES20.glUniformMatrix4fv(this.colorMatrixLocation, 1, false, colorMatrixValues, 0);

        // ColorMatrix offsets are in 0..255 color units, e.g. an offset of 51 reaches the shader
        // as 0.2.
        final float redOffset = array[4] / 255.0f;
        final float greenOffset = array[9] / 255.0f;
        final float blueOffset = array[14] / 255.0f;
        final float alphaOffset = array[19] / 255.0f;

        if (this.colorOffsetLocation == -1) {
            this.colorOffsetLocation = this.getUniformLocation("u_colorOffset");
        }

        GLES20.glUniform4f(this.colorOffsetLocation, redOffset, greenOffset, blueOffset, alphaOffset);
    }
}
