package app.render.program;

import com.viddy_videoeditor.R;

import app.gl.canvas.DataSourceArrayList;
import app.gl.canvas.FragmentShaderSource;
import app.gl.canvas.LayerTarget;

import java.io.IOException;

/**
 * Pairs the default vertex shader with the prepare-png-data fragment shader; resetLocations clears
 * its single cached location.
 */
public class PngPrepareProgram extends DataSourceArrayList {
    public int location0 = -1;

    public PngPrepareProgram() throws IOException {
        super(new LayerTarget(R.raw.vertex_shader_default), new FragmentShaderSource(R.raw.fragment_shader_prepare_png_data));
    }

    @Override
    public void resetLocations() {
        location0 = -1;
    }
}
