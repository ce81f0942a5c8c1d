package ly.img.android.pesdk.backend.model.state.manager

import android.os.Parcel
import android.util.Log
import ly.img.android.EditorMode
import ly.img.android.pesdk.utils.ObservableCallbacks
import parceltracking.ParcelTracker
import app.state2.StateChangeListener
import app.state2.StateHandler
import app.state2.StateHandler2
import app.state2.StateModelProvider
import java.lang.ref.WeakReference
import kotlin.concurrent.withLock
import kotlin.reflect.KClass

/**
 * Base class of a state model that can be attached to a state handler and notifies listeners about its changes.
 */
abstract class StateHolder<EventEnum : Enum<*>> {

    /**
     * internal stateRef
     */
    private var stateRef = WeakReference<StateModelProvider?>(null)

    /**
     * return parent
     */
    open fun getParent() = stateRef.get()

    /**
     * has settings attached to a [StateHandler2]
     */
    open fun hasSettings() = getParent() is StateHandler2

    /**
     * return associated [StateHandler2] if there is one
     */
    open fun getSettings() = getParent() as? StateHandler2

    /**
     * Set when attached through [attachToStateHandler]
     */
    private var frozen = false

    /**
     * internal attached flag
     */
    private var attached = false

    /**
     * A frozen Settings object can not fire any listener events
     */
    open fun isFrozen() = false

    /**
     * Get the Config which attached the [StateHolder]
     */
    fun getConfig(): EditorMode {
        // If config was never set and there is no parent, this throws a NullPointerException.
        return if (config != EditorMode.UNKNOWN) config else getParent()!!.product
    }

    /**
     * internal config flag to determine that the Settings is locked to a config.
     */
    @JvmField
    var config = EditorMode.UNKNOWN

    class DetachedStateException : StateNotAttachedException()

    /**
     * This will run onAttachedToStateHandler
     *
     * @see StateHolder.onAttached
     */
    open fun attachToStateHandler(stateHandler: StateModelProvider) {
        /**
         * `it` is the previous config. A holder already locked to one editor mode cannot attach to
         * another. Note that config is overwritten before the throw.
         */
        config.also {
            config = stateHandler.product
            if (it != EditorMode.UNKNOWN && config != it) {
                throw IllegalArgumentException("Mixed Settings, found $it Settings in ${this.config} config")
            }
        }

        frozen = true
        /**
         * Held weakly so the holder does not keep its handler alive. getParent can return null
         * once the handler is collected.
         */
        stateRef = WeakReference(stateHandler)
        attached = true
        onAttached()
    }

    /**
     * Attaches this state to the given [StateHandler2] and registers it there.
     *
     * @see StateHolder.onAttached
     */
    open fun bindToStateHandler(stateHandler: StateHandler2) {
        config.also {
            config = stateHandler.product
            if (it != EditorMode.UNKNOWN && config != it) {
                throw IllegalArgumentException("Mixed Settings, found $it Settings in ${this.config} config")
            }
        }

        stateRef = WeakReference(stateHandler)
        attached = true
        onAttached()
        // Registered after onAttached, so onAttached runs before the tracker knows this holder.
        stateHandler.eventRegistry.register(this)
    }

    /**
     * Listeners that are notified about state changes.
     */
    private var callbacks = SettingsCallbacks()

    /**
     * This will run after the [StateHolder] was attach to an [StateHandler2]
     */
    open fun onAttached() {}

    /**
     * Add an listener to this Settings object.
     *
     * @param listener Listener for listen to event
     * @see [StateHolder.removeCallback]
     */
    @Synchronized
    open fun addCallback(listener: StateChangeListener) {
        // A frozen holder ignores additions with a warning, while removeCallback throws.
        if (isFrozen()) {
            Log.w("Settings", "${this::class.java.name} Object is frozen and can not have an callback")
            return
        }
        callbacks.add(listener)
    }

    /**
     * Remove a single callback
     *
     * @see [StateHolder.addCallback]
     */
    @Synchronized
    open fun removeCallback(listener: StateChangeListener) {
        if (isFrozen()) {
            throw RuntimeException("${this::class.java.name} is frozen and can not have an callback")
        }
        // Besides this object's monitor, removal also takes the callback list's own lock.
        callbacks.lock.lock()
        callbacks.callbacks.remove(listener)
        callbacks.lock.unlock()
    }

