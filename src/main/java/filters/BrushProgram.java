/*
 * Pairs the particle vertex shader with the brush fragment shader; the class sets no uniforms
 * itself, and resetLocations returns its three location slots to -1, the not-yet-looked-up state.
 */
package filters;

import app.gl.canvas.FragmentShaderSource;
import app.gl.canvas.GlProgram;
import app.gl.canvas.VertexShaderSource;

import com.viddy_videoeditor.R;


public class BrushProgram extends GlProgram {
    public int spareLocation1 = -1;
    public int spareLocation2 = -1;
    public int spareLocation3 = -1;

    public BrushProgram() {
        super(new VertexShaderSource(R.raw.vertex_shader_particle), new FragmentShaderSource(R.raw.fragment_shader_brush));
    }

    @Override
    public void resetLocations() {
        this.spareLocation1 = -1;
        this.spareLocation2 = -1;
        this.spareLocation3 = -1;
    }
}
