/*
 * Loads the default vertex shader with the fragment shader that shifts order and converts to YUV;
 * its single location field is only reset to -1.
 */
package app.render.program;

import com.viddy_videoeditor.R;

import app.gl.canvas.GlProgram;
import app.gl.canvas.FragmentShaderSource;
import app.gl.canvas.VertexShaderSource;


public class YuvConvertProgram extends GlProgram {
    public int imageUniformLocation = -1;

    public YuvConvertProgram() {
        super(new VertexShaderSource(R.raw.vertex_shader_default), new FragmentShaderSource(R.raw.fragment_shader_shift_order_and_convert_to_yuv));
    }

    @Override
    public void resetLocations() {
        imageUniformLocation = -1;
    }
}
