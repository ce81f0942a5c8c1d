/*
 * put picks the kind of extra from the runtime value, while get picks it from type. So a value
 * comes back only if it was stored as the kind that type implies.
 */
package app.util

import android.content.Intent
import android.os.Parcelable
import java.io.Serializable
import kotlin.reflect.KClass

/**
 * Typed access to the extras of an Intent: Parcelable values are stored as parcelables, any other
 * (enums, strings, numbers) as serializables.
 */
object IntentExtras {

    /**
     * Stores [value] under [key]; null removes the extra.
     */
    @JvmStatic
    fun put(intent: Intent, key: String, type: KClass<*>, value: Any?) {
        when (value) {
            // Parcelable is tested before Serializable, so a value that is both is stored as a
            // parcelable, which is what get reads for such a type.
            null -> intent.removeExtra(key)
            is Parcelable -> intent.putExtra(key, value)
            is Serializable -> intent.putExtra(key, value)
            else -> throw IllegalArgumentException("A ${type.qualifiedName} can't be stored in an Intent")
        }
    }

    /**
     * The value stored under [key], or null if there is none or it is no [type].
     */
    @JvmStatic
    fun get(intent: Intent, key: String, type: KClass<*>): Any? {
        // Lets parcelables of the app's own classes be unparcelled with type's loader.
        intent.setExtrasClassLoader(type.java.classLoader)
        @Suppress("DEPRECATION")
        val value = if (Parcelable::class.java.isAssignableFrom(type.java)) {
            intent.getParcelableExtra<Parcelable>(key)
        } else {
            intent.getSerializableExtra(key)
        }
        // javaObjectType boxes primitives: for Int::class a stored Integer passes, while a value
        // of any other class gives null.
        return value?.takeIf { type.javaObjectType.isInstance(it) }
    }
}
