/*
 * The status comes only from the two fields: a null result is STATE_EMPTY whatever complete says,
 * and otherwise complete picks COMPLETE or INCOMPLETE. isDone and isValid both hold only for
 * STATE_COMPLETE. toBitmap reads pixels with GL calls, so it needs a current GL context. recycle
 * does nothing at this level, and RenderCache overrides it to return to the pool.
 */
package request;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import app.bitmap.PixelBuffer;
import app.gltexture.GlTexture;
import app.gltexture.RenderContext;

/**
 * What an operation answers to a source request: the texture it rendered and whether it is
 * complete. The receiver recycles the answer once it has taken the texture.
 */
public class SourceAnswer {
    public static final int STATE_COMPLETE = 0;
    /**
     * Nothing was rendered.
     */
    public static final int STATE_EMPTY = 1;
    /**
     * A texture was rendered, but not all of its content is there yet (e.g. still loading).
     */
    public static final int STATE_INCOMPLETE = 2;

    public RenderContext result;
    public boolean complete;

    public int getStatus() {
        // Checked first, so a leftover complete flag cannot make an answer with no texture look
        // done.
        if (result == null) {
            return STATE_EMPTY;
        }
        return complete ? STATE_COMPLETE : STATE_INCOMPLETE;
    }

    public boolean isDone() {
        return getStatus() == STATE_COMPLETE;
    }

    public boolean isValid() {
        return getStatus() == STATE_COMPLETE;
    }

    public RenderContext toTexture() {
        return result;
    }

    /**
     * Reads the texture's pixels into a new bitmap.
     */
    public Bitmap toBitmap() {
        RenderContext texture = result;
        GlTexture frameBuffer;
        // A texture that is not a GlTexture is first copied into a temporary GlTexture, which can
        // be bound and read.
        if (texture instanceof GlTexture) {
            frameBuffer = (GlTexture) texture;
        } else {
            frameBuffer = new GlTexture();
            frameBuffer.copyFrom(texture);
        }
        // At least 1 on each side, so a 0x0 texture still yields a 1x1 bitmap instead of an empty
        // buffer.
        int width = Math.max(frameBuffer.getWidth(), 1);
        int height = Math.max(frameBuffer.getHeight(), 1);
        PixelBuffer pixels = new PixelBuffer(width, height);
        // glReadPixels reads from whatever framebuffer is bound, so the bind must come before the
        // read.
        frameBuffer.bind(false, 0);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels.pixelView);
        frameBuffer.unbind();
        // Only the temporary copy is released; a GlTexture that was the result itself stays with
        // its owner.
        if (frameBuffer != texture) {
            frameBuffer.releaseGlContext();
        }
        return PixelBuffer.toBitmap$default(pixels, true, 0, null);
    }

    public void recycle() {
    }
}
