/*
 * Produces the fragment shader text that GlProgram compiles. The raw text is read once and cached.
 * Each getSource call rebuilds the text from the current external-texture flag and texture mode.
 * Both setters report whether their value changed, which is how GlProgram knows it must rebuild.
 * Every virtualMipMap2D directive line is replaced with generated declarations and functions, and
 * every call to textureVirtualMipMap2D(NAME, ...) is then renamed to the generated
 * textureVirtualMipMap2D_NAME(...).
 */
package app.gl.canvas;

import app.gltexture.MultiTexture;

/**
 * GLSL source of a fragment shader, from a raw resource or given as text. The text may hold these
 * directives, which getSource rewrites into plain GLSL ES 2.0:
 * <ul>
 * <li>{@code virtualMipMap2D#NAME#comment} declares an image made of up to 8 textures, one per
 * downscale level, each with a padding border ({@code texNAME[8]}, and {@code lodRectNAME[8]}
 * holding width, height, padding and double padding of each level), read with
 * {@code textureVirtualMipMap2D(NAME, coord, lod)}.</li>
 * <li>{@code #ABSOLUTE} and {@code #RELATIVE} in a uniform declaration mark values in texture
 * pixels or relative to the texture size; they are dropped.</li>
 * </ul>
 * With an external texture, {@code sampler2D u_image} becomes a {@code samplerExternalOES}.
 */
public class FragmentShaderSource {
    private static final String VIRTUAL_MIP_MAP = "virtualMipMap2D#";
    private static final int MAX_TEXTURES = 8;

    public final int rawId;
    private String rawSource;
    public boolean isExternalTexture;
    public MultiTexture.TextureMode textureMode;
    public int textureCount;

    /**
     * Source from a raw resource, read lazily. Defaults are no external texture, native mip map
     * mode and one texture.
     */
    public FragmentShaderSource(int rawId) {
        this.rawId = rawId;
        this.textureMode = MultiTexture.TextureMode.NATIVE_MIP_MAP;
        this.textureCount = 1;
    }

    /**
     * The text is given here, so getRawSource never reads a resource. rawId 0 stands for having no
     * resource.
     */
    public FragmentShaderSource(String source, boolean isExternalTexture, MultiTexture.TextureMode textureMode, int textureCount) {
        this.rawId = 0;
        this.rawSource = source;
        this.isExternalTexture = isExternalTexture;
        this.textureMode = textureMode;
        this.textureCount = textureCount;
    }

    /**
     * Returns true if the source changed, so the program has to be built again.
     */
    public boolean setExternalTexture(boolean isExternalTexture) {
        boolean changed = this.isExternalTexture != isExternalTexture;
        this.isExternalTexture = isExternalTexture;
        return changed;
    }

    /**
     * Returns true when either the mode or the count differs, so changing only the count also
     * forces a rebuild.
     */
    public boolean setTextureMode(MultiTexture.TextureMode textureMode, int textureCount) {
        boolean changed = this.textureMode != textureMode || this.textureCount != textureCount;
        this.textureMode = textureMode;
        this.textureCount = textureCount;
        return changed;
    }

    public String getRawSource() {
        if (rawSource == null) {
            rawSource = VertexShaderSource.readRaw(rawId);
        }
        return rawSource;
    }

