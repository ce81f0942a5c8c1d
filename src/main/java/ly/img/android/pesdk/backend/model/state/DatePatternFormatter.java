/*
 * Turns a regex match into the current date and time, formatted with the pattern in the match's
 * first capturing group and the save settings' default locale; a match with no capturing group
 * yields an empty string.
 */
package ly.img.android.pesdk.backend.model.state;

import java.text.SimpleDateFormat;
import java.util.Date;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.text.MatchResult;

/**
 * Formats the current date with the pattern of the match's second group value.
 */
public final class DatePatternFormatter extends Lambda implements Function1 {
    public static final DatePatternFormatter INSTANCE = new DatePatternFormatter();

    /**
     * Group values hold the whole match at index 0, so index 1 exists only when the pattern
     * captured a group.
     */
    final String invoke(MatchResult it) {
        String formatDate;

        if (it.getGroupValues().size() > 1) {
            String dateFormatPattern = (String) it.getGroupValues().get(1);
            formatDate = new SimpleDateFormat(dateFormatPattern, SaveSettings.defaultLocale).format(new Date());
        } else {
            formatDate = "";
        }

        return formatDate;
    }

    @Override
    public Object invoke(Object p1) {
        return this.invoke((MatchResult) p1);
    }

    public DatePatternFormatter() {
        // Arity 1 tells the Kotlin lambda base that this function takes one argument.
        super(1);
    }
}
