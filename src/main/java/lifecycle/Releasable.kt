/*
 * A single-method contract for freeing held resources on demand.
 */
package lifecycle

/**
 * Something that holds resources until [release] is called.
 */
interface Releasable {
    fun release()
}
