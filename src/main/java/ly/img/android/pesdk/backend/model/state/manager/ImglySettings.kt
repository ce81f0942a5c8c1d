/*
 * Manages a settings model's delegated properties. Each ValueProperty adds itself to properties in
 * declaration order, and that index links it to its slot in parcels and save states. Parcelled
 * SavedValue entries are read back into savedValues and handed to the property with the same
 * index. createSaveState keeps one backup per property, and revertState returns them by index,
 * each applying its RevertStrategy. onAttached sets each property's licence state, which decides
 * whether reads give the value or the default and whether writes are kept, announced or ignored.
 */
package ly.img.android.pesdk.backend.model.state.manager

import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import ly.img.android.ToolType
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import parceling.ValueParcel
import app.state2.ValueHolder
import kotlin.reflect.KProperty

/**
 * @suppress
 */
abstract class ImglySettings : Settings<Enum<*>> {

    /**
     * Order of registration is the index used by createSaveState, revertState and writeToParcel,
     * so all three must see the same list.
     */
    val properties = arrayListOf<ManagedProperty<*>>()
    /**
     * Slots filled from a Parcel; each is set back to null once the property at that index has
     * taken its value.
     */
    private var savedValues = arrayListOf<SavedValue?>()
    /**
     * Becomes true once any registered property uses a RevertStrategy other than NONE.
     */
    private var hasRevertible = false

    /**
     * Computed once on first access, so it holds the isPersistent flags of only the properties
     * registered by then.
     */
    val dirtyFlags by lazy {
        properties.map { it.isPersistent }.toTypedArray()
    }

    /**
     * True as soon as one property reports dirty; with no properties it is false.
     */
    override val isDirty: Boolean
        get() = properties.firstOrNull { it.isDirty } != null

    constructor()

    constructor(parcel: Parcel?) : super(parcel) {
        if (parcel != null) {
            val classLoader = SavedValue::class.java.classLoader

            // Reads the count and entries in the same order that writeToParcel writes them, after
            // the superclass has read its own header.
            val size = parcel.readInt()
            for (i in 0 until size) {
                savedValues.add(parcel.readParcelable(classLoader))
            }

            properties.forEachIndexed { index, managedProps ->
                // this will nullify the saved entry and restore the value
                managedProps.restore(savedValues[index]!!)
                savedValues[index] = null
            }
        }
    }

    /**
     * Runs on attach and moves every property out of its initial licence state, so from here on
     * writes are either announced or ignored.
     */
    override fun onAttached() {
        properties.forEach {
            it.reset()
        }
    }

    open fun isEditable() = true

    /**
     * By default the toolType is not checked; every feature follows isEditable.
     */
    open fun isFeatureEnabled(toolType: ToolType?) = isEditable()

    interface ManagedProperty<T> {
        fun readValue(thisRef: Settings<*>?, property: KProperty<*>): T?
        fun writeValue(thisRef: Settings<*>?, property: KProperty<*>, t: T?)
        fun backup(): Any?
        fun revertTo(backup: Any?): Boolean
        fun reset()
        fun restore(settingsList: SavedValue)
        val isDirty: Boolean
        val value: T?
        val persistentClass: Class<*>?
        val isPersistent: Boolean

        // Unchecked cast, so a property whose read yields null is returned as null even for a
        // non-null T.
        @Suppress("UNCHECKED_CAST")
        operator fun getValue(thisRef: Settings<*>?, property: KProperty<*>): T = readValue(thisRef, property) as T

        operator fun setValue(thisRef: Settings<*>?, property: KProperty<*>, value: T?) = writeValue(thisRef, property, value)
    }

