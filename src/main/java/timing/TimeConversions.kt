package timing

import java.util.concurrent.TimeUnit

/**
 * Converts this duration from the unit [from] to the unit [to], e.g. 5L.convert(SECONDS,
 * MILLISECONDS) gives 5000.
 */
fun Long.convert(from: TimeUnit, to: TimeUnit): Long = to.convert(this, from)

/**
 * Converts this duration from the unit [from] to the unit [to] as Long, so large results do not
 * overflow an Int.
 */
fun Int.convertToLong(from: TimeUnit, to: TimeUnit): Long = to.convert(this.toLong(), from)
