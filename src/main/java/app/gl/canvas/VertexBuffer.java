/*
 * Streams a changing list of 2D points into one GL buffer object for point drawing. upload copies
 * the list's used floats into a direct buffer and sends them with GL_DYNAMIC_DRAW, creating the
 * buffer object on first use. bindProgram then puts a program in use and points its a_position at
 * that buffer, so upload has to run before bindProgram.
 */
package app.gl.canvas;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import ly.img.android.pesdk.utils.FloatList;

/**
 * A GL array buffer of 2D points that changes on every draw (brush stamps drawn as GL_POINTS). It
 * feeds the a_position attribute of the program it is bound to.
 */
public class VertexBuffer extends GlContextWatcher {
    /**
     * -1 means no buffer object. onRelease sets it back so the next upload creates a new one.
     */
    public int bufferHandle = -1;
    public int attributeLocation = -1;
    /**
     * Number of floats uploaded, two per point.
     */
    public int vertexCount;
    private FloatBuffer data;

    /**
     * Sends the points of list to the buffer object.
     */
    public void upload(FloatList list) {
        // The buffer only grows, and it is sized to the list's whole backing array so the list can
        // fill up to that length without reallocating.
        if (data == null || data.capacity() < list.size) {
            data = ByteBuffer.allocateDirect(list.elements.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        data.clear();
        // Only the first list.size floats are meaningful; the rest of the backing array is
        // ignored.
        data.put(list.elements, 0, list.size);
        data.position(0);
        vertexCount = list.size;
        if (bufferHandle == -1) {
            int[] handle = new int[1];
            GLES20.glGenBuffers(1, handle, 0);
            bufferHandle = handle[0];
        }
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferHandle);
        // Size in bytes: 4 per float. For example, 10 points are 20 floats, or 80 bytes.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexCount * 4, data, GLES20.GL_DYNAMIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    /**
     * Puts program in use and points its a_position attribute at the buffer, which stays bound.
     */
    public void bindProgram(GlProgram program) {
        program.use();
        attributeLocation = program.getAttributeLocation("a_position");
        // The buffer stays bound so the draw call that follows reads from it.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferHandle);
        if (attributeLocation >= 0) {
            GLES20.glEnableVertexAttribArray(attributeLocation);
            // Two floats per vertex, starting at offset 0 in the bound buffer.
            GLES20.glVertexAttribPointer(attributeLocation, 2, GLES20.GL_FLOAT, false, 0, 0);
        }
    }

    @Override
    public void onRelease() {
        if (bufferHandle != -1) {
            GLES20.glDeleteBuffers(1, new int[]{bufferHandle}, 0);
            bufferHandle = -1;
        }
    }
}
