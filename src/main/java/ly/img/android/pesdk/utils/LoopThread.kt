/*
 * Runs a loop body on its own thread together with a ThreadControl that carries the running and
 * paused flags and a lock for the body to check and wait on. Stopping clears running and wakes
 * anyone waiting on the lock. Blocks queued through requestExit run on the loop thread after the
 * body returns.
 */
package ly.img.android.pesdk.utils

/**
 * The shared flags of a [LoopThread] and the lock its loop waits on while paused.
 */
class ThreadControl {
    @Volatile
    @JvmField
    var running = true

    @Volatile
    @JvmField
    var paused = false

    @JvmField
    val lock = Object()
}

/**
 * A thread that runs [loop] (or [onLoop] when there is none) until [requestExit].
 */
open class LoopThread(name: String, private val loop: ((ThreadControl) -> Unit)?) : Thread(name) {
    @JvmField
    val control = ThreadControl()

    private val exitBlocks = java.util.concurrent.ConcurrentLinkedQueue<() -> Unit>()

    override fun run() {
        try {
            // invoke returns Unit, never null, so onLoop runs only when no loop was given.
            loop?.invoke(control) ?: onLoop(control)
        } finally {
            // Sits in finally so that queued exit blocks run even when the loop throws.
            generateSequence { exitBlocks.poll() }.forEach { it() }
        }
    }

    open fun onLoop(control: ThreadControl) {}

    /**
     * Ends a pause and wakes the loop if it waits on the lock.
     */
    open fun wakeUp() {
        synchronized(control.lock) {
            control.paused = false
            control.lock.notifyAll()
        }
    }

    /**
     * Stops the loop; [block] runs on this thread once the loop has ended, or here at once when
     * the thread is not alive.
     */
    fun requestExit(block: () -> Unit) {
        if (isAlive) {
            exitBlocks.add(block)
            requestExit()
        } else {
            block()
        }
    }

    /**
     * Stops the loop; [join] waits until it has ended, unless called from the loop itself.
     */
    @JvmOverloads
    fun requestExit(join: Boolean = false) {
        control.running = false
        wakeUp()
        // A thread that joined itself would wait forever.
        if (join && currentThread() !== this) {
            join()
        }
    }
}
