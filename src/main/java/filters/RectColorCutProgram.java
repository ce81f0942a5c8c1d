package filters;

import app.gl.canvas.FragmentShaderSource;
import app.gl.canvas.GlProgram;
import app.gl.canvas.VertexShaderSource;

import com.viddy_videoeditor.R;

import java.io.IOException;

/**
 * Pairs the layer vertex shader with the rect color cut shader; this class sets no uniforms
 * itself.
 */
public class RectColorCutProgram extends GlProgram {
    public int spareLocation1 = -1;

    public RectColorCutProgram() throws IOException {
        super(new VertexShaderSource(R.raw.vertex_shader_layer), new FragmentShaderSource(R.raw.fragment_shader_rect_color_cut));
    }

    @Override
    public void resetLocations() {
        this.spareLocation1 = -1;
    }
}
