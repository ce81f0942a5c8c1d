package app.render.program;

import android.opengl.GLES20;

import com.viddy_videoeditor.R;

import app.gl.canvas.DataSourceArrayList;
import app.gl.canvas.FragmentShaderSource;
import app.gl.canvas.LayerTarget;

import java.io.IOException;

import ly.img.android.pesdk.backend.model.constant.a_2;

public class LayerBlendProgram extends DataSourceArrayList {
    public int blendModeLocation = -1;
    public int location1 = -1;
    public int location2 = -1;
    public int location3 = -1;

    public LayerBlendProgram() throws IOException {
        super(new LayerTarget(R.raw.vertex_shader_layer), new FragmentShaderSource(R.raw.fragment_shader_layer));
    }

    @Override
    public void resetLocations() {
        blendModeLocation = -1;
        location1 = -1;
        location2 = -1;
        location3 = -1;
    }

    private void uploadBlendMode(int id) {
        // -1 means not yet looked up; the result is cached until resetLocations.
        if (blendModeLocation == -1) {
            blendModeLocation = getUniformLocation("u_blendmode");
        }
        GLES20.glUniform1i(blendModeLocation, id);
    }

    /**
     * A null blend mode uploads 0, otherwise the ordinal, so reordering the enum constants changes
     * what the shader receives.
     */
    public void setBlendMode(a_2 blendMode) {
        uploadBlendMode(blendMode == null ? 0 : blendMode.ordinal());
    }
}
