/*
 * Pauses a decoder thread on one lock until another thread enables decoding.
 */
package concurrency

/**
 * A gate a decoder thread waits at while decoding is disabled.
 */
class DecodeGate(enabled: Boolean) {
    private val lock = Object()

    @Volatile
    var isEnabled: Boolean = enabled
        set(value) {
            synchronized(lock) {
                field = value
                // Wakes all waiting threads, which check the flag again and go back to waiting
                // while it is false.
                lock.notifyAll()
            }
        }

    /**
     * Returns at once while enabled, else blocks until [isEnabled] is set to true.
     */
    fun waitUntilEnabled() {
        synchronized(lock) {
            while (!isEnabled) {
                lock.wait()
            }
        }
    }
}
