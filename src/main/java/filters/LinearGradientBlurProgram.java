/*
 * Blur that ramps along a direction. The shader projects each texel onto the vector from
 * u_startPosition to u_endPosition, with y divided by the texture aspect, and clamps the
 * projection to 0..1. It scales u_blurRadius by smoothstep of that value, so texels at or before
 * the start stay sharp and those at or past the end get the full radius. Sampling uses the same
 * eleven-tap tent along u_delta as the plain blur. Locations are cached lazily with -1 meaning not
 * looked up, and resetLocations clears them.
 */
package filters;

import android.opengl.GLES20;

import app.gl.canvas.FragmentShaderSource;
import app.gl.canvas.GlProgram;
import app.gl.canvas.VertexShaderSource;
import app.gltexture.MultiTexture;

import com.viddy_videoeditor.R;

public class LinearGradientBlurProgram extends GlProgram {
    public int inputImageLocation = -1;
    public int lodRectLocation = -1;
    public int texSizeLocation = -1;
    public int blurRadiusLocation = -1;
    public int startPositionLocation = -1;
    public int endPositionLocation = -1;
    public int offsetLocation = -1;
    public int deltaLocation = -1;

    public LinearGradientBlurProgram() {
        // Halfway from start to end the projection is 0.5 and smoothstep gives 0.5. A quarter of
        // the way gives 0.25, which becomes 0.0625 * 2.5 = 0.15625, so the blur grows slowly near
        // the start.
        super(new VertexShaderSource(R.raw.vertex_shader_offset), new FragmentShaderSource("precision highp float;\n\nvirtualMipMap2D#u_image#// use textureVirtualMipMap2D to access it, it's magic. See GlProgramProcessor for more details.\nuniform #ABSOLUTE float u_blurRadius;\n\nuniform #RELATIVE vec2 u_startPosition;\nuniform #RELATIVE vec2 u_endPosition;\n\nuniform vec2 u_delta;\nuniform vec2 u_texSize;\n\nvarying vec2 v_texCoord;\n\nconst float blurSteps = 5.0;\nconst float EPSILON = 0.000001;\n\nvoid main() {\n    vec4 color = vec4(0.0);\n    float total = 0.0;\n    float aspect = u_texSize.x / u_texSize.y;\n\n    vec2 vector = u_endPosition - u_startPosition;\n    vector.y /= aspect;\n\n    vec2 vector2 = v_texCoord - u_startPosition;\n    vector2.y /= aspect;\n\n    float radius = smoothstep(0.0, 1.0, abs(clamp(dot(vector2, vector) / dot(vector, vector), 0.0, 1.0))) * u_blurRadius;\n\n    float percent;\n    float weight;\n    vec4 samplePix;\n\n    float lod = max(log2(radius / blurSteps), 0.0);\n    for (float t = -blurSteps; t <= blurSteps; t++) {\n        percent = t / blurSteps;\n\n        samplePix = textureVirtualMipMap2D(u_image, v_texCoord + u_delta * percent * radius / u_texSize, lod);\n\n        weight = (1.0 - abs(percent));\n        color += samplePix * weight;\n        total += weight;\n    }\n\n    color /= max(total, EPSILON);\n\n    gl_FragColor = clamp(color, 0.0, 1.0);\n}\n", false, MultiTexture.TextureMode.NATIVE_MIP_MAP, 1));
    }

    @Override
    public void resetLocations() {
        this.inputImageLocation = -1;
        this.lodRectLocation = -1;
        this.texSizeLocation = -1;
        this.blurRadiusLocation = -1;
        this.startPositionLocation = -1;
        this.endPositionLocation = -1;
        this.offsetLocation = -1;
        this.deltaLocation = -1;
    }

    public void bindInputImage(final MultiTexture multiTexture) {
        if (this.inputImageLocation == -1) {
            this.inputImageLocation = this.getUniformLocation("texu_image");
        }
        if (this.lodRectLocation == -1) {
            this.lodRectLocation = this.getUniformLocation("lodRectu_image");
        }
        multiTexture.bindTextures(this.inputImageLocation, 33984);
        final int[] unitIds = multiTexture.textureInfo;
        // glUniform4iv consumes four ints per vec4 for getTextureCount() vectors, so textureInfo
        // must be at least that long.
        GLES20.glUniform4iv(this.lodRectLocation, multiTexture.getTextureCount(), unitIds, 0);
    }
}
