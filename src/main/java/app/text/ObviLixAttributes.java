/*
 * Holds a text style made of font, tint color, text color, alignment and line spacing, with
 * equality and hashing over all five fields. The constructor's bit mask replaces chosen arguments
 * with defaults, and DEFAULT is built with every handled bit set.
 */
package app.text;

import android.graphics.Paint;

import java.util.Objects;

import asset.FontAsset;

public final class ObviLixAttributes {

    /**
     * The fields are public and mutable, so changing one after the object is used as a hash key
     * changes its hashCode.
     */
    public FontAsset font;
    public int tintColor;
    public int textColor;
    public Paint.Align alignment;
    public float lineSpacing;

    // each set bit of defaults replaces the matching argument with its default value
    public ObviLixAttributes (FontAsset font, int tintColor, int textColor, Paint.Align alignment, float lineSpacing, int defaults) {
        // The order of the checks matters: bit 4 copies tintColor after bit 2 may have replaced
        // it, so defaults 6 gives both colors -1. Bit 1 is never checked, and font is always taken
        // as passed.
        if ((defaults & 2) != 0) {
            tintColor = -1;
        }
        if ((defaults & 4) != 0) {
            textColor = tintColor;
        }
        if ((defaults & 8) != 0) {
            alignment = Paint.Align.LEFT;
        }
        if ((defaults & 0x10) != 0) {
            lineSpacing = 1.0f;
        }
        this.font = font;
        this.tintColor = tintColor;
        this.textColor = textColor;
        this.alignment = alignment;
        this.lineSpacing = lineSpacing;
    }

    /**
     * 30 sets bits 2, 4, 8 and 16, which gives tint and text color -1, LEFT alignment and spacing
     * 1.0, whatever the 0 and null arguments say.
     */
    public static final ObviLixAttributes DEFAULT = new ObviLixAttributes(
            new FontAsset("",""), 0, 0, null, 0.0f, 30);

    public void setAlignment(Paint.Align alignment) {
        this.alignment = alignment;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ObviLixAttributes)) return false;
        ObviLixAttributes that = (ObviLixAttributes) o;
        // Float.compare makes a NaN spacing equal to itself and tells 0.0 from -0.0, in line with
        // floatToIntBits in hashCode.
        return Objects.equals(font, that.font) &&
                this.tintColor == that.tintColor &&
                this.textColor == that.textColor &&
                Objects.equals(alignment, that.alignment) &&
                Float.compare(lineSpacing, that.lineSpacing) == 0;
    }

    @Override
    public int hashCode() {
        int result = font != null ? font.hashCode() : 0;
        result = 31 * result + tintColor;
        result = 31 * result + textColor;
        result = 31 * result + (alignment != null ? alignment.hashCode() : 0);
        result = 31 * result + Float.floatToIntBits(lineSpacing);
        return result;
    }

    @Override
    public String toString() {
        return "ObviLixAttributes(" +
                "font=" + font +
                ", tintColor=" + tintColor +
                ", textColor=" + textColor +
                ", alignment=" + alignment +
                ", lineSpacing=" + lineSpacing +
                ')';
    }
}
