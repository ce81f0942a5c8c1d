package asset

import android.os.Parcel
import android.os.Parcelable

/**
 * An [AssetItem] that contains [ImageStickerConfig] children.
 */
class StickerCategory : ImageStickerConfig, AssetItem.Factory {

    /**
     * Gets the child stickers of this [StickerCategory].
     *
     * @return All [ImageStickerConfig]s this [StickerCategory] contains as child.
     */
    val stickers: List<ImageStickerConfig>

    /**
     * Creates a new instance of this [StickerCategory].
     *
     * @param id            The unique identifier of this [StickerCategory].
     * @param stickerAssets A [List] of [ImageStickerConfig]s that should be inserted; the first one provides the image source.
     * @param mode          The mode of this [StickerCategory].
     */
    constructor(id: String,
                stickerAssets: List<ImageStickerConfig>,
                mode: Int = 1) : super(id, stickerAssets.first().imageSource, mode) {
        // An empty stickerAssets has already thrown in the super call, since first() fails on an
        // empty list. The copy keeps later changes to the caller's list out of this category.
        stickers = List(stickerAssets.size) { stickerAssets[it] }
    }

    /**
     * Creates a new [StickerCategory] instance from the given [Parcel].
     *
     * @param source The [Parcel] that wraps this [StickerCategory] information.
     */
    constructor(source: Parcel) : super(source) {
        // Reads the list writeToParcel appends after the superclass fields.
        @Suppress("UNCHECKED_CAST")
        stickers = source.readArrayList(ImageStickerConfig::class.java.classLoader) as ArrayList<ImageStickerConfig>
    }

    /**
     * Throws IndexOutOfBoundsException outside 0 until count().
     */
    fun getSticker(index: Int) = stickers[index]

    /**
     * Factory index i maps to the sticker at position i.
     */
    override fun create(index: Int): AssetItem = getSticker(index)

    override fun count() = stickers.size

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other == null || javaClass != other.javaClass) {
            return false
        }

        val that = other as StickerCategory

        // Equality depends on the image source alone. Stickers and mode are not compared.
        return this.imageSource == that.imageSource
    }

    override fun hashCode(): Int {
        val result = imageSource.hashCode()
        return result
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)

        dest.writeList(stickers)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<StickerCategory> = object : Parcelable.Creator<StickerCategory> {

            override fun createFromParcel(source: Parcel) = StickerCategory(source)

            override fun newArray(size: Int) = arrayOfNulls<StickerCategory>(size)
        }
    }
}
