/*
 * Makes the letter spacing of a word line adjustable through a public field instead of the base
 * class's fixed 0.
 */
package textlayout;

import app.text.ObviLixAttributes;
import app.text2.StringList;

/**
 * A word line whose letters are set tracking ems apart; negative values set them tighter.
 */
public class WordRow extends WordLayout {
    /**
     * Starts at 0. Set it before the elements are first fetched, because layout fixes the row
     * height from the spacing in force at that moment.
     */
    public float tracking;

    public WordRow(StringList text, float width, ObviLixAttributes attributes) {
        super(text, width, attributes);
    }

    @Override
    public float getLetterSpacing() {
        return tracking;
    }
}
