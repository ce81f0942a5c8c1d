/*
 * Runs editor work on three kinds of thread: the Android main thread through one lazily made
 * Handler, one daemon worker thread that runs deduplicated tasks in queue order, and a GL render
 * thread that can be released and started again. The worker and the GL thread are made on first
 * request inside synchronized companion methods, so concurrent callers share one instance. Job
 * carries a result from the main thread back to a caller blocked in runOnMainThreadAndWait.
 */
package ly.img.android.pesdk.utils

import android.os.Handler
import app.gl.GlRenderThread
import android.os.Looper
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The main thread and the editor's worker thread.
 */
class ThreadUtils {

    /**
     * A task for the main thread, handed to [runOnMainThread] or [postToMainThread].
     */
    abstract class MainThreadTask : Runnable

    /**
     * A named task for the worker thread. [invalidate] queues it; while it waits in the queue a
     * second call does not queue it again, so bursts of calls run it once.
     */
    abstract class WorkerThreadRunnable(@JvmField val name: String) : Runnable {
        /**
         * True from when addTask queues the task until the worker takes it out again.
         */
        internal val queued = AtomicBoolean(false)

        fun invalidate() {
            getWorker().addTask(this)
        }
    }

    /**
     * A result one thread hands to another that waits for it in [await].
     */
    class Job<T> {
        /**
         * Starts as done, so await on a Job nobody prepared returns at once.
         */
        @JvmField
        val isDone = AtomicBoolean(true)

        @Volatile
        @JvmField
        var result: T? = null

        fun await(): T? {
            synchronized(isDone) {
                // The 10 ms timeout makes the loop re-check the flag even without a notifyAll;
                // waiting needs the monitor, hence the synchronized block on the object notifyAll
                // also uses.
                while (!isDone.get()) {
                    (isDone as Object).wait(10)
                }
            }
            return result
        }
    }

    /**
     * Runs the queued tasks one after the other, in the order they were queued.
     */
    class Worker : Thread("ImglyWorker") {
        private val queue = LinkedBlockingQueue<WorkerThreadRunnable>()

        init {
            isDaemon = true
        }

        fun addTask(task: WorkerThreadRunnable) {
            // Only the call that flips the flag from false queues the task, so five invalidate
            // calls before the worker reaches it give one run.
            if (task.queued.compareAndSet(false, true)) {
                queue.add(task)
            }
        }

        override fun run() {
            while (true) {
                val task = queue.take()
                // Cleared before the run, so an invalidate during the run queues one more run
                // afterward.
                task.queued.set(false)
                // Exceptions are printed and the loop goes on; Errors are not caught.
                try {
                    task.run()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    companion object {
        private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
        private var worker: Worker? = null
        /**
         * Volatile so getGlRender, which takes no lock, sees what acquire and release set on other
         * threads.
         */
        @Volatile
        private var glRender: GlRenderThread? = null

        @JvmStatic
        @Synchronized
        fun getWorker(): Worker = worker ?: Worker().also {
            worker = it
            it.start()
        }

        /**
         * The GL render thread, started on first use and again after a release.
         */
        @JvmStatic
        @Synchronized
        fun acquireGlRender(): GlRenderThread = glRender ?: GlRenderThread().also {
            glRender = it
            it.start()
        }

        /**
         * The running GL render thread, or null.
         */
        @JvmStatic
        fun getGlRender(): GlRenderThread? = glRender

        /**
         * Ends the GL render thread, if one runs; it releases its context and the GL objects in it.
         */
        @JvmStatic
        @Synchronized
        fun saveReleaseGlRender() {
            glRender?.requestExit()
            // Cleared so the next acquireGlRender starts a fresh thread.
            glRender = null
        }

        @JvmStatic
        fun isMainThread() = Looper.getMainLooper().thread === Thread.currentThread()

        /**
         * Runs the task at once on the main thread, or posts it there from any other thread.
         */
        @JvmStatic
        fun runOnMainThread(task: Runnable) {
            if (isMainThread()) {
                task.run()
            } else {
                mainHandler.post(task)
            }
        }

        @JvmStatic
        fun runOnMainThread(task: () -> Unit) = runOnMainThread(Runnable { task() })

        /**
         * Posts the task to the main thread, even when called there.
         */
        @JvmStatic
        fun postToMainThread(task: Runnable) {
            mainHandler.post(task)
        }

        /**
         * Posts the task to the main thread, to run after the delay.
         */
        @JvmStatic
        fun postToMainThread(delayMillis: Long, task: Runnable) {
            mainHandler.postDelayed(task, delayMillis)
        }

        /**
         * Runs the block on the main thread and waits for its result.
         */
        @JvmStatic
        fun <T> runOnMainThreadAndWait(block: () -> T): T? {
            if (isMainThread()) {
                // On the main thread the block runs inline; posting and then waiting would block
                // the only thread that could run it.
                return block()
            }
            val job = Job<T>()
            // Cleared before posting so await waits for the block.
            job.isDone.set(false)
            mainHandler.post {
                try {
                    job.result = block()
                } finally {
                    // In finally, so a throwing block still releases the waiter, which then gets
                    // null because result was never set.
                    synchronized(job.isDone) {
                        job.isDone.set(true)
                        (job.isDone as Object).notifyAll()
                    }
                }
            }
            return job.await()
        }
    }
}
