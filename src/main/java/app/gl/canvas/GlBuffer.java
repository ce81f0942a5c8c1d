/*
 * Holds up to three float arrays for one triangle-strip shape and feeds them to a program's
 * attributes. updateShapeData copies arrays into direct float buffers and marks them as not
 * uploaded. bind enables each attribute the program has, either uploading once into a GL buffer
 * object (static shapes) or pointing GL at the client buffer (changing shapes). draw then renders
 * vertexCount vertices, and unbind disables exactly the attributes bind enabled. onRelease drops
 * the buffer objects so the next bind creates and uploads them again.
 */
package app.gl.canvas;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A shape drawn as a triangle strip: vertex positions in clip space (a_position), texture
 * coordinates (a_texCoord) and, for layers, coordinates into the background (a_backgroundTexCoord).
 * A static shape keeps its data in GL buffer objects, a changing one sends it on every bind.
 */
public class GlBuffer extends GlContextWatcher {
    /**
     * The whole viewport, corners in strip order: top-left, bottom-left, top-right, bottom-right.
     */
    public static final float[] DEFAULT = {-1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f, -1.0f};
    /**
     * The whole texture, in the corner order of DEFAULT.
     */
    public static final float[] DEFAULT_TEXTURE_COORDS = {0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f};

    /**
     * Index i here is also index i in data, bufferHandles, uploaded and enabledLocations.
     */
    private static final String[] ATTRIBUTES = {"a_position", "a_texCoord", "a_backgroundTexCoord"};

    public final boolean isStatic;
    /**
     * A slot stays null until an array is given for it. bind skips null slots, so a shape without
     * background coordinates never enables a_backgroundTexCoord.
     */
    private final FloatBuffer[] data = new FloatBuffer[3];
    private final int[] bufferHandles = new int[3];
    private final boolean[] uploaded = new boolean[3];
    /**
     * -1 means bind did not enable an attribute in that slot.
     */
    private final int[] enabledLocations = {-1, -1, -1};
    private int vertexCount;

    public GlBuffer(float[] vertices, float[] textureCoords, boolean isStatic) {
        this.isStatic = isStatic;
        updateShapeData(vertices, textureCoords, null);
    }

    public GlBuffer(float[] vertices, boolean isStatic) {
        this(vertices, DEFAULT_TEXTURE_COORDS, isStatic);
    }

    public GlBuffer(boolean isStatic) {
        this(DEFAULT, DEFAULT_TEXTURE_COORDS, isStatic);
    }

    /**
     * Replaces the data; null keeps an array as it is.
     */
    public void updateShapeData(float[] vertices, float[] textureCoords, float[] backgroundCoords) {
        float[][] arrays = {vertices, textureCoords, backgroundCoords};
        for (int i = 0; i < arrays.length; i++) {
            float[] values = arrays[i];
            if (values == null) {
                continue;
            }
            FloatBuffer buffer = data[i];
            // A new direct buffer, 4 bytes per float in native order as GL reads it, is allocated
            // only when the length changes. Otherwise the existing buffer is overwritten.
            if (buffer == null || buffer.capacity() != values.length) {
                buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
                data[i] = buffer;
            }
            buffer.clear();
            buffer.put(values);
            // Rewinding lets glBufferData and glVertexAttribPointer read from the first value.
            buffer.position(0);
            // Makes a static shape send the new values on its next bind.
            uploaded[i] = false;
        }
        if (vertices != null) {
            // Two floats per vertex: the usual 8 floats give 4 strip vertices, which form two
            // triangles.
            vertexCount = vertices.length / 2;
        }
    }

    public void setShape(float[] vertices) {
        updateShapeData(vertices, null, null);
    }

    /**
     * Puts program in use and feeds the shape's data to its attributes.
     */
    public void bind(GlProgram program) {
        program.use();
        for (int i = 0; i < ATTRIBUTES.length; i++) {
            FloatBuffer buffer = data[i];
            // A program that lacks the attribute returns -1, and that slot is skipped. A missing
            // array is treated the same way.
            int location = buffer == null ? -1 : program.getAttributeLocation(ATTRIBUTES[i]);
            enabledLocations[i] = location;
            if (location < 0) {
                continue;
            }
            GLES20.glEnableVertexAttribArray(location);
            if (isStatic) {
                // Handle 0 means no buffer object yet. It is created on the first bind and again
                // after onRelease cleared it.
                if (bufferHandles[i] == 0) {
                    int[] handle = new int[1];
                    GLES20.glGenBuffers(1, handle, 0);
                    bufferHandles[i] = handle[0];
                    uploaded[i] = false;
                }
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferHandles[i]);
                if (!uploaded[i]) {
                    GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, buffer.capacity() * 4, buffer, GLES20.GL_STATIC_DRAW);
                    uploaded[i] = true;
                }
                // With an array buffer bound, the final 0 is an offset into that buffer.
                GLES20.glVertexAttribPointer(location, 2, GLES20.GL_FLOAT, false, 0, 0);
                // Unbinding keeps later client-side pointers from being read as offsets into this
                // buffer. The attribute keeps its link to the buffer object.
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            } else {
                // GL reads the client buffer at draw time, so the data must not change between
                // bind and draw.
                GLES20.glVertexAttribPointer(location, 2, GLES20.GL_FLOAT, false, 0, buffer);
            }
        }
    }

    public void draw() {
        // Only valid after bind: it draws whatever attributes are currently enabled.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
    }

    public void unbind() {
        for (int i = 0; i < enabledLocations.length; i++) {
            if (enabledLocations[i] >= 0) {
                GLES20.glDisableVertexAttribArray(enabledLocations[i]);
                enabledLocations[i] = -1;
            }
        }
    }

    @Override
    public void onRelease() {
        // Clearing the handles and upload flags makes the next bind create fresh buffer objects
        // and upload the data again.
        for (int i = 0; i < bufferHandles.length; i++) {
            if (bufferHandles[i] != 0) {
                GLES20.glDeleteBuffers(1, new int[]{bufferHandles[i]}, 0);
                bufferHandles[i] = 0;
            }
            uploaded[i] = false;
        }
    }
}
