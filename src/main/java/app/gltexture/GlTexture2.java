/*
 * Holds one Bitmap as a 2D texture. uploadBitmap stores the bitmap and its size and sets
 * needsUpload, and the next bindTexture has loadTexture copy it to level 0 on the GL thread, where
 * onTextureUploaded clears the flag.
 */
package app.gltexture;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * A texture holding a bitmap.
 */
public class GlTexture2 extends RenderContext {
    public int width;
    public int height;
    private Bitmap bitmap;

    public GlTexture2() {
        super(GLES20.GL_TEXTURE_2D);
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    /**
     * Keeps the bitmap and sends it to GL before the next bind.
     */
    public void uploadBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
        needsUpload = true;
    }

    @Override
    public boolean loadTexture() {
        Bitmap bitmap = this.bitmap;
        // A missing or recycled bitmap sends nothing, and returning false leaves needsUpload set,
        // so each later bind tries again.
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        GLES20.glBindTexture(textureTarget, textureHandle);
        GLUtils.texImage2D(textureTarget, 0, bitmap, 0);
        onTextureUploaded();
        return true;
    }
}
