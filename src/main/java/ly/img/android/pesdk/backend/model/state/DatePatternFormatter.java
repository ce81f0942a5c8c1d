package ly.img.android.pesdk.backend.model.state;

import java.text.SimpleDateFormat;
import java.util.Date;

import q3.l_2;

import r3.i_2;

import x3.c_2;

/**
 * Formats the current date with the pattern of the match's second group value.
 */
public final class DatePatternFormatter extends i_2 implements l_2 {
    public static final DatePatternFormatter INSTANCE = new DatePatternFormatter();

    final String invoke(c_2 it) {
        String formatDate;

        // With fewer than two entries the result is an empty string.
        if (it.a().size() > 1) {
            String dateFormatPattern = (String) it.a().get(1);
            // A new SimpleDateFormat is created on each call because instances are not safe to
            // share between threads. An invalid pattern throws IllegalArgumentException.
            formatDate = new SimpleDateFormat(dateFormatPattern, SaveSettings.defaultLocale).format(new Date());
        } else {
            formatDate = "";
        }

        return formatDate;
    }

    @Override
    public Object invoke(Object p1) {
        return this.invoke((c_2) p1);
    }

    public DatePatternFormatter() {
        super(1);
    }
}
