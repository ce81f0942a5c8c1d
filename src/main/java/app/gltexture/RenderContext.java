/*
 * Manages one GL texture object for subclasses that supply its size and content. bindTexture
 * drives the cycle: while textureHandle is -1 or needsUpload is set, it calls prepareTexture,
 * which makes and configures the object, and then the subclass's loadTexture, which ends in
 * onTextureUploaded to clear the flag. onRelease deletes the object and sets the flag, so the next
 * bind rebuilds and refills it. The static size fields are shared by all textures.
 */
package app.gltexture;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import app.gl.canvas.GlContextWatcher;

/**
 * Base of all GL textures: a texture object of a target with its filter and wrap parameters. The
 * object is made on first use and again after the GL context was released; loadTexture fills it.
 */
public abstract class RenderContext extends GlContextWatcher {
    /**
     * GL_MAX_TEXTURE_SIZE, read once by the first code that needs it (0 until then), and the size
     * textures are limited to: that maximum, but at most textureSizeCap.
     */
    public static int maxTextureSize = 0;
    public static int textureSize = 0;
    public static final int textureSizeCap = 4096;
    /**
     * The smaller side of GL_MAX_VIEWPORT_DIMS, read once by the first code that needs it.
     */
    public static int maxViewportSize = 0;

    public final int textureTarget;
    /**
     * -1 marks that no texture object exists yet or that it was deleted.
     */
    public int textureHandle = -1;
    public int minFilter = GLES20.GL_LINEAR;
    public int magFilter = GLES20.GL_LINEAR;
    public int wrapS = GLES20.GL_CLAMP_TO_EDGE;
    public int wrapT = GLES20.GL_CLAMP_TO_EDGE;
    /**
     * Set when the content has to be sent to GL before the next bind.
     */
    public boolean needsUpload = true;

    public RenderContext(int textureTarget) {
        this.textureTarget = textureTarget;
    }

    public abstract int getWidth();

    public abstract int getHeight();

    public boolean isEmpty() {
        return getWidth() <= 0 || getHeight() <= 0;
    }

    public void setSize(int width, int height) {
    }

    public final int getTextureHandle() {
        return textureHandle;
    }

    public final boolean isExternalTexture() {
        return textureTarget == GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }

    public void setParameters(int minFilter, int magFilter, int wrapS, int wrapT) {
        this.minFilter = minFilter;
        this.magFilter = magFilter;
        this.wrapS = wrapS;
        this.wrapT = wrapT;
        // With an object present the new values go to GL at once, which leaves this texture bound
        // on the active unit; otherwise prepareTexture applies them when it makes the object.
        if (textureHandle != -1) {
            GLES20.glBindTexture(textureTarget, textureHandle);
            applyParameters();
        }
    }

    /**
     * The filter for minification; magnification takes the matching non mip map filter.
     */
    public void setParameters(int filter, int wrap) {
        // GL takes only GL_NEAREST or GL_LINEAR for magnification, so a mip map filter maps to its
        // base: GL_NEAREST_MIPMAP_LINEAR gives GL_NEAREST, GL_LINEAR_MIPMAP_NEAREST gives
        // GL_LINEAR.
        int magnification = filter == GLES20.GL_NEAREST || filter == GLES20.GL_NEAREST_MIPMAP_NEAREST || filter == GLES20.GL_NEAREST_MIPMAP_LINEAR ? GLES20.GL_NEAREST : GLES20.GL_LINEAR;
        setParameters(filter, magnification, wrap, wrap);
    }

    public final boolean usesMipMaps() {
        // Every minification filter other than the two plain ones samples mip map levels.
        return minFilter != GLES20.GL_LINEAR && minFilter != GLES20.GL_NEAREST;
    }

    /**
     * Makes the texture object when there is none and binds it to the current unit.
     */
    public void prepareTexture() {
        if (textureHandle == -1) {
            int[] handle = new int[1];
            GLES20.glGenTextures(1, handle, 0);
            textureHandle = handle[0];
            GLES20.glBindTexture(textureTarget, textureHandle);
            applyParameters();
            // A new object is empty, so the content must be sent again, for example after
            // onRelease.
            needsUpload = true;
        } else {
            GLES20.glBindTexture(textureTarget, textureHandle);
        }
    }

    private void applyParameters() {
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_MIN_FILTER, minFilter);
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_MAG_FILTER, magFilter);
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_WRAP_S, wrapS);
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_WRAP_T, wrapT);
    }

    /**
     * Sends the content to the texture object; false if there was none to send.
     */
    public abstract boolean loadTexture();

    /**
     * Called after new content arrived in the texture.
     */
    public void onTextureUploaded() {
        needsUpload = false;
        // External textures take no mip maps, so they are skipped; binding first makes sure the
        // mip maps are built for this object and not for whatever the unit holds.
        if (usesMipMaps() && textureTarget == GLES20.GL_TEXTURE_2D) {
            GLES20.glBindTexture(textureTarget, textureHandle);
            GLES20.glGenerateMipmap(textureTarget);
        }
    }

    /**
     * Binds the texture to unit (GL_TEXTUREn) and hands the unit to the sampler uniform at
     * location of the program in use.
     */
    public void bindTexture(int location, int unit) {
        GLES20.glActiveTexture(unit);
        if (textureHandle == -1 || needsUpload) {
            prepareTexture();
            // The result is ignored: a load that sends nothing leaves needsUpload set and is
            // retried on the next bind.
            loadTexture();
        }
        GLES20.glBindTexture(textureTarget, textureHandle);
        // The sampler takes the unit number, not the enum: GL_TEXTURE2 gives 2.
        GLES20.glUniform1i(location, unit - GLES20.GL_TEXTURE0);
    }

    @Override
    public void onRelease() {
        if (textureHandle != -1) {
            GLES20.glDeleteTextures(1, new int[]{textureHandle}, 0);
            textureHandle = -1;
        }
        needsUpload = true;
    }

    /**
     * Reads GL_MAX_TEXTURE_SIZE the first time and returns the size textures are limited to.
     */
    public static int getTextureSize() {
        // Needs a current GL context, and the value is cached once it is non-zero. A device limit
        // of 8192 gives a textureSize of 4096; a limit of 2048 stays 2048.
        if (maxTextureSize == 0) {
            int[] max = new int[1];
            GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, max, 0);
            maxTextureSize = max[0];
            textureSize = Math.min(maxTextureSize, textureSizeCap);
        }
        return textureSize;
    }
}
