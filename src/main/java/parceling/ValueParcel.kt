/*
 * Values go through Parcel.writeValue and readValue; read resolves classes with the value class's
 * loader, or this object's own loader when no class is given.
 */
package parceling

import android.os.Parcel

/**
 * Writes a settings value of the given class into a parcel and reads it back.
 */
object ValueParcel {
    @JvmStatic
    fun write(dest: Parcel, value: Any?, valueClass: Class<*>?) {
        dest.writeValue(value)
    }

    @JvmStatic
    fun read(parcel: Parcel, valueClass: Class<*>?): Any? =
        parcel.readValue(valueClass?.classLoader ?: ValueParcel::class.java.classLoader)
}
