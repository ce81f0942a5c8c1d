/*
 * Turns a font into a Typeface from one of three sources: an app asset path, a local file, or an
 * external uri that is first copied to an internal file. The typeface getter drives this. A uri
 * whose scheme is not file goes through cacheExternalAsset, which stores the copied file and
 * clears the uri. The lock guards uri and file across isLocal, cacheExternalAsset and
 * writeToParcel. The parcel constructor reads the fields back in the same fixed order that
 * writeToParcel writes them.
 */
package asset

import android.graphics.Typeface
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import java.io.File
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock
import ly.img.android.pesdk.utils.ThreadUtils
import ly.img.android.pesdk.utils.i1_2
import ly.img.android.pesdk.utils.FileUriUtils

/**
 * An [AssetItem] to represent a font.
 */
open class FontAsset : AssetItem {

    /**
     * An android asset path to a font file.
     */
    val assetPath: String?

    var uri: Uri? = null
    var file: File? = null
    private var cached: Boolean = false
    private var offset: Float = 0.toFloat()
    private var scale: Float = 1.toFloat()

    var lock: Lock = ReentrantLock()

    /**
     * Creates a new [FontAsset] instance that sets the given [id] and [assetPath].
     */
    constructor(id: String, assetPath: String?) : super(id) {
        this.uri = null
        this.file = null
        this.assetPath = assetPath
    }

    /**
     * The font file that will be used by this [FontAsset].
     *
     * An external asset that was not loaded via [cacheExternalAsset] before is loaded in the background
     * when requested on the UiThread; until then [Typeface.DEFAULT] is returned.
     */
    open val typeface: Typeface
        get() {
            val uri = this.uri
            // A uri with any scheme other than file counts as external. On the main thread the
            // copy goes to a worker task and this call returns Typeface.DEFAULT, so only a call
            // made after the task has run gets the real font.
            if (!this.isLocal) {
                if (ThreadUtils.isMainThread()) {
                    Log.e(
                        "ImgLySdk",
                        "Please call FontAsset cacheExternalAsset() before you use external asset in main thread."
                    )

                    ThreadUtils.getWorker().addTask(object : ThreadUtils.WorkerThreadRunnable("font_loader" + System.identityHashCode(this)) {

                        override fun run() {
                            Log.e("ImgLySdk", "Preload FontAsset")
                            cacheExternalAsset()
                        }
                    })
                    return Typeface.DEFAULT
                }
                // Off the main thread the copy runs right here, and the caller waits until
                // copyToInternalUri returns.
                cacheExternalAsset()
            } else if (uri != null && "file" == uri.scheme) {
                val path = uri.path
                if (path != null) {
                    file = File(path)
                }
            }

            val assetPath = this.assetPath
            var typeface: Typeface? = null

            // An asset path takes precedence over any file. The typeface is looked up and stored
            // under the last path segment only, so fonts/Bold.ttf uses the key Bold.ttf.
            if (assetPath != null) {
                val cache = i1_2.a
                val name = assetPath.split("/").toTypedArray()
                val last = name[name.size - 1]
                typeface = cache[last]
                if (typeface == null) {
                    typeface = Typeface.createFromAsset(ly.img.android.SdkCore.getContext().assets, assetPath)
                    cache.put(last, typeface)
                }
            } else if (file != null) {
                val file = this.file
                val cache = i1_2.a
                val name = file!!.name
                // Any exception from reading the file is dropped here, and the result falls
                // through to Typeface.DEFAULT with the error log below.
                try {
                    typeface = cache[name] ?: Typeface.createFromFile(file).also { cache.put(name, it) }
                } catch (ignore: Exception) {
                }

            }
            if (typeface == null) {
                typeface = Typeface.DEFAULT
                Log.e("IMGLY", "Font loading error for asset with id: " + getVersionedId())
            }
            return typeface
        }

    /**
     * Stores the file copyToInternalUri returns for a non-local uri and clears uri. Returns false when the
     * asset is already local.
     */
    open fun cacheExternalAsset(): Boolean {
        val uri = this.uri
        // Returns true only after the copy has finished. If copyToInternalUri throws, the uri is
        // kept and finally still releases the lock.
        if (uri != null && !this.isLocal) {
            this.lock.lock()
            try {
                this.file = FileUriUtils.copyToInternalUri(uri)
                this.uri = null
                return true
            } finally {
                this.lock.unlock()
            }
        }
        return false
    }

    /**
     * Gets the type of this [AssetItem].
     *
     * @return the [FontAsset] class
     */
    final override fun getType(): Class<out AssetItem> = FontAsset::class.java

    /**
     * Checks if the font is local.
     *
     * @return `true` the font is local, `false` otherwise
     */
    open val isLocal: Boolean
        get() {
            this.lock.lock()
            try {
                val uri = this.uri
                // An asset with no uri counts as local, so an asset built only from an asset path
                // is not copied.
                return uri == null || uri.scheme == "file"
            } finally {
                this.lock.unlock()
            }
        }

    /**
     * Reads in the exact order that writeToParcel writes: superclass data, asset path, file, uri,
     * cached flag, offset, scale. Changing one side alone shifts every field that follows.
     */
    constructor(parcel: Parcel) : super(parcel) {
        assetPath = parcel.readString()
        this.file = parcel.readSerializable() as File?
        this.uri = parcel.readParcelable(Uri::class.java.classLoader)
        this.cached = parcel.readByte().toInt() != 0
        this.offset = parcel.readFloat()
        this.scale = parcel.readFloat()
    }

    override fun describeContents(): Int {
        return 0
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(assetPath)
        // File and uri are written under the same lock that cacheExternalAsset holds while it sets
        // them, so the parcel gets either both old values or both new ones.
        this.lock.lock()
        try {
            parcel.writeSerializable(this.file)
            parcel.writeParcelable(this.uri, flags)
        } finally {
            this.lock.unlock()
        }

        parcel.writeByte((if (cached) 1 else 0).toByte())
        parcel.writeFloat(this.offset)
        parcel.writeFloat(this.scale)
    }

    companion object {
        var defaultName: String? = null

        @JvmField
        val CREATOR: Parcelable.Creator<FontAsset> = object : Parcelable.Creator<FontAsset> {
            override fun createFromParcel(parcel: Parcel): FontAsset {
                return FontAsset(parcel)
            }

            override fun newArray(size: Int): Array<FontAsset?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Always returns Typeface.DEFAULT and skips the asset, file and uri lookup.
         */
        val DEFAULT: FontAsset = object : FontAsset("DEFAULT", "") {
            override val typeface: Typeface
                get() = Typeface.DEFAULT
        }
    }
}
