/*
 * A GL program pairing the default vertex and fragment shaders. bindTexture looks up the u_image
 * location on first use, caches it and binds the texture to texture unit 0. resetLocations sets
 * the cache back to -1, so the next bind queries it again.
 */
package app.render.program;

import android.opengl.GLES20;

import com.viddy_videoeditor.R;

import app.gl.canvas.GlProgram;
import app.gl.canvas.FragmentShaderSource;
import app.gl.canvas.VertexShaderSource;

import app.gltexture.RenderContext;


public class DefaultImageProgram extends GlProgram {
    public int imageLocation = -1;

    public DefaultImageProgram() {
        super(new VertexShaderSource(R.raw.vertex_shader_default), new FragmentShaderSource(R.raw.fragment_shader_default));
    }

    @Override
    public void resetLocations() {
        imageLocation = -1;
    }

    /**
     * Binds {@code renderContext} to the u_image uniform on GL_TEXTURE0.
     *
     * @param renderContext The texture to bind.
     */
    public void bindTexture(RenderContext renderContext) {
        if (imageLocation == -1) {
            imageLocation = getUniformLocation("u_image");
        }
        renderContext.bindTexture(imageLocation, GLES20.GL_TEXTURE0);
    }
}
