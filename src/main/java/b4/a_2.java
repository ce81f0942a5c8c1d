/*
 * An OES render texture fed by n. loadTexture never uploads; updateTexImage latches the newest
 * frame and refreshes transform; onFrameAvailable calls requestRender on o. p and q are reported
 * as the width and height, and onRelease releases n along with the texture.
 */
package b4;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;

import app.gltexture.RenderContext;

/**
 * The external (OES) texture the camera streams its preview into, through the SurfaceTexture n.
 */
public class a_2 extends RenderContext implements SurfaceTexture.OnFrameAvailableListener {
    public SurfaceTexture n;
    public a4.b_2 o;
    /**
     * Size of the camera's preview frames.
     */
    public int p;
    public int q;
    /**
     * Texture coordinate transform of the latest frame, as the SurfaceTexture gives it.
     */
    public final float[] transform = new float[16];

    public a_2() {
        super(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        // Identity until the first latch, so transform can be used before any frame has arrived.
        android.opengl.Matrix.setIdentityM(transform, 0);
    }

    @Override
    public int getWidth() {
        return p;
    }

    @Override
    public int getHeight() {
        return q;
    }

    /**
     * The content comes from the camera through the SurfaceTexture, there is nothing to upload.
     */
    @Override
    public boolean loadTexture() {
        needsUpload = false;
        return true;
    }

    /**
     * Latches the latest camera frame into the texture; call on the GL thread.
     */
    public synchronized void updateTexImage() {
        if (n != null) {
            n.updateTexImage();
            // Read after every latch, since each frame can carry its own transform.
            n.getTransformMatrix(transform);
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Read once into a local so the null check and the call see the same value.
        a4.b_2 renderSettings = o;
        if (renderSettings != null) {
            renderSettings.requestRender();
        }
    }

    @Override
    public void onRelease() {
        super.onRelease();
        if (n != null) {
            n.release();
            // Cleared so that later updateTexImage calls do nothing.
            n = null;
        }
    }
}
