/*
 * Shows the camera preview on an OpenGL ES 2.0 surface that acts as its own renderer. The GL
 * callbacks keep s and t up to date and run task 0, the one l() queues, whenever the surface
 * changes size. onDrawFrame draws r.j with r.h once both exist. The camera follows the view's
 * lifecycle: onPause releases it and onResume posts task 1.
 */
package ly.img.android.acs;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.camera.CameraViewTask;
import app.gl.canvas.GlContextWatcher;
import app.state2.StateHandler2;

import ly.img.android.pesdk.backend.model.state.CameraState;

/**
 * The GL surface the camera preview is drawn on. Its controller q runs the camera, r holds what the
 * preview renders with, s and t are the surface's size (0 until it has one).
 */
public class c_2 extends GLSurfaceView implements GLSurfaceView.Renderer {
    public final b_2 q;
    public final a4.b_2 r;
    public int s;
    public int t;

    public c_2(Context context, AttributeSet attrs) {
        super(context, attrs);
        StateHandler2 stateHandler = getStateHandler();
        q = new b_2(context, stateHandler.getStateModel(CameraState.class));
        r = new a4.b_2(stateHandler, this);
        // The client version must be set before setRenderer, and setRenderMode needs the renderer
        // to be set already, so these calls must stay in this order.
        setEGLContextClientVersion(2);
        // Asks to keep the EGL context across pauses. onSurfaceCreated handles the case where the
        // context is lost anyway.
        setPreserveEGLContextOnPause(true);
        setRenderer(this);
        // Frames are drawn only when a render is requested, not continuously.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public StateHandler2 getStateHandler() {
        return StateHandler2.fromContext(getContext());
    }

    /**
     * Sets the preview up on the GL thread: camera, texture and operations.
     */
    public void l() {
        queueEvent(new CameraViewTask(this, 0));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted to the UI thread, so it runs after the GL thread has been resumed.
        post(new CameraViewTask(this, 1));
    }

    @Override
    public void onPause() {
        super.onPause();
        // The GL thread is paused first, then the camera is closed.
        q.release();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // A new context: the GL objects made in the one before are gone.
        if (r.h != null) {
            GlContextWatcher.Companion.onGlContextDestroyed(null, false);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        s = width;
        t = height;
        if (r.j != null) {
            r.j.setSize(width, height);
        }
        // Runs task 0 directly because this callback already runs on the GL thread, whereas l()
        // has to queue it there.
        new CameraViewTask(this, 0).run();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        b4.a_2 texture = (b4.a_2) r.h;
        // Skips the frame until both objects exist.
        if (texture == null || r.j == null) {
            return;
        }
        texture.updateTexImage();
        r.j.render(texture);
    }
}
