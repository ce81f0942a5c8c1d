/*
 * A GL program for the tile shaders whose two uniform locations are looked up on first use and
 * cached; resetLocations sets both back to -1 so they are queried again.
 */
package app.render.program;

import android.opengl.GLES20;

import com.viddy_videoeditor.R;

import app.gl.canvas.GlProgram;
import app.gl.canvas.FragmentShaderSource;
import app.gl.canvas.VertexShaderSource;

import app.gltexture.RenderContext;


public class TileProgram extends GlProgram {
    public int imageLocation = -1;
    public int cutEdgedLocation = -1;

    public TileProgram() {
        super(new VertexShaderSource(R.raw.vertex_shader_tile), new FragmentShaderSource(R.raw.fragment_shader_tile));
    }

    @Override
    public void resetLocations() {
        imageLocation = -1;
        cutEdgedLocation = -1;
    }

    public void setCutEdged(boolean cutEdged) {
        if (cutEdgedLocation == -1) {
            cutEdgedLocation = getUniformLocation("u_cutEdged");
        }
        // The flag is sent as an int uniform, 1 for true and 0 for false.
        GLES20.glUniform1i(cutEdgedLocation, cutEdged ? 1 : 0);
    }

    /**
     * Binds {@code renderContext} to the u_image uniform on GL_TEXTURE0.
     *
     * @param renderContext The texture to bind.
     */
    public void bindTexture(RenderContext renderContext) {
        // -1 marks a location that has not been looked up yet.
        if (imageLocation == -1) {
            imageLocation = getUniformLocation("u_image");
        }
        renderContext.bindTexture(imageLocation, GLES20.GL_TEXTURE0);
    }
}
