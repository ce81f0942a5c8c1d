package app.render.program;

import com.viddy_videoeditor.R;

import app.gl.canvas.DataSourceArrayList;
import app.gl.canvas.FragmentShaderSource;
import app.gl.canvas.LayerTarget;

import java.io.IOException;

/**
 * Pairs the default vertex shader with the shift-order-and-convert-to-YUV fragment shader.
 */
public class YuvConvertProgram extends DataSourceArrayList {
    public int location0 = -1;

    public YuvConvertProgram() throws IOException {
        super(new LayerTarget(R.raw.vertex_shader_default), new FragmentShaderSource(R.raw.fragment_shader_shift_order_and_convert_to_yuv));
    }

    @Override
    public void resetLocations() {
        location0 = -1;
    }
}
