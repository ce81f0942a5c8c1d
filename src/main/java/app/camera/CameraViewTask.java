/*
 * Runs one of two jobs on the c_2 view, picked by action. Action 0 sets up the matrices in
 * renderSettings, one of them from the controller's rotation, prepares a texture and hands its
 * SurfaceTexture to the controller, builds the GL operation handler on the first run only, then
 * clears the controller's b and reports the camera ready. Any other action requests a layout and
 * calls l() while s is still 0. The controller's fields e, c_4 and b are touched only inside a
 * lock on the controller.
 */
package app.camera;

import android.graphics.SurfaceTexture;
import android.opengl.Matrix;
import android.util.Log;

import java.util.Objects;

import ly.img.android.pesdk.backend.model.state.CameraState;
import ly.img.android.pesdk.backend.operator.preview.GlCameraDrawOperation;
import ly.img.android.pesdk.backend.operator.preview.GlCameraInputCorrectionOperation;
import ly.img.android.pesdk.backend.operator.preview.GlFilterOperation;
import ly.img.android.pesdk.utils.ObservableCallbacks;

public final class CameraViewTask implements Runnable {
    public final ly.img.android.acs.c_2 cameraView;
    public final int action; // 0 - set up the camera preview rendering; any other value - refresh the camera view layout

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                ly.img.android.acs.c_2 cameraView = this.cameraView;
                a4.b_2 renderSettings = cameraView.r;
                ly.img.android.acs.b_2 controller = cameraView.q;
                int width = cameraView.s;
                int height = cameraView.t;
                Objects.requireNonNull(renderSettings);
                int rotation = 0;
                synchronized (controller) {
                    rotation = controller.e;
                }
                // For example, rotation 90 gives 0, 0 gives 270 and 180 gives 90.
                int previewRotation = ((rotation + 270) % 360);
                Matrix.setIdentityM(renderSettings.c, 0);
                Matrix.setIdentityM(renderSettings.a, 0);
                Matrix.rotateM(renderSettings.a, 0, 180.0f, 0.0f, 0.0f, 1.0f);
                Matrix.scaleM(renderSettings.a, 0, -1.0f, 1.0f, 1.0f);
                // View matrix b puts the eye at (0, 0, 5), looking at the origin with +y up.
                Matrix.setLookAtM(renderSettings.b, 0, 0.0f, 0.0f, 5.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
                // From here a is reset and ends as a z-axis rotation by -previewRotation, for
                // example -270 degrees for rotation 0.
                Matrix.setIdentityM(renderSettings.a, 0);
                Matrix.rotateM(renderSettings.a, 0, (float) (-previewRotation), 0.0f, 0.0f, 1.0f);
                camera.settings.CameraFacing facing = controller.a.a;
                controller.b();
                // Reuses the texture stored in h by an earlier run and creates one only the first
                // time.
                b4.a_2 texture = (b4.a_2) renderSettings.h;
                if (texture == null) {
                    texture = new b4.a_2();
                }
                texture.setParameters(9729, 9729, 33071, 33071);
                // The texture's monitor is held while it is prepared and o, p, q and n are filled.
                synchronized (texture) {
                    texture.prepareTexture();
                    texture.o = renderSettings;
                    ly.img.android.acs.b_2.e_2 size = controller.b();
                    // Without a preview size no SurfaceTexture reaches the controller, yet the
                    // texture is still stored and the setup goes on.
                    if (size != null) {
                        texture.p = size.c;
                        texture.q = size.d;
                        SurfaceTexture surfaceTexture;
                        // The SurfaceTexture is created only once per texture, on the GL name from
                        // getTextureHandle(). The texture receives its frame-available callbacks.
                        if (texture.n == null) {
                            surfaceTexture = new SurfaceTexture(texture.getTextureHandle());
                            texture.n = surfaceTexture;
                            surfaceTexture.setOnFrameAvailableListener(texture);
                        }
                        texture.setParameters(texture.minFilter, texture.magFilter, texture.wrapS, texture.wrapT);
                        surfaceTexture = texture.n;
                        // The SurfaceTexture is handed over under the controller's lock, which
                        // stays held for a.o().
                        synchronized (controller) {
                            controller.c_4 = surfaceTexture;
                            controller.a.o();
                        }
                    } else {
                        Log.e("Texture", "Camera provides no preview size.");
                    }
                    b4.a_2 preparedTexture = texture;
                }
                renderSettings.h = texture;
                // The handler is built once and later runs keep it, so width and height only count
                // the first time.
                if (renderSettings.j == null) {
                    n5.c_2 handler = new n5.c_2(renderSettings.i, width, height);
                    renderSettings.j = handler;
                    Class[] operations = new Class[]{
                            GlCameraInputCorrectionOperation.class,
                            GlFilterOperation.class,
                            GlCameraDrawOperation.class};
                    ObservableCallbacks callbacks = handler.a;
                    // Starts from an empty callback list.
                    callbacks.lock.lock();
                    callbacks.callbacks.clear();
                    callbacks.lock.unlock();
                    for (Class cls : operations) {
                        n5.b_2 operation;
                        try {
                            // Needs an accessible no-argument constructor; a failure aborts the
                            // setup as a RuntimeException.
                            operation = (n5.b_2) cls.newInstance();
                        } catch (InstantiationException e) {
                            throw new RuntimeException(e);
                        } catch (IllegalAccessException e) {
                            throw new RuntimeException(e);
                        }
                        // Each operation is bound via bindStateHandler to handler.b, gets the
                        // handler's c and d as a and b, keeps the handler as h, and is registered
                        // for events before joining the callbacks.
                        operation.bindStateHandler(handler.b);
                        int handlerWidth = handler.c;
                        int handlerHeight = handler.d;
                        operation.a = handlerWidth;
                        operation.b = handlerHeight;
                        operation.h = handler;
                        handler.b.eventRegistry.register(operation);
                        handler.a.add(operation);
                    }
                }
                ly.img.android.acs.b_2 currentController = cameraView.q;
                synchronized (currentController) {
                    currentController.b = null;
                    currentController.a.q();
                }
                // IS_READY is announced once the preview setup has run.
                cameraView.getStateHandler().getStateModel(CameraState.class).notifyStateChange("CameraState.IS_READY", false);
                return;
            }
            default: {
                ly.img.android.acs.c_2 cameraView = this.cameraView;
                cameraView.requestLayout();
                // s is the field read as width by action 0; while it is 0 after the layout
                // request, l() is also called.
                if (cameraView.s == 0) {
                    cameraView.l();
                }
                return;
            }
        }

    }

    public CameraViewTask(ly.img.android.acs.c_2 cameraView, int action) {
        this.action = action;
        this.cameraView = cameraView;
    }
}
