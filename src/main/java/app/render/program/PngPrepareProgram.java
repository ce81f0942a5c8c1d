/*
 * Loads the default vertex shader with the PNG-prepare fragment shader; its one location field is
 * only cleared by resetLocations.
 */
package app.render.program;

import com.viddy_videoeditor.R;

import app.gl.canvas.GlProgram;
import app.gl.canvas.FragmentShaderSource;
import app.gl.canvas.VertexShaderSource;


public class PngPrepareProgram extends GlProgram {
    public int location0 = -1;

    public PngPrepareProgram() {
        super(new VertexShaderSource(R.raw.vertex_shader_default), new FragmentShaderSource(R.raw.fragment_shader_prepare_png_data));
    }

    @Override
    public void resetLocations() {
        location0 = -1;
    }
}
