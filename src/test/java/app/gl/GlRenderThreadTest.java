/*
 * Checks the lifecycle of the shared GL render thread handed out by ThreadUtils. Acquiring it
 * twice returns the same thread, and queued events run on that thread with an EGL context present.
 * A watcher passed to setSurface is released there. Releasing through ThreadUtils ends the thread
 * and clears the shared reference.
 */
package app.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import app.gl.canvas.GlContextWatcher;
import ly.img.android.pesdk.utils.ThreadUtils;

@RunWith(RobolectricTestRunner.class)
public class GlRenderThreadTest {

    static class Watcher extends GlContextWatcher {
        /**
         * Counts onRelease calls; it is atomic because the render thread increments it while the
         * test thread reads it.
         */
        final AtomicInteger released = new AtomicInteger();

        @Override
        public void onRelease() {
            released.incrementAndGet();
        }
    }

    @Test
    public void queuedTaskRunsWithTheContextAndReleaseEndsTheThread() throws Exception {
        GlRenderThread renderThread = ThreadUtils.acquireGlRender();
        assertSame(renderThread, ThreadUtils.acquireGlRender());
        Watcher watcher = new Watcher();

        CountDownLatch ran = new CountDownLatch(1);
        AtomicReference<Thread> runner = new AtomicReference<>();
        AtomicReference<Object> context = new AtomicReference<>();
        renderThread.queueEvent(() -> {
            runner.set(Thread.currentThread());
            context.set(renderThread.getEglContext());
            ran.countDown();
        });
        // The latch caps the wait at five seconds, so a task that never runs fails the test
        // instead of hanging it.
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertSame(renderThread, runner.get());
        assertNotNull(context.get());

        // A watcher queued for release is released on the render thread.
        renderThread.setSurface(watcher, true);
        // After queueing an empty event, the test polls every 5 ms, for at most five seconds,
        // until the release count leaves zero.
        renderThread.queueEvent(() -> { });
        long until = System.currentTimeMillis() + 5000;
        while (watcher.released.get() == 0 && System.currentTimeMillis() < until) {
            Thread.sleep(5);
        }
        assertEquals(1, watcher.released.get());

        ThreadUtils.saveReleaseGlRender();
        // join waits at most five seconds for the thread to finish after saveReleaseGlRender.
        renderThread.join(5000);
        assertFalse(renderThread.isAlive());
        assertEquals(null, ThreadUtils.getGlRender());
        // Ending the context releases every watcher's GL objects.
        assertTrue(watcher.released.get() >= 2);
    }
}
