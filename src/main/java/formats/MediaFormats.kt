/*
 * Adds a lenient integer getter to MediaFormat.
 */
package formats

import android.media.MediaFormat

/**
 * Reads an integer value of the format, or [default] if the format has no value for [key]. A value
 * stored as float (frame rates often are) is truncated.
 */
fun MediaFormat.getIntOrDefault(key: String, default: Int): Int {
    if (!containsKey(key)) {
        return default
    }
    return try {
        getInteger(key)
    } catch (e: ClassCastException) {
        // getInteger throws ClassCastException when the entry holds a float, so 29.97 then becomes
        // 29.
        getFloat(key).toInt()
    }
}
