/*
 * Value object for one text element: its text, frame, font asset, scale and offset flag. Its
 * constructor takes a defaults mask that can override the given scale and offset flag. Equality
 * and hashing cover all five fields, with the scale compared by its float bit pattern.
 */
package app.model;

import app.geometry.MultiRect;

import asset.FontAsset;

import kotlin.jvm.internal.Intrinsics;

public final class ObviLixElement {

    public final String text;
    public final MultiRect frame;
    public final FontAsset font;
    /**
     * Scale is the only field that can change after construction; it is also part of equals and
     * hashCode.
     */
    public float scale;
    public final boolean fixOffset;

    /**
     * Bit 8 of defaultsMask replaces the given scale with 1.0, and bit 16 forces fixOffset to
     * false. Example: mask 24 gives scale 1.0 and fixOffset false whatever was passed, while mask
     * 0 keeps both arguments.
     */
    public ObviLixElement(
            final String text, final MultiRect frame, final FontAsset font, final float scale,
            final boolean fixOffset, int defaultsMask
    ) {
        super();
        // A null text, frame or font makes the constructor throw before any field is set.
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(frame, "frame");
        Intrinsics.checkNotNullParameter(font, "font");
        float actualScale;
        if ((defaultsMask & 8) != 0) {

            actualScale = 1.0F;
        } else {

            actualScale = scale;
        }

        boolean actualFixOffset = fixOffset;
        if ((defaultsMask & 16) != 0) {

            actualFixOffset = false;
        }
        this.text = text;
        this.frame = frame;
        this.font = font;
        this.scale = actualScale;
        this.fixOffset = actualFixOffset;
    }

    @Override
    public boolean equals(final Object other) {
        if (this != other) {
            if (other instanceof ObviLixElement) {
                ObviLixElement element = (ObviLixElement) other;
                // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, in line
                // with floatToIntBits in hashCode.
                if (Intrinsics.areEqual(this.text, element.text) && Intrinsics.areEqual(this.frame, element.frame) && Intrinsics.areEqual(this.font, element.font) && Float.compare(this.scale, element.scale) == 0 && this.fixOffset == element.fixOffset) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        String text = this.text;
        int result = (text != null ? text.hashCode() : 0) * 31;
        MultiRect frame = this.frame;
        result = (result + (frame != null ? frame.hashCode() : 0)) * 31;
        FontAsset font = this.font;
        result = (result + (font != null ? font.hashCode() : 0)) * 31;
        result = (Float.floatToIntBits(this.scale) + result) * 31;
        // The boolean adds 1 when true and 0 when false.
        int fixOffsetHash = this.fixOffset ? 1 : 0;
        return result + fixOffsetHash;
    }

    @Override
    public String toString() {
        return "ObviLixElement(text=" + this.text + ", frame=" + this.frame + ", font=" + this.font + ", scale=" + this.scale + ", fixOffset=" + this.fixOffset + ")";
    }

}
