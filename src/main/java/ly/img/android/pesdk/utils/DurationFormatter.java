/*
 * Formats an elapsed time for display after cutting it to whole seconds with TimeUnit.toSeconds,
 * so 1999 milliseconds show as 0:01.
 */
package ly.img.android.pesdk.utils;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Writes a duration as minutes and seconds, with hours in front when there are any: 65 seconds
 * give "1:05", 3725 seconds "1:02:05".
 */
public final class DurationFormatter {

    private DurationFormatter() {
    }

    public static String format(long duration, TimeUnit unit) {
        long seconds = unit.toSeconds(duration);
        long hours = seconds / 3600;
        long minutes = (seconds / 60) % 60;
        if (hours > 0) {
            // Hours are not wrapped, so 100 hours give 100:00:00; Locale.US keeps the digits
            // ASCII.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds % 60);
    }
}
