/*
 * Draws a SurfaceView through the shared GL render thread rather than a thread of its own: surface
 * callbacks store the holder, requestRender posts at most one pending frame, and renderFrame, on
 * the GL thread, creates a window surface for the holder when needed, makes it current, runs
 * one-time setup and the overlay build, draws, swaps, and then restores the thread's own surface.
 * Teardown is queued to the same thread so the EGL surface is destroyed where it was made.
 * Subclasses supply the setup, overlay and draw steps and hook attach and detach, around which the
 * view registers for events.
 */
package app.gl;

import android.content.Context;
import android.opengl.GLES20;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLSurface;

import app.state2.StateHandler2;
import app.state2.StateHandlerAware;

import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Base of the editor views that show GL rendering. The view's surface gets an EGL window surface
 * on the GL render thread the editor holds, and the view draws its own decorations over it; requestRender queues one frame there, which the view
 * draws in onGlRender. The view takes its state handler from its editor context and listens to
 * its events while it is attached.
 */
public abstract class RenderSession extends SurfaceView implements SurfaceHolder.Callback, StateHandlerAware {

    /**
     * False while the editor is paused; a paused view renders only when it allows background
     * rendering.
     */
    public volatile boolean resumed = true;
    public boolean attached;
    public volatile boolean updating;

    private StateHandler2 stateHandler;
    private EditorShowState showState;
    /**
     * Volatile because the surface callbacks write it on the main thread while renderFrame reads
     * it on the GL thread.
     */
    private volatile SurfaceHolder surface;
    private EGLSurface eglSurface;
    private boolean prepared;
    private boolean overlayCreated;
    // The GL thread whose display holds eglSurface; read and written on the GL thread only.
    private EglHelper surfaceOwner;
    /**
     * Coalesces requests: true from the moment a frame is queued until it starts running, so a
     * burst of requestRender calls yields one frame.
     */
    private final AtomicBoolean frameQueued = new AtomicBoolean(false);

    public RenderSession(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getHolder().addCallback(this);
        setWillNotDraw(false);
    }

    @Override
    public void setStateHandler(StateHandler2 stateHandler) {
        this.stateHandler = stateHandler;
    }

    @Override
    public StateHandler2 getStateHandler() {
        if (stateHandler == null) {
            // Resolved lazily from the context on first use, so a handler set through
            // setStateHandler before that takes precedence.
            stateHandler = StateHandler2.fromContext(getContext());
        }
        return stateHandler;
    }

    public EditorShowState getShowState() {
        if (showState == null) {
            showState = getStateHandler().getStateModel(EditorShowState.class);
        }
        return showState;
    }

    /**
     * Runs on the GL thread before the first frame.
     */
    public abstract void onPrepare();

    /**
     * Builds what the frames render, on the GL thread; false while that can't be built yet.
     */
    public abstract boolean createOverlay();

    public abstract void onAttach(StateHandler2 stateHandler);

    public abstract void onDetach(StateHandler2 stateHandler);

    public abstract boolean getAllowBackgroundRender();

    /**
     * Draws one frame, on the GL thread, into the view's surface.
     */
    public abstract void onGlRender();

    /**
     * While the view updates its content no frame is drawn; the end of an update asks for one.
     */
    public void setUpdating(boolean updating) {
        this.updating = updating;
        if (!updating) {
            requestRender();
        }
    }

    public void requestRender() {
        requestRender(false);
    }

    /**
     * Queues a frame unless one is queued already, or force is set.
     */
    public void requestRender(boolean force) {
        final GlRenderThread glRender = ThreadUtils.getGlRender();
        // Each check drops the request rather than deferring it: a call while surface is null is
        // lost, and surfaceCreated's forced request then draws the first frame.
        if (glRender == null || surface == null || updating || !(resumed || getAllowBackgroundRender())) {
            return;
        }
        // With force, a second runnable can be queued beside a pending one; each clears the flag
        // when it starts.
        if (frameQueued.compareAndSet(false, true) || force) {
            glRender.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Cleared before drawing, so a request that arrives during this frame queues
                    // the next one instead of being swallowed.
                    frameQueued.set(false);
                    renderFrame(glRender.eglHelper);
                }
            });
        }
    }

    private void renderFrame(EglHelper eglHelper) {
        // Read once into a local because surfaceDestroyed can null the field from the main thread
        // during the frame.
        SurfaceHolder currentSurface = surface;
        if (currentSurface == null || eglHelper.eglContext == null) {
            return;
        }
        EGL10 egl = eglHelper.egl;
        if (surfaceOwner != eglHelper) {
            // A release queued to a GL thread that has ended never ran; its display took the
            // surface with it, and the new context needs its own setup.
            surfaceOwner = eglHelper;
            eglSurface = null;
            prepared = false;
            overlayCreated = false;
        }
        // Made lazily on the first frame after a release or an owner change, since the holder's
        // surface only exists between surfaceCreated and surfaceDestroyed.
        if (eglSurface == null) {
            eglSurface = egl.eglCreateWindowSurface(eglHelper.eglDisplay, eglHelper.eglConfig, currentSurface, null);
        }
        egl.eglMakeCurrent(eglHelper.eglDisplay, eglSurface, eglSurface, eglHelper.eglContext);
        try {
            GLES20.glViewport(0, 0, getWidth(), getHeight());
            if (!prepared) {
                prepared = true;
                onPrepare();
            }
            if (!overlayCreated) {
                // Retried every frame until createOverlay returns true; onGlRender still runs on
                // frames where it returned false.
                overlayCreated = createOverlay();
            }
            onGlRender();
            egl.eglSwapBuffers(eglHelper.eglDisplay, eglSurface);
        } finally {
            // Restores the GL thread's own surface even if drawing throws, so later work on that
            // thread does not render into this view.
            egl.eglMakeCurrent(eglHelper.eglDisplay, eglHelper.eglSurface, eglHelper.eglSurface, eglHelper.eglContext);
        }
    }

    private void releaseSurface() {
        GlRenderThread glRender = ThreadUtils.getGlRender();
        if (glRender != null) {
            final EglHelper eglHelper = glRender.eglHelper;
            // Queued so the destroy runs on the GL thread that owns the display; the helper is
            // captured now, and the surfaceOwner check in renderFrame covers the case where this
            // never runs.
            glRender.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (eglSurface != null) {
                        eglHelper.egl.eglDestroySurface(eglHelper.eglDisplay, eglSurface);
                    }
                    eglSurface = null;
                    overlayCreated = false;
                    prepared = false;
                }
            });
        } else {
            eglSurface = null;
            overlayCreated = false;
            prepared = false;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        StateHandler2 stateHandler = getStateHandler();
        onAttach(stateHandler);
        // Registered after onAttach so the subclass is set up before any event reaches it; detach
        // mirrors this by unregistering first.
        stateHandler.eventRegistry.register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        StateHandler2 stateHandler = getStateHandler();
        stateHandler.eventRegistry.unregister(this);
        onDetach(stateHandler);
        attached = false;
        super.onDetachedFromWindow();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surface = holder;
        requestRender(true);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        requestRender(true);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared before the release is queued so requestRender and any frame that starts later
        // skip drawing.
        surface = null;
        releaseSurface();
    }
}
