/*
 * Holds a mutable float width and height, built directly or from an ImageSize's sizes, with
 * equality and hashing on both values.
 */
package app.model

import app.lazylist.ImageSize

class SizeValue(@JvmField var width: Float, @JvmField var height: Float) {

    constructor(size: ImageSize) : this(size.width.toFloat(), size.height.toFloat())

    /**
     * Width divided by height; a zero height gives Infinity, or NaN when width is also zero,
     * rather than throwing.
     */
    @get:JvmName("aspectRatio")
    val aspectRatio: Float
        get() = width / height

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as SizeValue

        if (width != other.width) return false
        if (height != other.height) return false

        return true
    }

    /**
     * Combines both fields in the same order equals compares them.
     */
    override fun hashCode(): Int {
        var result = width.hashCode()
        result = 31 * result + height.hashCode()
        return result
    }

    override fun toString(): String {
        return "SizeValue{ width=" + width + ", height=" + height + " }"
    }
}
