/*
 * Sticker layer program over the layer vertex shader. Its setters push a color matrix and offset,
 * the sticker image, and an outside-line aspect, color and range rectangle to the sticker fragment
 * shader. Each setter looks up its uniform once and caches it in a field, with -1 meaning not yet
 * looked up, until resetLocations clears it. All the GL calls act on the current program, so it
 * must be in use before any setter.
 */
package filters;

import android.graphics.ColorMatrix;
import android.opengl.GLES20;

import app.gl.canvas.FragmentShaderSource;
import app.gl.canvas.GlProgram;
import app.gl.canvas.VertexShaderSource;
import app.gltexture.RenderContext;

import com.viddy_videoeditor.R;


public class StickerProgram extends GlProgram {
    /**
     * A 16-float buffer overwritten by each setColorMatrix call, so that method allocates no array
     * itself.
     */
    public float[] colorMatrixValues;
    public int colorMatrixLocation = -1;
    public int colorOffsetLocation = -1;
    public int imageLocation = -1;
    public int outsideLineAspectLocation = -1;
    public int outsideLineColorLocation = -1;
    public int outsideRangeRectLocation = -1;

    public StickerProgram() {
        super(new VertexShaderSource(R.raw.vertex_shader_layer), new FragmentShaderSource(R.raw.fragment_shader_sticker));

        this.colorMatrixValues = new float[16];
    }

    @Override
    public void resetLocations() {
        this.outsideLineColorLocation = -1;
        this.imageLocation = -1;
        this.colorOffsetLocation = -1;
        this.outsideRangeRectLocation = -1;
        this.outsideLineAspectLocation = -1;
        this.colorMatrixLocation = -1;
    }

    // The 4x5 color matrix is split into its 4x4 part and the offset column (scaled to 0..1).
    public void setColorMatrix(final ColorMatrix colorMatrix) {
        float[] array = colorMatrix.getArray();
        // Each five-wide row contributes its first four values; indexes 4, 9, 14 and 19 are left
        // for the offsets below.
        System.arraycopy(array, 0, this.colorMatrixValues, 0, 4);
        System.arraycopy(array, 5, this.colorMatrixValues, 4, 4);
        System.arraycopy(array, 10, this.colorMatrixValues, 8, 4);
        System.arraycopy(array, 15, this.colorMatrixValues, 12, 4);
        float[] values = this.colorMatrixValues;
        if (this.colorMatrixLocation == -1)
            this.colorMatrixLocation = getUniformLocation("u_colorMatrix");
        // transpose is false, so each ColorMatrix row arrives as a column of u_colorMatrix.
        GLES20.glUniformMatrix4fv(this.colorMatrixLocation, 1, false, values, 0);
        // For example, an alpha offset of -255 becomes -1.0 in the shader's 0..1 color scale.
        float redOffset = array[4] / 255.0F;
        float greenOffset = array[9] / 255.0F;
        float blueOffset = array[14] / 255.0F;
        float alphaOffset = array[19] / 255.0F;
        if (this.colorOffsetLocation == -1)
            this.colorOffsetLocation = getUniformLocation("u_colorOffset");
        GLES20.glUniform4f(this.colorOffsetLocation, redOffset, greenOffset, blueOffset, alphaOffset);
    }

    public void bindImage(RenderContext renderContext) {
        if (this.imageLocation == -1)
            this.imageLocation = getUniformLocation("u_image");
        // The sticker image always goes to texture unit 33984 through RenderContext.
        renderContext.bindTexture(this.imageLocation, 33984);
    }

    public void setOutsideLineAspect(float value) {
        if (this.outsideLineAspectLocation == -1)
            this.outsideLineAspectLocation = getUniformLocation("u_outsideLineAspect");
        GLES20.glUniform1f(this.outsideLineAspectLocation, value);
    }

    public void setOutsideLineColor(float[] color) {
        if (this.outsideLineColorLocation == -1)
            this.outsideLineColorLocation = getUniformLocation("u_outsideLineColor");
        // Count 1 makes GL read four floats from index 0, so color must have at least four
        // entries, in the order of the shader's vec4.
        GLES20.glUniform4fv(this.outsideLineColorLocation, 1, color, 0);
    }

    public void setOutsideRangeRect(float left, float top, float right, float bottom) {
        if (this.outsideRangeRectLocation == -1)
            this.outsideRangeRectLocation = getUniformLocation("u_outsideRangeRect");
        // The shader sees the edges as one vec4, with left, top, right and bottom in x, y, z and
        // w.
        GLES20.glUniform4f(this.outsideRangeRectLocation, left, top, right, bottom);
    }
}
