/*
 * Pairs the default vertex shader with the radial brush face fragment shader; no uniforms are set
 * here, and resetLocations returns its two location slots to -1.
 */
package filters;

import app.gl.canvas.FragmentShaderSource;
import app.gl.canvas.GlProgram;
import app.gl.canvas.VertexShaderSource;

import com.viddy_videoeditor.R;


public class RadialBrushProgram extends GlProgram {
    public int spareLocation1 = -1;
    public int spareLocation2 = -1;

    public RadialBrushProgram() {
        super(new VertexShaderSource(R.raw.vertex_shader_default), new FragmentShaderSource(R.raw.fragment_shader_radial_brush_face));
    }

    @Override
    public void resetLocations() {
        this.spareLocation1 = -1;
        this.spareLocation2 = -1;
    }
}
