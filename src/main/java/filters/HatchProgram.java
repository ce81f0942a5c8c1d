/*
 * Pairs the default vertex shader with the hatch fragment shader. Only the image sampler is set
 * here: bindImage looks up u_image once, caches it until resetLocations puts it back to -1, and
 * binds the texture on unit 33984 through RenderContext.
 */
package filters;

import app.gl.canvas.FragmentShaderSource;
import app.gl.canvas.GlProgram;
import app.gl.canvas.VertexShaderSource;
import app.gltexture.RenderContext;

import com.viddy_videoeditor.R;


public class HatchProgram extends GlProgram {
    public int imageLocation = -1;
    public int deltaLocation = -1;
    public int widthLocation = -1;
    public int heightLocation = -1;

    public HatchProgram() {
        super(new VertexShaderSource(R.raw.vertex_shader_default), new FragmentShaderSource(R.raw.fragment_shader_hatch));
    }

    @Override
    public void resetLocations() {
        this.widthLocation = -1;
        this.deltaLocation = -1;
        this.heightLocation = -1;
        this.imageLocation = -1;
    }

    public void bindImage(RenderContext renderContext) {
        if (this.imageLocation == -1) {
            this.imageLocation = this.getUniformLocation("u_image");
        }
        renderContext.bindTexture(this.imageLocation, 33984);
    }
}
