/*
 * Holds only static filters; the private constructor blocks instances.
 */
package textinput;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filters of the text tool's input field.
 */
public final class TextInputFilters {
    private TextInputFilters() {
    }

    /**
     * Keeps what a text layer can draw: line breaks stay, other control characters (tabs, form
     * feeds, escape codes) are dropped.
     */
    public static final InputFilter DEFAULT = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Stays null until the first dropped character, so input with nothing to drop costs no
            // copy.
            StringBuilder kept = null;
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                // Control characters are U+0000 to U+001F and U+007F to U+009F; only line feed is
                // kept, so a carriage return is dropped.
                boolean drop = Character.isISOControl(c) && c != '\n';
                if (drop && kept == null) {
                    // The first drop copies everything kept before it, and later kept characters
                    // are appended; e.g. "a\tb" gives "a", then "ab".
                    kept = new StringBuilder(source.subSequence(start, i));
                } else if (!drop && kept != null) {
                    kept.append(c);
                }
            }
            // null keeps the input as it is.
            return kept;
        }
    };
}