    internal class SettingsCallbacks : ObservableCallbacks<StateChangeListener>()

    open fun notifyStateChange(event: String?, forceOnWorker: Boolean) {
        if (isFrozen()) {
            return
        }
        /**
         * Without a StateHandler2 parent, listeners are not called either. A null event skips
         * dirty marking but still reaches listeners.
         */
        val stateHandler = getSettings() ?: return

        event?.let {
            stateHandler.eventRegistry.markDirty(it, forceOnWorker)
        }

        callbacks.forEach {
            it.onStateChangeEvent(event)
        }
    }

    /**
     * Check if the settings registered under the given name are dirty.
     */
    open fun isSettingDirty(setting: String?): Boolean {
        val ref = stateRef.get()
        // Throws only if this holder was never attached. If the handler was collected after
        // attaching, the result is false.
        if (ref == null && !attached) {
            throw DetachedStateException()
        }
        return (ref as? StateHandler2)?.getStateByName(setting, StateHolder::class.java)?.let { settings ->
            if (settings is Settings<*>) {
                settings.isDirty
            } else {
                false
            }
        } ?: false
    }

    constructor()

    /**
     * Restore the state from a [Parcel].
     *
     * @param in the parcel
     */
    constructor(`in`: Parcel?) {
        `in`?.also {
            // The parcel must start with the class that wrote it
            val currentClass = javaClass
            // The first value must be the writing class. A mismatch means an earlier reader
            // consumed too few or too many values.
            val parcelClass = it.readSerializable() as Class<*>
            if (parcelClass != currentClass) {
                ParcelTracker.lock.withLock {
                    throw RuntimeException("Parcel Series is broken $parcelClass != $currentClass, maybe an issue in ${ParcelTracker.threadClasses[Thread.currentThread()]}")
                }
            }
            ParcelTracker.lock.withLock {
                // Records the last class read on this thread, so a later mismatch message can name
                // the likely culprit.
                ParcelTracker.threadClasses[Thread.currentThread()] = currentClass
            }
            config = it.readSerializable() as EditorMode
        }
    }

    /**
     * do not use any more
     */
    @Deprecated("deprecated, use constructor without parameter")
    constructor(eventEnumClass: Class<out Enum<*>>)

    /**
     * Find this Settings in if it's attached to an [StateHandler2] or create it.
     *
     * @param stateClass The StateClasses class we looking for
     * @return the Settings Instance
     */
    open fun <StateClass : StateHolder<*>> findState(stateClass: Class<StateClass>): StateClass {
        val state = stateRef.get()
        if (state == null && !attached) {
            throw DetachedStateException()
        }

        (state as? StateHandler2)?.let {
            return it.getStateModel(stateClass)
        }

        if (Settings::class.java.isAssignableFrom(stateClass)) {
            // Reached with state null when the holder was attached but its handler was collected,
            // which throws a NullPointerException.
            @Suppress("UNCHECKED_CAST")
            return state!!.getSettings(stateClass as Class<Settings<*>>) as StateClass
        }

        (state as? StateHandler)?.let {
            return it.findOrCreateSettings(stateClass)
        }

        return try {
            // Requires an accessible no-arg constructor. The reflection failures are rethrown
            // unchecked.
            stateClass.newInstance()
        } catch (e: IllegalAccessException) {
            throw RuntimeException(e)
        } catch (e: InstantiationException) {
            throw RuntimeException(e)
        }
    }

    open fun <StateClass : StateHolder<*>> findStateOf(stateClass: KClass<StateClass>): StateClass {
        return findState(stateClass.java)
    }

    /**
     * @suppress
     */
    @Deprecated("deprecated, use DetachedStateException")
    open class StateNotAttachedException :
        RuntimeException("This stateClass model must be attached to a StateHandler before you can call this action")

    open fun writeToParcel(parcel: Parcel, flags: Int) {
        /**
         * This order (class, then config) is exactly what the Parcel constructor reads back.
         */
        parcel.writeSerializable(javaClass)
        parcel.writeSerializable(config)
    }
}
