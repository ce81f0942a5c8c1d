package ly.img.android.pesdk.backend.model.state.manager

import android.os.Parcel
import android.os.Parcelable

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
     * The values of a settings object at one point, one entry for each of its properties.
     */
    class SaveState(@JvmField val values: Array<Any?>)

    override fun describeContents() = 0
}
