/*
 * A Kotlin property delegate: each assignment wraps the new value in a fresh WeakReference, so
 * assigning null clears it.
 */
package delegates

import java.lang.ref.WeakReference
import kotlin.reflect.KProperty

/**
 * A property whose value is held weakly: it reads as null once the value is collected.
 */
class FlipTarget<T>(private var reference: WeakReference<T>) {

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T? = reference.get()

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        reference = WeakReference(value)
    }
}
