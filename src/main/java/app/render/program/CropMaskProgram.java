package app.render.program;

import android.graphics.Color;
import android.opengl.GLES20;

import com.viddy_videoeditor.R;

import app.gl.canvas.GlProgram;
import app.gl.canvas.FragmentShaderSource;
import app.gl.canvas.VertexShaderSource;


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
