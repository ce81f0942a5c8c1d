/*
 * Forwards debug messages to Android's Log, callable from Java as a static method.
 */
package logging

import android.util.Log

/**
 * Debug logging of the editor's background work.
 */
object Logger {
    @JvmStatic
    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }
}
