/*
 * Holds a lock and a per-thread class map; weak keys let a finished thread's entry drop once the
 * thread is collected.
 */
package parceltracking

import java.util.WeakHashMap
import java.util.concurrent.locks.ReentrantLock

/**
 * Remembers, for each thread, the last state class read from a parcel, to name the likely culprit
 * when a parcel series breaks.
 */
object ParcelTracker {
    @JvmField
    val lock = ReentrantLock()

    @JvmField
    val threadClasses = WeakHashMap<Thread, Class<*>>()
}
