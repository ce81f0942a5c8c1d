/*
 * Declares the neighbour links that DataSourceArrayList sets on ListNode items after each change.
 */
package ly.img.android.pesdk.utils

/**
 * The neighbours of an item in a [DataSourceArrayList], read as properties.
 */
interface ListNeighbours {
    val next: Any?
    val previous: Any?

    fun setNext(next: Any?)

    fun setPrevious(previous: Any?)
}
