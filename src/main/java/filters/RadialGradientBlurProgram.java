/*
 * Blur that grows with distance from a centre point. The shader measures each texel's distance
 * from u_startPosition with y divided by the texture aspect, divides u_size and u_gradientSize by
 * the same aspect, and scales u_blurRadius by smoothstep((distance - size) / gradientSize). Texels
 * inside the size stay sharp, and the blur reaches full radius one gradient width beyond it.
 * Sampling then uses the same eleven-tap tent along u_delta as the plain blur. Locations are
 * cached lazily, -1 meaning not looked up, and resetLocations clears them all.
 */
package filters;

import android.opengl.GLES20;

import app.gl.canvas.FragmentShaderSource;
import app.gl.canvas.GlProgram;
import app.gl.canvas.VertexShaderSource;
import app.gltexture.MultiTexture;

import com.viddy_videoeditor.R;

public class RadialGradientBlurProgram extends GlProgram {
    public int inputImageLocation = -1;
    public int lodRectLocation = -1;
    public int texSizeLocation = -1;
    public int blurRadiusLocation = -1;
    public int sizeLocation = -1;
    public int gradientSizeLocation = -1;
    public int startPositionLocation = -1;
    public int offsetLocation = -1;
    public int deltaLocation = -1;

    public RadialGradientBlurProgram() {
        // On a 2:1 texture (aspect 2), u_size 0.2 and u_gradientSize 0.4 become 0.1 and 0.2. A
        // texel 0.2 away in corrected units gets (0.2 - 0.1) / 0.2 = 0.5, so smoothstep gives half
        // the radius, and from 0.3 outward it gets the full radius. Distance is computed with sqrt
        // rather than distance(), as the shader's own comment explains.
        super(new VertexShaderSource(R.raw.vertex_shader_offset), new FragmentShaderSource("precision highp float;\n\nvirtualMipMap2D#u_image#// use textureVirtualMipMap2D to access it, it's magic. See GlProgramProcessor for more details.\nuniform #ABSOLUTE float u_blurRadius;\nuniform #RELATIVE float u_gradientSize;\nuniform #RELATIVE float u_size;\n\nuniform #RELATIVE vec2 u_startPosition;\nuniform vec2 u_delta;\nuniform vec2 u_texSize;\n\nvarying vec2 v_texCoord;\n\nconst float blurSteps = 5.0;\nconst float EPSILON = 0.000001;\n\nvoid main() {\n    vec4 color = vec4(0.0);\n    float total = 0.0;\n    float aspect = u_texSize.x / u_texSize.y;\n\n    vec2 diff = v_texCoord - u_startPosition;\n    diff.y /= aspect;\n\n    // Acually the same as distance(), but distance() is broken on some divices, with no highp prescison.\n    float pointDistance = sqrt(diff.x * diff.x + diff.y * diff.y);\n\n    float gradientSize = u_gradientSize / aspect;\n    float size = u_size / aspect;\n    float radius = u_blurRadius * smoothstep(\n        0.0,\n        1.0,\n        (abs(pointDistance) - size) / gradientSize\n    );\n\n    float percent;\n    float weight;\n    vec4 samplePix;\n\n    float lod = max(log2(radius / blurSteps), 0.0);\n    for (float t = -blurSteps; t <= blurSteps; t++) {\n        percent = t / blurSteps;\n\n        samplePix = textureVirtualMipMap2D(u_image, v_texCoord + u_delta * percent * radius / u_texSize, lod);\n\n        weight = (1.0 - abs(percent));\n        color += samplePix * weight;\n        total += weight;\n    }\n\n    color /= max(total, EPSILON);\n\n    gl_FragColor = clamp(color, 0.0, 1.0);\n}\n", false, MultiTexture.TextureMode.NATIVE_MIP_MAP, 1));
    }

    @Override
    public void resetLocations() {
        this.inputImageLocation = -1;
        this.lodRectLocation = -1;
        this.texSizeLocation = -1;
        this.blurRadiusLocation = -1;
        this.sizeLocation = -1;
        this.gradientSizeLocation = -1;
        this.startPositionLocation = -1;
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
        // Four ints per vec4 are read for getTextureCount() vectors, so textureInfo must hold at
        // least four times that count.
        GLES20.glUniform4iv(this.lodRectLocation, multiTexture.getTextureCount(), unitIds, 0);
    }
}
