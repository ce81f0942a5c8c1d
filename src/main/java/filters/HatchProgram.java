package filters;

import app.gl.canvas.FragmentShaderSource;
import app.gl.canvas.GlProgram;
import app.gl.canvas.VertexShaderSource;
import app.gltexture.RenderContext;

import com.viddy_videoeditor.R;

import java.io.IOException;

/**
 * Only u_image is set here; its location is looked up on first use and cached until
 * resetLocations.
 */
public class HatchProgram extends GlProgram {
    public int imageLocation = -1;
    public int spareLocation1 = -1;
    public int spareLocation2 = -1;
    public int spareLocation3 = -1;

    public HatchProgram() throws IOException {
        super(new VertexShaderSource(R.raw.vertex_shader_default), new FragmentShaderSource(R.raw.fragment_shader_hatch));
    }

    @Override
    public void resetLocations() {
        this.spareLocation2 = -1;
        this.spareLocation1 = -1;
        this.spareLocation3 = -1;
        this.imageLocation = -1;
    }

    public void bindImage(RenderContext renderContext) {
        if (this.imageLocation == -1) {
            this.imageLocation = this.getUniformLocation("u_image");
        }
        // 33984 is GL_TEXTURE0.
        renderContext.bindTexture(this.imageLocation, 33984);
    }
}
