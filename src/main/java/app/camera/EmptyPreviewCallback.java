/*
 * Shared singleton preview callback; each frame only reads the static flag b_2.k and leaves the
 * data untouched.
 */
package app.camera;

import android.hardware.Camera;

public final class EmptyPreviewCallback implements Camera.PreviewCallback {
    public static final EmptyPreviewCallback instance;

    @Override
    public final void onPreviewFrame(byte[] data, Camera camera) {
        boolean flag = ly.img.android.acs.b_2.k;
    }

    static {
        instance = new EmptyPreviewCallback();
    }
}
