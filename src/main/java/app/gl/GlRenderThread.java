/*
 * Runs a render loop on its own thread. The loop creates its EGL context when first needed. On
 * each pass it releases watchers from setSurface, rebinds watchers from attachSurface, and runs at
 * most one queued event before it may park. Producers on other threads add to the concurrent
 * queues and then call wakeUp. wakeUp takes the shared queueLock, so it cannot land between the
 * loop's poll and its switch to paused. When the loop stops, it tears down the tracked GL
 * resources, surface, context and display, then releases the thread's EGL state.
 */
package app.gl;

import android.opengl.EGL14;
import android.os.Process;
import android.os.SystemClock;

import app.bitmap.ContextConfig;
import app.bitmap.RenderHost;

import app.gl.canvas.GlContextWatcher;

import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import ly.img.android.pesdk.utils.LoopThread;
import ly.img.android.pesdk.utils.ThreadControl;

/**
 * Owns one EGL context on its own thread. Other threads hand work through the three queues, and
 * the loop in onLoop drains them.
 */
public final class GlRenderThread extends LoopThread implements RenderHost {

    /**
     * Both locks are static and fair, so they are shared by every instance. queueLock serializes
     * taking events with wakeUp().
     */
    public static ReentrantLock queueLock = new ReentrantLock(true);
    /**
     * Held while each queued event runs. Because it is static, events from every instance run one
     * at a time.
     */
    public static ReentrantLock runLock = new ReentrantLock(true);
    /**
     * Filled by queueEvent. The loop polls one entry per pass, so a backlog of three events takes
     * three passes.
     */
    public final ConcurrentLinkedQueue<Runnable> eventQueue = new ConcurrentLinkedQueue<>();
    /**
     * Filled by setSurface. Each pass drains it and calls releaseGlContext on every watcher.
     */
    public final ConcurrentLinkedQueue<GlContextWatcher> rendererQueue = new ConcurrentLinkedQueue<>();
    /**
     * Filled by attachSurface. It is drained after the context exists and after releases, calling
     * reboundGlContext with this thread as the host.
     */
    public final ConcurrentLinkedQueue<GlContextWatcher> reboundQueue = new ConcurrentLinkedQueue<>();

    public final EglHelper eglHelper;
    public final GlContextWatcher.StateHolder stateHolder = new GlContextWatcher.StateHolder();

    public GlRenderThread() {
        super("GLThread-" + SystemClock.elapsedRealtime(), null);
        // ContextConfig serves as the EglConfigChooser given to EglHelper. Both it and the context
        // factory are built with version 2.
        ContextConfig config = new ContextConfig(false, 2);
        EglContextFactory factory = new DefaultEglContextFactory(2);

        eglHelper = new EglHelper(config, factory);
    }

    @Override
    public GlContextWatcher.StateHolder getSurfaceState() {
        return stateHolder;
    }

    /**
     * Safe to call from any thread. wakeUp() follows each enqueue so the loop sees the new item.
     */
    public final void queueEvent(Runnable r) {
        eventQueue.add(r);
        wakeUp();
    }

    @Override
    public EGLContext getEglContext() {
        EGLContext eGLContext = eglHelper.eglContext;
        return eGLContext;
    }

    @Override
    public void setSurface(GlContextWatcher watcher, boolean waitForRelease) {
        // Spins without sleeping until the queue is empty or the loop stops running.
        if (waitForRelease) {
            rendererQueue.add(watcher);
            // Busy-wait until the running thread has taken the queued watcher
            do {
            } while (control.running && !rendererQueue.isEmpty());

        } else {
            rendererQueue.add(watcher);
        }
        wakeUp();
    }

    /**
     * Set by the loop after eglHelper.start() succeeds and cleared by releaseEgl. While it is
     * false, the next pass creates a fresh context.
     */
    public boolean contextCreated;

    /**
     * When set, the next pass calls releaseEgl(false). Because that clears contextCreated, the
     * same pass then recreates the context.
     */
    public boolean releasePending;


    @Override
    public void attachSurface(GlContextWatcher watcher) {
        reboundQueue.add(watcher);
        wakeUp();
    }

    @Override
    public boolean isReady() {
        // Reports true only once the loop control has stopped running.
        return !control.running;
    }

    @Override
    public void onLoop(ThreadControl threadControl) {
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY);
        contextCreated = false;
        while (threadControl.running) {
            if (releasePending) {
                releaseEgl(false);
                releasePending = false;
            }
            if (!contextCreated) {
                try {
                    eglHelper.start();
                    GlContextWatcher.Companion.onGlContextCreated(this);
                } catch (RuntimeException t) {
                    // A failed start is rethrown unchanged. It leaves onLoop at once without
                    // reaching the teardown after the loop.
                    throw t;
                }
                contextCreated = true;
            }

            // Releases run before rebinds. A watcher queued on both in one pass is therefore
            // released first and then rebound.
            releaseGlContexts();

            GlContextWatcher watcher;
            while ((watcher = reboundQueue.poll()) != null) {
                watcher.reboundGlContext(this);
            }

            Runnable event;
            ReentrantLock lock = queueLock;
            lock.lock();
            try {
                event = eventQueue.poll();
                if (event == null) {
                    // This runs under queueLock, so a concurrent wakeUp() cannot interleave with it.
                    control.paused = true;
                }
            } finally {
                lock.unlock();
            }
            // The event runs outside queueLock, so other threads can enqueue and call wakeUp while
            // it runs.
            if (event != null) {
                ReentrantLock lockEvent = runLock;
                lockEvent.lock();
                try {
                    event.run();
                } finally {
                    lockEvent.unlock();
                }
            }
            // Waits up to 1000 ms only while running and paused. An interrupt just ends the wait
            // early.
            synchronized (threadControl.lock) {
                if (threadControl.running && threadControl.paused) {
                    try {
                        threadControl.lock.wait(1000);
                    } catch (InterruptedException ignored) {
                    }
                }
            }
        }
        // Reached only once running is false. Passing true tells onGlContextDestroyed that this is
        // the final teardown.
        releaseEgl(true);
        EGL14.eglReleaseThread();
    }


    /**
     * Calls releaseGlContext on each queued watcher until the queue is empty. An empty queue does
     * nothing.
     */
    public final void releaseGlContexts() {
        GlContextWatcher eglWatcher;
        while ((eglWatcher = rendererQueue.poll()) != null) {
            eglWatcher.releaseGlContext();
        }
    }

    /**
     * Does nothing unless a context exists. It notifies watchers and drains releases first, then
     * frees this context's tracked resources, then destroys the surface, the context and the
     * display. Each field is nulled after it is destroyed.
     */
    public final void releaseEgl(boolean end) {
        if (contextCreated) {
            GlContextWatcher.Companion.onGlContextDestroyed(this, end);
            releaseGlContexts();

            // Release the GL resources that belong to this context
            EGLContext context = eglHelper.eglContext;
            // Removing the entry also drops the map's reference to this context's resources. A
            // null result means none were tracked.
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
    public void wakeUp() {
        // super.wakeUp() runs under the same lock the loop holds while polling and setting paused.
        // It therefore happens either before that poll or after paused is set, never between them.
        Lock lock = queueLock;
        lock.lock();
        try {
            super.wakeUp();
        } finally {
            lock.unlock();
        }
    }


    @Override
    public final void finalize() {
        requestExit();
    }
}
