/*
 * Pairs the default vertex shader with the chunk fragment shader; no uniforms are set here, and
 * resetLocations returns both location slots to -1, the not-yet-looked-up state.
 */
package filters;

import app.gl.canvas.FragmentShaderSource;
import app.gl.canvas.GlProgram;
import app.gl.canvas.VertexShaderSource;

import com.viddy_videoeditor.R;


public class ChunkProgram extends GlProgram {
    public int spareLocation1 = -1;
    public int spareLocation2 = -1;

    public ChunkProgram() {
        super(new VertexShaderSource(R.raw.vertex_shader_default), new FragmentShaderSource(R.raw.fragment_shader_chunk));
    }

    @Override
    public void resetLocations() {
        this.spareLocation2 = -1;
        this.spareLocation1 = -1;
    }
}
