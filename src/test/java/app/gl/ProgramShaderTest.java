/*
 * Checks the GLSL text each GL program builds. A table maps each program to the uniform names it
 * must declare. Each program is prepared in texture choice mode with 3 levels, and its joined
 * vertex and fragment source is searched for every name, for the a_position attribute, and for
 * leftover "#ABSOLUTE", "#RELATIVE" or "virtualMipMap2D#" markers. The program is then used. A
 * second test inspects the virtual mip map code in the blur program and the header an external
 * texture adds.
 */
package app.gl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import app.gl.canvas.GlProgram;
import app.gltexture.MultiTexture;
import app.render.program.CropMaskProgram;
import app.render.program.DefaultImageProgram;
import app.render.program.LayerBlendProgram;
import app.render.program.PngPrepareProgram;
import app.render.program.TileProgram;
import app.render.program.YuvConvertProgram;
import filters.BlurProgram;
import filters.BrushProgram;
import filters.ChunkProgram;
import filters.ClarityProgram;
import filters.ColorMatrixProgram;
import filters.DuoToneProgram;
import filters.HatchProgram;
import filters.LineGradientBlurProgram;
import filters.LinearGradientBlurProgram;
import filters.Lut3dProgram;
import filters.RadialBrushProgram;
import filters.RadialGradientBlurProgram;
import filters.RectColorCutProgram;
import filters.SharpnessProgram;
import filters.StickerProgram;

/**
 * Every program's shaders declare the uniforms and attributes its code and its callers look up.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramShaderTest {

    /**
     * LinkedHashMap keeps insertion order, so programs are checked, and fail, in the order listed
     * here.
     */
    private static Map<GlProgram, String[]> programs() {
        Map<GlProgram, String[]> uniforms = new LinkedHashMap<>();
        uniforms.put(new DefaultImageProgram(), new String[]{"u_image"});
        uniforms.put(new TileProgram(), new String[]{"u_image", "u_cutEdged"});
        uniforms.put(new CropMaskProgram(), new String[]{"u_image", "u_bgColor", "u_size", "u_maskRect", "u_cornerRadius"});
        uniforms.put(new LayerBlendProgram(), new String[]{"u_image", "u_backgroundImage", "u_alpha", "u_blendmode"});
        uniforms.put(new PngPrepareProgram(), new String[]{"u_image"});
        uniforms.put(new YuvConvertProgram(), new String[]{"u_image"});
        uniforms.put(new Lut3dProgram(), new String[]{"u_image", "u_lutTexture", "u_hTileCount", "u_vTileCount", "u_texRes", "u_intensity"});
        uniforms.put(new DuoToneProgram(), new String[]{"u_image", "u_dark", "u_light", "u_intensity"});
        uniforms.put(new HatchProgram(), new String[]{"u_image", "delta", "width", "height"});
        uniforms.put(new SharpnessProgram(), new String[]{"u_image", "u_pixelDimension", "u_sharpness"});
        uniforms.put(new ColorMatrixProgram(), new String[]{"u_image", "u_colorMatrix", "u_colorOffset", "u_exposure", "u_gamma", "u_shadows", "u_highlights", "u_blacks", "u_whites"});
        uniforms.put(new ClarityProgram(), new String[]{"u_image", "u_colorMatrix", "u_colorOffset", "u_clarity", "u_pixelDimension"});
        uniforms.put(new StickerProgram(), new String[]{"u_image", "u_colorMatrix", "u_colorOffset", "u_outsideLineColor", "u_outsideLineAspect", "u_outsideRangeRect"});
        uniforms.put(new RectColorCutProgram(), new String[]{"u_background_color"});
        uniforms.put(new BrushProgram(), new String[]{"u_image", "u_stepAlpha", "u_brushSize"});
        uniforms.put(new RadialBrushProgram(), new String[]{"u_hardness", "u_color"});
        uniforms.put(new ChunkProgram(), new String[]{"u_image", "u_color"});
        // The first two blur names are u_image with the tex and lodRect prefixes, as the prepared
        // blur source declares them. The gradient blurs reuse this array and add their own names
        // through concat.
        String[] blur = {"texu_image", "lodRectu_image", "u_texSize", "u_blurRadius", "u_delta", "offset"};
        uniforms.put(new BlurProgram(), blur);
        uniforms.put(new LinearGradientBlurProgram(), concat(blur, "u_startPosition", "u_endPosition"));
        uniforms.put(new LineGradientBlurProgram(), concat(blur, "u_startPosition", "u_endPosition", "u_size", "u_gradientSize"));
        uniforms.put(new RadialGradientBlurProgram(), concat(blur, "u_startPosition", "u_size", "u_gradientSize"));
        return uniforms;
    }

    @Test
    public void shadersDeclareTheUniformsTheirProgramsAskFor() {
        for (Map.Entry<GlProgram, String[]> entry : programs().entrySet()) {
            GlProgram program = entry.getKey();
            // The blur programs are drawn with their image split into textures of several levels.
            program.prepare(false, MultiTexture.TextureMode.TEXTURE_CHOICE, 3);
            // Joining both sources lets a name count whether it is declared in the vertex or the
            // fragment shader.
            String source = program.vertexShader.getSource() + program.fragmentShader.getSource();
            for (String uniform : entry.getValue()) {
                // The pattern accepts a declaration with or without a precision word, such as
                // "uniform highp float u_size" or "uniform float u_size". The trailing \b rejects
                // "u_imageSize" for "u_image" but still matches "texu_image[3]", since "[" ends
                // the word.
                Pattern declaration = Pattern.compile("uniform\\s+\\w+\\s+\\w+\\s+" + uniform + "\\b|uniform\\s+\\w+\\s+" + uniform + "\\b");
                assertTrue(program.getClass().getSimpleName() + " lacks " + uniform, declaration.matcher(source).find());
            }
            assertTrue(program.getClass().getSimpleName(), source.contains("attribute vec4 a_position;"));
            // None of these template markers may remain in the source after prepare.
            assertFalse(source.contains("#ABSOLUTE") || source.contains("#RELATIVE") || source.contains("virtualMipMap2D#"));
            program.use();
        }
    }

    @Test
    public void virtualMipMapReadsEveryLevelTexture() {
        BlurProgram program = new BlurProgram();
        program.prepare(false, MultiTexture.TextureMode.TEXTURE_CHOICE, 3);
        String source = program.fragmentShader.getSource();
        // With 3 levels the array indices run from 0 to 2: index 2 must be sampled, and index 3
        // must never appear.
        assertTrue(source.contains("texture2D(texu_image[2], padded, bias)"));
        assertFalse(source.contains("texu_image[3]"));
        assertTrue(source.contains("textureVirtualMipMap2D_u_image( v_texCoord"));

        // The instance initializer sets the external texture flag before the fragment source is
        // read; prepare is not called here.
        String external = new DuoToneProgram() {{
            setExternalTexture(true);
        }}.fragmentShader.getSource();
        // The extension directive must be the very first text of the source.
        assertTrue(external.startsWith("#extension GL_OES_EGL_image_external : require"));
        assertTrue(external.contains("uniform samplerExternalOES u_image;"));
    }

    /**
     * Returns a new array holding first's names followed by more's, leaving both inputs unchanged.
     */
    private static String[] concat(String[] first, String... more) {
        String[] all = new String[first.length + more.length];
        System.arraycopy(first, 0, all, 0, first.length);
        System.arraycopy(more, 0, all, first.length, more.length);
        return all;
    }
}
