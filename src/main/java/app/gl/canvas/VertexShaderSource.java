/*
 * Supplies vertex shader text from a raw resource, read on first request and cached. readRaw is
 * shared with FragmentShaderSource.
 */
package app.gl.canvas;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import ly.img.android.SdkCore;

/**
 * GLSL source of a vertex shader, read from a raw resource.
 */
public class VertexShaderSource {
    public final int rawId;
    private String source;

    public VertexShaderSource(int rawId) {
        this.rawId = rawId;
    }

    public String getSource() {
        if (source == null) {
            // Read once, then cached.
            source = readRaw(rawId);
        }
        return source;
    }

    public static String readRaw(int rawId) {
        // try-with-resources closes the stream even if reading fails.
        try (InputStream stream = SdkCore.getResources().openRawResource(rawId)) {
            byte[] buffer = new byte[4096];
            StringBuilder text = new StringBuilder();
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            int read;
            while ((read = stream.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            // Decoding only after all bytes are collected keeps multi-byte UTF-8 characters intact
            // when they are split across two 4096-byte reads.
            text.append(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            return text.toString();
        } catch (IOException e) {
            // A read failure becomes an unchecked exception that names the resource id.
            throw new IllegalStateException("Shader resource " + rawId + " can not be read", e);
        }
    }
}
