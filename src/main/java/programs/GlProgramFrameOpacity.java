/*
 * Pairs the default vertex shader with the sticker fragment shader and caches three uniform
 * locations, which start at -1 and return to -1 through resetLocations.
 */
package programs;

import app.gl.canvas.FragmentShaderSource;
import app.gl.canvas.GlProgram;
import app.gl.canvas.VertexShaderSource;

import com.viddy_videoeditor.R;

/**
 * Draws the frame texture through a color matrix (its opacity). The sticker shader does that;
 * its outline uniforms stay unset, so no outline is drawn. The caller sets u_image, u_colorMatrix
 * and u_colorOffset through the cached locations.
 */
public class GlProgramFrameOpacity extends GlProgram {
    /**
     * A 4x4 matrix as 16 floats, filled by the caller and passed through colorMatrixLocation.
     */
    public final float[] colorMatrix = new float[16];
    public int imageLocation = -1;
    public int colorMatrixLocation = -1;
    public int colorOffsetLocation = -1;

    public GlProgramFrameOpacity() {
        super(new VertexShaderSource(R.raw.vertex_shader_default), new FragmentShaderSource(R.raw.fragment_shader_sticker));
    }

    /**
     * Back to -1, the location GL ignores in glUniform calls, so no location from an earlier link
     * stays in use.
     */
    @Override
    public void resetLocations() {
        imageLocation = -1;
        colorMatrixLocation = -1;
        colorOffsetLocation = -1;
    }
}
