/*
 * Makes the value that a settings property keeps for a later revert, chosen by its revert
 * strategy. The choices are nothing, the value itself, a copy, one save state per settings object
 * of a list, or the value inside a ValueHolder.
 */
package ly.img.android.pesdk.backend.model.state.manager

import android.os.Parcel
import android.os.Parcelable
import app.state2.ValueHolder
import ly.img.android.pesdk.backend.model.constant.RevertStrategy

/**
 * Takes the backups [ImglySettings] reverts its properties to, by their [RevertStrategy].
 */
object RevertHelper {

    /**
     * One entry of a settings list backup: the settings object and its state at that time. Entries
     * of the same object in equal states are equal.
     */
    class ListItem<T : Settings<*>>(@JvmField val layerSettings: T) {
        /**
         * Taken when the item is made, so it holds the state at backup time.
         */
        @JvmField
        val savedState: Settings.SaveState? = layerSettings.createSaveState()

        override fun equals(other: Any?) =
            other is ListItem<*> && layerSettings === other.layerSettings && savedState == other.savedState

        /**
         * Identity hash of the settings object, which agrees with equals because equal items hold
         * the same object.
         */
        override fun hashCode() = System.identityHashCode(layerSettings)
    }

    @JvmStatic
    fun backupValue(value: Any?, strategy: RevertStrategy): Any? = when (strategy) {
        RevertStrategy.NONE -> null
        RevertStrategy.PRIMITIVE -> value
        RevertStrategy.CLONE_REVERT -> cloneValue(value)
        // The value must be a list of Settings, or the casts throw.
        RevertStrategy.SETTINGS_LIST_REVERT -> (value as List<*>).map { ListItem(it as Settings<*>) }
        // A value that is not a ValueHolder, including null, backs up as null.
        RevertStrategy.REVERTIBLE_INTERFACE -> (value as? ValueHolder<*>)?.value
    }

    /**
     * A copy that shares no state with the value: parcelables go through a parcel, collections
     * are copied into a new one of the same class.
     */
    @JvmStatic
    fun cloneValue(value: Any?): Any? = when (value) {
        is Parcelable -> {
            val parcel = Parcel.obtain()
            try {
                parcel.writeParcelable(value, 0)
                // Rewinds so the read starts at the value just written.
                parcel.setDataPosition(0)
                parcel.readParcelable<Parcelable>(value.javaClass.classLoader)
            } finally {
                // Returns the parcel even when reading throws.
                parcel.recycle()
            }
        }
        is Collection<*> -> {
            // The collection's class needs a public no-argument constructor; addAll puts the same
            // element objects into the new collection.
            @Suppress("UNCHECKED_CAST")
            (value.javaClass.newInstance() as MutableCollection<Any?>).also { it.addAll(value) }
        }
        else -> value
    }
}
