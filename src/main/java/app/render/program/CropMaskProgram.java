package app.render.program;

import android.graphics.Color;
import android.opengl.GLES20;

import com.viddy_videoeditor.R;

import app.gl.canvas.GlProgram;
import app.gl.canvas.FragmentShaderSource;
import app.gl.canvas.VertexShaderSource;

import app.gltexture.RenderContext;


public class CropMaskProgram extends GlProgram {
    public int location0 = -1;
    public int location1 = -1;
    public int location2 = -1;
    public int location3 = -1;
    public int location4 = -1;
    public int backgroundColorLocation = -1;

    public CropMaskProgram() {
        super(new VertexShaderSource(R.raw.vertex_shader_default), new FragmentShaderSource(R.raw.fragment_shader_crop_mask));
    }

    @Override
    public void resetLocations() {
        location0 = -1;
        location1 = -1;
        location2 = -1;
        backgroundColorLocation = -1;
        location3 = -1;
        location4 = -1;
    }

    /**
     * Binds the image to the u_image uniform on GL_TEXTURE0.
     */
    public void bindTexture(RenderContext renderContext) {
        if (location0 == -1) {
            location0 = getUniformLocation("u_image");
        }
        renderContext.bindTexture(location0, GLES20.GL_TEXTURE0);
    }

    /**
     * The image size in pixels, which the corner radius is measured in.
     */
    public void setSize(float width, float height) {
        if (location1 == -1) {
            location1 = getUniformLocation("u_size");
        }
        GLES20.glUniform2f(location1, width, height);
    }

    /**
     * The rect of the mask in the image's pixels; outside it everything is background.
     */
    public void setMaskRect(float left, float top, float right, float bottom) {
        if (location3 == -1) {
            location3 = getUniformLocation("u_maskRect");
        }
        GLES20.glUniform4f(location3, left, top, right, bottom);
    }

    /**
     * The corner radius of the mask in pixels; half the shorter side or more makes a circle.
     */
    public void setCornerRadius(float radius) {
        if (location2 == -1) {
            location2 = getUniformLocation("u_cornerRadius");
        }
        GLES20.glUniform1f(location2, radius);
    }

    /**
     * Converts the packed ARGB color to 0..1 floats; e.g. 0xFF808080 gives about (0.502, 0.502,
     * 0.502, 1.0).
     */
    public void setBackgroundColor(int color) {
        float r = Color.red(color) / 255f;
        float g = Color.green(color) / 255f;
        float b = Color.blue(color) / 255f;
        float a = Color.alpha(color) / 255f;

        // The location is looked up once and cached until resetLocations sets it back to -1.
        if (backgroundColorLocation == -1) {
            backgroundColorLocation = getUniformLocation("u_bgColor");
        }
        // glUniform writes to the program currently in use, so this program must be bound first.
        GLES20.glUniform4f(backgroundColorLocation, r, g, b, a);
    }
}
