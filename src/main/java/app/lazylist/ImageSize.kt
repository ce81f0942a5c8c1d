/*
 * Holds an image's stored size, a rotation and a bitmap config, and exposes as width and height
 * the size the image shows once the rotation is applied. The public constructors derive the shown
 * size from the stored one. The parcel path passes all six stored values to the private
 * constructor without working them out again, so writeToParcel and the parcel constructor must
 * keep the same field order.
 */
package app.lazylist

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

class ImageSize : Parcelable {

    val realWidth: Int
    var realHeight: Int
    @JvmField val width: Int
    @JvmField val height: Int
    val rotation: Int
    val config: Bitmap.Config

    constructor(
        realWidth: Int,
        realHeight: Int,
        config: Bitmap.Config,
        rotation: Int
    ) {
        this.realWidth = realWidth
        this.realHeight = realHeight
        this.rotation = rotation
        // A rotation by 90 or 270 degrees swaps the visible width and height.
        if (rotation % 180 == 90) {
            this.width = realHeight
            this.height = realWidth
        } else {
            this.width = realWidth
            this.height = realHeight
        }
        this.config = config
    }

    /**
     * Reads five ints and the config in the order writeToParcel writes them, so the stored width
     * and height are restored as they are and not derived again from the rotation.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readSerializable() as Bitmap.Config
    )

    private constructor(
        realWidth: Int,
        realHeight: Int,
        width: Int,
        height: Int,
        rotation: Int,
        config: Bitmap.Config
    ) {
        this.realWidth = realWidth
        this.realHeight = realHeight
        this.width = width
        this.height = height
        this.rotation = rotation
        this.config = config
    }

    @JvmOverloads
    constructor(realWidth: Int, realHeight: Int, rotation: Int = 0) : this(
        realWidth,
        realHeight,
        Bitmap.Config.ARGB_8888,
        rotation
    )


    /**
     * Uses the shown size, so EMPTY and any size with a zero or negative side count as empty.
     */
    fun isEmpty(): Boolean {
        return width <= 0 || height <= 0
    }


    override fun describeContents(): Int {
        return 0
    }


    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(realWidth)
        dest.writeInt(realHeight)
        dest.writeInt(width)
        dest.writeInt(height)
        dest.writeInt(rotation)
        dest.writeSerializable(config)
    }

    /**
     * Only the shown size and config are compared, so a stored 100x200 at rotation 90 equals a
     * stored 200x100 at rotation 0, and hashCode uses the same three fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as ImageSize

        if (width != other.width) return false
        if (height != other.height) return false
        if (config != other.config) return false

        return true
    }

    override fun hashCode(): Int {
        var result = width
        result = 31 * result + height
        result = 31 * result + config.hashCode()
        return result
    }


    override fun toString(): String {
        return "ImageSize(width=$width, height=$height, realWidth=$realWidth, realHeight=$realHeight, rotation=$rotation, config=$config)"
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ImageSize> {
            override fun createFromParcel(parcel: Parcel): ImageSize {
                return ImageSize(parcel)
            }

            override fun newArray(size: Int): Array<ImageSize?> {
                return arrayOfNulls(size)
            }
        }

        @JvmField val EMPTY = ImageSize(0, 0)

    }
}
