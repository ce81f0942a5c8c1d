/*
 * Duo-tone program whose setters push a dark color, a light color, an intensity and the image
 * texture to the duo-tone fragment shader. Each setter looks its uniform up on first use and
 * caches the location in a field, with -1 meaning not yet looked up, until resetLocations clears
 * it. The GL calls act on the current program, so it must be in use before any setter runs.
 */
package filters;

import android.graphics.Color;
import android.opengl.GLES20;

import app.gl.canvas.FragmentShaderSource;
import app.gl.canvas.GlProgram;
import app.gl.canvas.VertexShaderSource;
import app.gltexture.RenderContext;

import com.viddy_videoeditor.R;


public class DuoToneProgram extends GlProgram {
    public int darkColorLocation = -1;
    public int imageLocation = -1;
    public int intensityLocation = -1;
    public int lightColorLocation = -1;

    public DuoToneProgram() {
        super(new VertexShaderSource(R.raw.vertex_shader_default), new FragmentShaderSource(R.raw.fragment_shader_duo_tone));
    }

    @Override
    public void resetLocations() {
        this.lightColorLocation = -1;
        this.intensityLocation = -1;
        this.darkColorLocation = -1;
        this.imageLocation = -1;
    }

    /**
     * Colors arrive as packed ARGB ints and each channel is divided by 255, e.g. 0xFF336699
     * becomes (0.2, 0.4, 0.6, 1.0).
     */
    public void setDarkColor(final int color) {
        final float red = Color.red(color) / 255.0f;
        final float green = Color.green(color) / 255.0f;
        final float blue = Color.blue(color) / 255.0f;
        final float alpha = Color.alpha(color) / 255.0f;
        if (this.darkColorLocation == -1) {
            this.darkColorLocation = this.getUniformLocation("u_dark");
        }
        GLES20.glUniform4f(this.darkColorLocation, red, green, blue, alpha);
    }

    public void bindImage(RenderContext renderContext) {
        if (this.imageLocation == -1) {
            this.imageLocation = this.getUniformLocation("u_image");
        }
        // The sampler location and texture unit 33984 are handed to RenderContext, which does the
        // binding.
        renderContext.bindTexture(this.imageLocation, 33984);
    }

    public void setIntensity(float v) {
        if (this.intensityLocation == -1) {
            this.intensityLocation = this.getUniformLocation("u_intensity");
        }
        GLES20.glUniform1f(this.intensityLocation, v);
    }

    /**
     * Same conversion as setDarkColor, sent to u_light instead of u_dark.
     */
    public void setLightColor(final int color) {
        final float red = Color.red(color) / 255.0f;
        final float green = Color.green(color) / 255.0f;
        final float blue = Color.blue(color) / 255.0f;
        final float alpha = Color.alpha(color) / 255.0f;
        if (this.lightColorLocation == -1) {
            this.lightColorLocation = this.getUniformLocation("u_light");
        }
        GLES20.glUniform4f(this.lightColorLocation, red, green, blue, alpha);
    }
}