    public String getSource() {
        // Only a marker followed by a space is removed. For example, "uniform #ABSOLUTE float r;"
        // becomes "uniform float r;".
        String source = getRawSource().replace("#ABSOLUTE ", "").replace("#RELATIVE ", "");
        StringBuilder result = new StringBuilder();
        if (isExternalTexture) {
            // The extension directive is placed ahead of every source line.
            result.append("#extension GL_OES_EGL_image_external : require\n");
            source = source.replace("sampler2D u_image;", "samplerExternalOES u_image;");
        }
        java.util.ArrayList<String> images = new java.util.ArrayList<>();
        // The -1 limit keeps trailing empty strings, so blank lines at the end are kept.
        for (String line : source.split("\n", -1)) {
            int start = line.indexOf(VIRTUAL_MIP_MAP);
            if (start >= 0) {
                int nameStart = start + VIRTUAL_MIP_MAP.length();
                int nameEnd = line.indexOf('#', nameStart);
                // The name runs from after the marker to the next '#' or the end of the line,
                // trimmed. "virtualMipMap2D#Img#comment" gives "Img". The whole line is replaced,
                // so any text before the marker on it is dropped.
                String name = line.substring(nameStart, nameEnd < 0 ? line.length() : nameEnd).trim();
                appendVirtualMipMap(result, name);
                images.add(name);
            } else {
                result.append(line).append('\n');
            }
        }
        String text = result.toString();
        for (String name : images) {
            // Renaming only after all lines are emitted also covers calls that come before a
            // directive. The match needs the name directly followed by a comma, so "(Img ," would
            // not be rewritten.
            text = text.replace("textureVirtualMipMap2D(" + name + ",", "textureVirtualMipMap2D_" + name + "(");
        }
        return text;
    }

    /**
     * Level i of the image is texture i; a level above the last texture is read from the last one
     * with a mip map bias. Coordinates are mapped into the part inside each texture's padding.
     */
    private void appendVirtualMipMap(StringBuilder out, String name) {
        // Only TEXTURE_CHOICE reads several textures, clamped to 1..8: a textureCount of 12 gives
        // 8 and 0 gives 1. Every other mode uses texture 0 alone.
        int count = textureMode == MultiTexture.TextureMode.TEXTURE_CHOICE ? Math.max(1, Math.min(textureCount, MAX_TEXTURES)) : 1;
        // The uniform arrays are always 8 long, whatever count is, so the same uniform names exist
        // in every mode.
        out.append("uniform sampler2D tex").append(name).append("[").append(MAX_TEXTURES).append("];\n");
        out.append("uniform ivec4 lodRect").append(name).append("[").append(MAX_TEXTURES).append("];\n");
        for (int i = 0; i < count; i++) {
            out.append("vec4 textureVirtualMipMapLevel").append(i).append('_').append(name).append("(vec2 coord, float bias) {\n");
            out.append("    vec4 rect = vec4(lodRect").append(name).append('[').append(i).append("]);\n");
            // rect is (width, height, padding, double padding), which maps 0..1 into the unpadded
            // interior. With width 100 and padding 2, coord 0 becomes 0.02 and coord 1 becomes 98
            // / 100 = 0.98.
            out.append("    vec2 padded = (coord * (rect.xy - rect.ww) + rect.zz) / rect.xy;\n");
            out.append("    return texture2D(tex").append(name).append('[').append(i).append("], padded, bias);\n");
            out.append("}\n");
        }
        out.append("vec4 textureVirtualMipMap2D_").append(name).append("(vec2 coord, float lod) {\n");
        // lod is floored and clamped to an existing level. With count 3, lod 1.7 gives level 1 and
        // lod 9 gives level 2.
        out.append("    float level = clamp(floor(lod), 0.0, ").append(count - 1).append(".0);\n");
        for (int i = 0; i < count - 1; i++) {
            // level is a whole number, so comparing with i.5 picks exactly level i. Those levels
            // are read without a bias.
            out.append("    if (level < ").append(i).append(".5) {\n");
            out.append("        return textureVirtualMipMapLevel").append(i).append('_').append(name).append("(coord, 0.0);\n");
            out.append("    }\n");
        }
        // Past the last texture, the remaining lod becomes a mip map bias. For example, count 3
        // and lod 4.3 read texture 2 with bias 2.3. With count 1, the bias is lod itself.
        out.append("    return textureVirtualMipMapLevel").append(count - 1).append('_').append(name).append("(coord, lod - level);\n");
        out.append("}\n");
    }
}