    inner class ValueProperty<T> internal constructor(
        default: T?,
        override val persistentClass: Class<*>?,
        val revertStrategy: RevertStrategy,
        override val isPersistent: Boolean,
        val dependentKeys: Array<String>,
        val requirement: ToolType?,
        private val beforeRead: (() -> Unit)? = null,
        private val afterRead: (() -> Unit)? = null,
        private val beforeRevert: (() -> Unit)? = null,
        private val afterRevert: (() -> Unit)? = null) : ManagedProperty<T> {

        /**
         * The setter is private, so outside code changes the value only through writeValue,
         * restore, revertTo or reset.
         */
        override var value = default
            private set
        private val defaultValue = default
        /**
         * 3 means not yet attached, 1 means the feature is enabled and 2 means it is disabled;
         * reset chooses between 1 and 2.
         */
        private var licenceState = 3

        /**
         * properties.size before the add is this property's own index, so the third declared
         * property takes savedValues[2].
         */
        init {
            // find and assign saved state
            savedValues.getOrNull(properties.size)?.let {
                restore(it)
                savedValues[properties.size] = null
            }

            properties.add(this)
            hasRevertible = hasRevertible || revertStrategy != RevertStrategy.NONE
        }

        /**
         * A null persistentClass leaves the value unchanged. For a Collection class a fresh
         * instance is filled with the saved items: java.util.List becomes an ArrayList, and any
         * other class is built with its no-argument constructor.
         */
        override fun restore(savedValue: SavedValue) {
            val cls = persistentClass
            if (cls != null) {
                if (Collection::class.java.isAssignableFrom(cls)) {
                    val listClass = if (cls.name == "java.util.List")
                        ArrayList::class.java
                    else
                        cls as Class<Collection<*>>

                    value = (listClass.newInstance() as MutableCollection<*>).also {
                        (savedValue.value as? Collection<*>)?.let { srcList ->
                            @Suppress("UNCHECKED_CAST")
                            (it as MutableCollection<Any?>).addAll(srcList as Collection<Any?>)
                        }
                    } as T
                } else {
                    @Suppress("UNCHECKED_CAST")
                    value = savedValue.value as T
                }
            }
        }

        override fun backup(): Any? {
            // afterRead runs in finally, so the pair stays balanced even if the backup throws.
            beforeRead?.invoke()
            try {
                return RevertHelper.backupValue(value, revertStrategy)
            } finally {
                afterRead?.invoke()
            }
        }

        /**
         * With NONE nothing changes and no keys are notified. In every case afterRevert runs, and
         * the result is true.
         */
        override fun revertTo(backup: Any?): Boolean {
            beforeRevert?.invoke()
            try {
                val clonedBackup = if (revertStrategy == RevertStrategy.CLONE_REVERT) {
                    RevertHelper.cloneValue(backup)
                } else {
                    backup
                }

                // The current list is emptied and rebuilt from ListItem entries, each reverting
                // its own layer settings first; other entries are dropped.
                if (revertStrategy == RevertStrategy.SETTINGS_LIST_REVERT) {
                    @Suppress("UNCHECKED_CAST")
                    (value as MutableList<Settings<*>>).run {
                        clear()
                        (backup as List<*>).forEach { listItem ->
                            if (listItem is RevertHelper.ListItem<*>) {
                                listItem.savedState?.let {
                                    listItem.layerSettings.revertState(it)
                                }
                                add(listItem.layerSettings)
                            }
                        }
                    }
                } else if (revertStrategy == RevertStrategy.REVERTIBLE_INTERFACE) {
                    @Suppress("UNCHECKED_CAST")
                    (value as? ValueHolder<Any?>)?.let {
                        it.value = clonedBackup
                    }
                } else if (revertStrategy != RevertStrategy.NONE) {
                    @Suppress("UNCHECKED_CAST")
                    value = clonedBackup as T
                }
            } finally {
                afterRevert?.invoke()
            }

            // Notification happens after afterRevert, so listeners see the finished value.
            if (revertStrategy != RevertStrategy.NONE) {
                dependentKeys.forEach {
                    notifyStateChange(it, false)
                }
            }
            return true
        }

        /**
         * When disabled, the stored value is cleared, and reads fall back to the constructor
         * default.
         */
        override fun reset() {
            if (isFeatureEnabled(requirement)) {
                licenceState = 1
            } else {
                licenceState = 2
                value = null
            }
        }

        override fun readValue(thisRef: Settings<*>?, property: KProperty<*>): T? {
            return when (licenceState) {
                3, 1 -> value
                else -> defaultValue
            }
        }

        /**
         * Before attach (3) writes are stored silently; when enabled (1) they also notify every
         * dependent key; when disabled (2) they are only logged.
         */
        override fun writeValue(thisRef: Settings<*>?, property: KProperty<*>, t: T?) {
            when (licenceState) {
                1 -> {
                    value = t

                    dependentKeys.forEach {
                        notifyStateChange(it, false)
                    }
                }
                2 -> Log.i("IMGLY", "INFO: Your current licence, doesn't allow to edit ${thisRef!!.javaClass.simpleName}. Your changes are ignored")
                3 -> {
                    value = t
                }
            }
        }

        /**
         * Only enabled, persistent properties count, compared with the default by equals: a value
         * of 5 against a default of 0 is dirty.
         */
        override val isDirty: Boolean
            get() = when (licenceState) {
                1 -> isPersistent && defaultValue != value
                else -> false
            }

    }

    /**
     * The array index matches the property index, which revertState relies on.
     */
    override fun createSaveState() = SaveState(Array(properties.size) { properties[it].backup() })

    /**
     * Brings every property back to the saved state and tells the listeners.
     */
    override fun revertState(saveState: SaveState) {
        properties.forEachIndexed { index, property ->
            property.revertTo(saveState.values[index])
        }
        // Listeners get the generic STATE_REVERTED event in addition to each property's
        // dependent-key events.
        onSaveState(saveState)
        notifyStateChange(javaClass.simpleName + ".STATE_REVERTED", false)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeInt(properties.size)
        properties.forEach {
            dest.writeParcelable(SavedValue(it), 0)
        }
    }

    /**
     * @suppress
     */
    class SavedValue : Parcelable {

        val valueClass: Class<*>?
        val value: Any?

        constructor(parcel: Parcel) {
            valueClass = parcel.readSerializable() as? Class<*>
            value = ValueParcel.read(parcel, valueClass)
        }

        constructor(value: ManagedProperty<*>) {
            valueClass = value.persistentClass
            // Without a persistentClass no value is kept, so such a property is written as a null
            // value.
            this.value = if (valueClass != null) value.value else null
        }

        override fun describeContents() = 0

        /**
         * The class goes first because the reading constructor needs it to decode the value.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeSerializable(valueClass)
            ValueParcel.write(dest, value, valueClass)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<SavedValue> {
                override fun createFromParcel(source: Parcel): SavedValue {
                    return SavedValue(source)
                }

                // Used by the Parcelable framework for typed arrays; the entries start as null.
                override fun newArray(size: Int): Array<SavedValue?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
