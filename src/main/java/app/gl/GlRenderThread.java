package app.gl;

import android.opengl.EGL14;
import android.os.Process;
import android.os.SystemClock;

import app.bitmap.ContextConfig;
import app.bitmap.RenderHost;

import app.gl.canvas.GlContextWatcher;

import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import ly.img.android.pesdk.utils.f0_2;
import ly.img.android.pesdk.utils.h0_2;
import ly.img.android.pesdk.utils.i0_2;

/**
 * Owns one EGL context on its own thread. Other threads hand work through the three queues, and
 * the loop in g drains them.
 */
public final class GlRenderThread extends i0_2 implements RenderHost {

    /**
     * Both locks are static and fair, so they are shared by every instance. queueLock serializes
     * taking events with f().
     */
    public static ReentrantLock queueLock = new ReentrantLock(true);
    /**
     * Only one queued event runs at a time across all instances.
     */
    public static ReentrantLock runLock = new ReentrantLock(true);
    public final f0_2<Runnable> eventQueue = new f0_2<>();
    public final f0_2<GlContextWatcher> rendererQueue = new f0_2<>();
    public final f0_2<GlContextWatcher> reboundQueue = new f0_2<>();

    public final EglHelper eglHelper;
    public final GlContextWatcher.StateHolder stateHolder = new GlContextWatcher.StateHolder();

    public GlRenderThread() {
        super("GLThread-" + SystemClock.elapsedRealtime(), null);
        ContextConfig config = new ContextConfig(false, 2);
        EglContextFactory factory = new DefaultEglContextFactory(2);

        eglHelper = new EglHelper(config, factory);
    }

    @Override
    public GlContextWatcher.StateHolder getSurfaceState() {
        return stateHolder;
    }

    /**
     * Safe to call from any thread. f() follows each enqueue so the loop sees the new item.
     */
    public final void queueEvent(Runnable r) {
        eventQueue.b(r);
        f();
    }

    @Override
    public EGLContext getEglContext() {
        EGLContext eGLContext = eglHelper.eglContext;
        return eGLContext;
    }

    @Override
    public void setSurface(GlContextWatcher surfaceTelephoto, boolean waitForRelease) {
        // Spins without sleeping until the queue's d.b is null or e.a turns false.
        if (waitForRelease) {
            rendererQueue.b(surfaceTelephoto);
            // Busy-wait until the running thread has taken the queued watcher
            do {
            } while (e.a && rendererQueue.d.b != null);

        } else {
            rendererQueue.b(surfaceTelephoto);
        }
        f();
    }

    public boolean contextCreated;

    public boolean releasePending;


    @Override
    public void attachSurface(GlContextWatcher surfaceTelephoto) {
        reboundQueue.b(surfaceTelephoto);
        f();
    }

    @Override
    public boolean isReady() {
        return !e.a;
    }

    @Override
    public void g(h0_2 threadControl) {
        // Rendering runs at urgent display priority.
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY);
        contextCreated = false;
        while (threadControl.a) {
            // A pending release is handled first, so the context is rebuilt within the same pass.
            if (releasePending) {
                releaseEgl(false);
                releasePending = false;
            }
            // The context is created lazily, again after every release. A failure is rethrown and
            // ends this loop.
            if (!contextCreated) {
                try {
                    eglHelper.start();
                    GlContextWatcher.Companion.onGlContextCreated(this);
                } catch (RuntimeException t) {
                    throw t;
                }
                contextCreated = true;
            }

            // Queued watchers release their contexts before rebound watchers are served and before
            // an event runs.
            releaseGlContexts();

            GlContextWatcher surfaceTelephoto;
            while ((surfaceTelephoto = reboundQueue.a()) != null) {
                surfaceTelephoto.reboundGlContext(this);
            }

            Runnable event;
            ReentrantLock lock = queueLock;
            lock.lock();
            try {
                // At most one event runs per pass; the rest wait for later passes.
                event = eventQueue.a();
                if (event == null) {
                    // This runs under queueLock, so a concurrent f() cannot interleave with it.
                    e.a();
                }
            } finally {
                lock.unlock();
            }
            if (event != null) {
                ReentrantLock lockEvent = runLock;
                lockEvent.lock();
                try {
                    event.run();
                } finally {
                    lockEvent.unlock();
                }
            }
            // Waits up to 1000 ms only while both a and b are set. An interrupt just ends the wait
            // early.
            synchronized (threadControl.c) {
                if (threadControl.a && threadControl.b) {
                    try {
                        threadControl.c.wait(1000);
                    } catch (InterruptedException ignored) {
                    }
                }
            }
        }
        // The final release passes end=true, then the thread's EGL state is released.
        releaseEgl(true);
        EGL14.eglReleaseThread();
    }


    public final void releaseGlContexts() {
        GlContextWatcher eglWatcher;
        while ((eglWatcher = rendererQueue.a()) != null) {
            eglWatcher.releaseGlContext();
        }
    }

    /**
     * Does nothing without a context. The order is: notify watchers, release queued watchers,
     * release tracked resources, destroy the surface, destroy the context, terminate the display.
     */
    public final void releaseEgl(boolean end) {
        if (contextCreated) {
            GlContextWatcher.Companion.onGlContextDestroyed(this, end);
            releaseGlContexts();

            // Release the GL resources that belong to this context
            EGLContext context = eglHelper.eglContext;
            // Removing the entry ensures these resources are released only once.
            Set<GlResourceTracker> resources = (Set<GlResourceTracker>) GlResourceTracker.contextResources.remove(context);
            if (resources != null) {
                for (GlResourceTracker resource : resources) {
                    resource.release();
                }
            }

            EglHelper helper = eglHelper;
            EGLSurface surface = helper.eglSurface;
            if (surface != null) {
                helper.egl.eglDestroySurface(helper.eglDisplay, surface);
                helper.eglSurface = null;
            }
            EGLContext eglContext = helper.eglContext;
            if (eglContext != null) {
                helper.contextFactory.destroyContext(helper.egl, helper.eglDisplay, eglContext);
                helper.eglContext = null;
            }
            EGLDisplay display = helper.eglDisplay;
            if (display != null) {
                helper.egl.eglTerminate(display);
                helper.eglDisplay = null;
            }

            contextCreated = false;
        }
    }

    @Override
    public void f() {
        Lock lock = queueLock;
        lock.lock();
        try {
            super.f();
        } finally {
            lock.unlock();
        }
    }


    @Override
    public final void finalize() {
        h();
    }
}
