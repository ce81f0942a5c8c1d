/*
 * A GL program for the layer shaders with cached uniform locations that resetLocations sets back
 * to -1; only the blend-mode location is looked up and written here.
 */
package app.render.program;

import android.opengl.GLES20;

import com.viddy_videoeditor.R;

import app.gl.canvas.GlProgram;
import app.gl.canvas.FragmentShaderSource;
import app.gl.canvas.VertexShaderSource;


import ly.img.android.pesdk.backend.model.constant.BlendMode;

public class LayerBlendProgram extends GlProgram {
    public int blendModeLocation = -1;
    public int imageLocation = -1;
    public int alphaLocation = -1;
    public int backgroundImageLocation = -1;

    public LayerBlendProgram() {
        super(new VertexShaderSource(R.raw.vertex_shader_layer), new FragmentShaderSource(R.raw.fragment_shader_layer));
    }

    @Override
    public void resetLocations() {
        blendModeLocation = -1;
        imageLocation = -1;
        alphaLocation = -1;
        backgroundImageLocation = -1;
    }

    private void uploadBlendMode(int id) {
        if (blendModeLocation == -1) {
            blendModeLocation = getUniformLocation("u_blendmode");
        }
        GLES20.glUniform1i(blendModeLocation, id);
    }

    public void setBlendMode(BlendMode blendMode) {
        // A null mode uploads 0, the same value as the first BlendMode constant, and any other
        // mode uploads its ordinal, so reordering the enum changes what the shader receives.
        uploadBlendMode(blendMode == null ? 0 : blendMode.ordinal());
    }
}
