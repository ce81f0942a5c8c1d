/*
 * Lookup-table filter program. The LUT texture and the source image are bound as two samplers, and
 * the horizontal and vertical tile counts, a texture resolution and an intensity are passed as
 * floats to the 3D-LUT fragment shader. Each setter looks its uniform up on first use and caches
 * the location until resetLocations sets it back to -1. All GL calls act on the current program,
 * so it must be in use before any setter.
 */
package filters;

import android.opengl.GLES20;

import app.gl.canvas.FragmentShaderSource;
import app.gl.canvas.GlProgram;
import app.gl.canvas.VertexShaderSource;
import app.gltexture.RenderContext;

import com.viddy_videoeditor.R;


public class Lut3dProgram extends GlProgram {
    public int hTileCountLocation = -1;
    public int imageLocation = -1;
    public int intensityLocation = -1;
    public int lutTextureLocation = -1;
    public int texResLocation = -1;
    public int vTileCountLocation = -1;

    public Lut3dProgram() {
        super(new VertexShaderSource(R.raw.vertex_shader_default), new FragmentShaderSource(R.raw.fragment_shader_3d_lut));
    }

    @Override
    public void resetLocations() {
        this.lutTextureLocation = -1;
        this.vTileCountLocation = -1;
        this.hTileCountLocation = -1;
        this.texResLocation = -1;
        this.intensityLocation = -1;
        this.imageLocation = -1;
    }

    public void setHTileCount(float v) {
        if (this.hTileCountLocation == -1) {
            this.hTileCountLocation = this.getUniformLocation("u_hTileCount");
        }
        GLES20.glUniform1f(this.hTileCountLocation, v);
    }

    public void bindImage(RenderContext renderContext) {
        if (this.imageLocation == -1) {
            this.imageLocation = this.getUniformLocation("u_image");
        }
        // The image takes unit 33985 while bindLutTexture uses 33984, so the two samplers never
        // share a unit; changing either number must keep them apart.
        renderContext.bindTexture(this.imageLocation, 33985);
    }

    public void setIntensity(float v) {
        if (this.intensityLocation == -1) {
            this.intensityLocation = this.getUniformLocation("u_intensity");
        }
        GLES20.glUniform1f(this.intensityLocation, v);
    }

    public void bindLutTexture(RenderContext renderContext) {
        if (this.lutTextureLocation == -1) {
            this.lutTextureLocation = this.getUniformLocation("u_lutTexture");
        }
        // Uses unit 33984, one below the image's unit, and passes the location to RenderContext
        // for the binding.
        renderContext.bindTexture(this.lutTextureLocation, 33984);
    }

    public void setTexRes(float v) {
        if (this.texResLocation == -1) {
            this.texResLocation = this.getUniformLocation("u_texRes");
        }
        GLES20.glUniform1f(this.texResLocation, v);
    }

    public void setVTileCount(float v) {
        if (this.vTileCountLocation == -1) {
            this.vTileCountLocation = this.getUniformLocation("u_vTileCount");
        }
        GLES20.glUniform1f(this.vTileCountLocation, v);
    }
}
