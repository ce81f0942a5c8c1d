/*
 * Declares what every parcelable settings model must provide: a dirty flag, a save state of its
 * values and a revert to one. It adds hooks for list setup, reverts and load completion.
 * saveInitState writes a fresh save state into the undo history that findState returns.
 */
package ly.img.android.pesdk.backend.model.state.manager

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.state.HistoryState

/**
 * Base of the parcelable state models a settings list carries into the editor. A [SaveState]
 * taken with [createSaveState] brings the settings back with [revertState].
 */
abstract class Settings<EventEnum : Enum<*>> : StateHolder<EventEnum>, Parcelable {

    constructor() : super()

    constructor(parcel: Parcel?) : super(parcel)

    abstract val isDirty: Boolean

    /**
     * False for settings that only live while the editor runs.
     */
    open fun isPersistent() = true

    /**
     * Runs once every settings of a list is attached, so it may look up the others.
     */
    open fun ensureDefaults() {}

    abstract fun createSaveState(): SaveState

    abstract fun revertState(saveState: SaveState)

    /**
     * Runs when the settings were brought back to a saved state, before the listeners hear of it.
     */
    open fun onSaveState(saveState: SaveState) {}

    /**
     * Runs once the source of the editor is loaded, or at once when bound after that.
     */
    open fun onLoadFinished() {}

    /**
     * Puts the current state into the first save point of the undo history, so undoing back to
     * the start keeps what was set while the editor loaded.
     */
    fun saveInitState() {
        // The first history level. Its save point at index 0 is written, or the current one when
        // that is null, keyed by the runtime class of these settings.
        val savePoints = findState(HistoryState::class.java).levels.get(0)
        // The entry is written while holding the lock of the save point list.
        synchronized(savePoints) {
            (savePoints.get(0) ?: savePoints.current()).states[javaClass] = createSaveState()
        }
    }

    /**
     * The values of a settings object at one point, one entry for each of its properties; states
     * of equal values are equal.
     */
    class SaveState(@JvmField val values: Array<Any?>) {
        /**
         * contentDeepEquals also compares nested arrays by their contents, and hashCode hashes the
         * same way, so equal states hash alike.
         */
        override fun equals(other: Any?) = other is SaveState && values.contentDeepEquals(other.values)

        override fun hashCode() = values.contentDeepHashCode()
    }

    /**
     * The parcelled data holds no file descriptors.
     */
    override fun describeContents() = 0
}
