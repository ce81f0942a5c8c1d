/*
 * Holds one value that inject makes on the first read, that release or an invalidate check drops,
 * and that the next read makes again. Every access is synchronized on the instance, so inject,
 * invalidate and destroy run under that lock.
 */
package ly.img.android.pesdk.utils

import kotlin.reflect.KProperty

/**
 * A lazy value that can be released and made again. [inject] makes the value on first use;
 * [invalidate] may ask for a new one on a later read, and [destroy] disposes of a released value.
 */
class LazyValue<T>(
    private val invalidate: ((T?) -> Boolean)? = null,
    private val destroy: ((T) -> Unit)? = null,
    private val inject: () -> T
) {
    private var current: T? = null
    /**
     * Kept apart from current because T may be nullable, so a null current can still be a made
     * value.
     */
    private var initialized = false

    val isNotInitialized: Boolean
        @Synchronized get() = !initialized

    /**
     * The value if one was made, without making it.
     */
    val orNull: T?
        @Synchronized get() = if (initialized) current else null

    val value: T
        @Synchronized get() {
            // invalidate sees the current value; true makes this read release it, passing it to
            // destroy, and build a new one.
            if (initialized && invalidate?.invoke(current) == true) {
                release()
            }
            if (!initialized) {
                current = inject()
                initialized = true
            }
            @Suppress("UNCHECKED_CAST")
            return current as T
        }

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T = value

    /**
     * Drops the value; the next read makes a new one. [quiet] skips [destroy].
     */
    @JvmOverloads
    @Synchronized
    fun release(quiet: Boolean = false) {
        if (initialized) {
            val old = current
            // State is cleared before destroy runs, and a null old value never reaches destroy.
            initialized = false
            current = null
            if (!quiet && old != null) {
                destroy?.invoke(old)
            }
        }
    }

    /**
     * Drops the value after handing it to [block] instead of [destroy].
     */
    @Synchronized
    fun reset(block: (T) -> Unit) {
        val old = orNull
        release(true)
        if (old != null) {
            block(old)
        }
    }
}
