/*
 * Pairs the layer vertex shader with the rect color cut fragment shader; no uniform is set here,
 * and resetLocations returns the background color slot to -1.
 */
package filters;

import app.gl.canvas.FragmentShaderSource;
import app.gl.canvas.GlProgram;
import app.gl.canvas.VertexShaderSource;

import com.viddy_videoeditor.R;


public class RectColorCutProgram extends GlProgram {
    public int backgroundColorLocation = -1;

    public RectColorCutProgram() {
        super(new VertexShaderSource(R.raw.vertex_shader_layer), new FragmentShaderSource(R.raw.fragment_shader_rect_color_cut));
    }

    @Override
    public void resetLocations() {
        this.backgroundColorLocation = -1;
    }
}
