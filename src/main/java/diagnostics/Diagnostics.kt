package diagnostics

/**
 * Describes where the code runs, for log messages about calls made in the wrong place.
 */
object Diagnostics {

    /**
     * The thread and the call stack of the caller of [describe].
     */
    @JvmStatic
    fun describe(): String =
        "Thread: ${Thread.currentThread().name}\n" +
            Thread.currentThread().stackTrace.drop(3).joinToString("\n") { "  at $it" }
}
