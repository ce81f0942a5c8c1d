package filters;

import app.gl.canvas.FragmentShaderSource;
import app.gl.canvas.GlProgram;
import app.gl.canvas.VertexShaderSource;

import com.viddy_videoeditor.R;


/**
 * Pairs the default vertex shader with the sharpness shader; this class sets no uniforms.
 */
public class SharpnessProgram extends GlProgram {
    public int imageLocation = -1;
    public int pixelDimensionLocation = -1;
    public int sharpnessLocation = -1;

    public SharpnessProgram() {
        super(new VertexShaderSource(R.raw.vertex_shader_default), new FragmentShaderSource(R.raw.fragment_shader_sharpness));
    }

    @Override
    public void resetLocations() {
        this.imageLocation = -1;
        this.pixelDimensionLocation = -1;
        this.sharpnessLocation = -1;
    }
}
