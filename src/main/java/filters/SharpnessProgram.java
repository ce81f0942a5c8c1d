package filters;

import app.gl.canvas.FragmentShaderSource;
import app.gl.canvas.GlProgram;
import app.gl.canvas.VertexShaderSource;

import com.viddy_videoeditor.R;

import java.io.IOException;

/**
 * Pairs the default vertex shader with the sharpness shader; this class sets no uniforms, and
 * construction may throw IOException.
 */
public class SharpnessProgram extends GlProgram {
    public int spareLocation1 = -1;
    public int spareLocation2 = -1;
    public int spareLocation3 = -1;

    public SharpnessProgram() throws IOException {
        super(new VertexShaderSource(R.raw.vertex_shader_default), new FragmentShaderSource(R.raw.fragment_shader_sharpness));
    }

    @Override
    public void resetLocations() {
        this.spareLocation1 = -1;
        this.spareLocation2 = -1;
        this.spareLocation3 = -1;
    }
}
