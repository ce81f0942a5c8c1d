/*
 * Serializable record of a keyed entry with lock and enable flags, a time span, a counter and free
 * text. It also has a helper that truncates a timestamp to local midnight or to the start of the
 * month.
 */
package app.state;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Locale;

public class DayKey implements Serializable {

    public String key;
    public String value;
    public String label;
    public int index;
    public boolean isLocked = false;
    public boolean isEnabled = false;
    public long startTime = 0;
    public long endTime = 0;
    public long duration = 0;
    public int count;
    public String tag;
    public String note;

    public DayKey() {
    }

    /**
     * In this short form the label mirrors the key and the entry starts enabled, while value stays
     * null.
     */
    public DayKey(String key) {
        this.key = key;
        label = key;
        isEnabled = true;
    }

    public DayKey(String key, String value, boolean isLocked, boolean isEnabled, boolean isLockEnabled, long startTime, long endTime, long duration, String label, long time, int count, String tag, String note) {
        this.key = key;
        this.value = value;
        this.isLocked = isLocked;
        this.isEnabled = isEnabled;
        this.startTime = startTime;
        this.duration = duration;
        this.label = label;
        this.endTime = endTime;
        this.count = count;
        this.tag = tag;
        this.note = note;
    }

    /**
     * Uses the default time zone. With isMonth the day also becomes 1, so a time on the 17th at
     * 15:30 yields the 1st at 00:00:00.000. The result is epoch milliseconds as a decimal string.
     */
    public final String toDayStart(long time, boolean isMonth) {
        Calendar i = Calendar.getInstance(Locale.ENGLISH);
        i.setTimeInMillis(time);
        i.set(Calendar.HOUR_OF_DAY,0);
        i.set(Calendar.MINUTE,0);
        i.set(Calendar.SECOND,0);
        i.set(Calendar.MILLISECOND,0);
        if (isMonth) {
            i.set(Calendar.DAY_OF_MONTH,1);
        }
        return String.valueOf(i.getTimeInMillis());
    }
}
