/*
 * Holds the settings of a text sticker: the string, an optional font asset, a text color, a
 * background color and an optional alignment. All fields are public and mutable, and it is
 * parcelable without an AssetItem parent, so the parcel carries only these five values in a fixed
 * order: text, font, color, background color, alignment ordinal. equals and hashCode both cover
 * all five fields and treat null text, font and alignment as ordinary values.
 */
package asset;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;

public class TextStickerConfig implements Parcelable {
    public static final Creator<TextStickerConfig> CREATOR = new Creator<TextStickerConfig>() {
        @Override
        public TextStickerConfig createFromParcel(Parcel in) {
            return new TextStickerConfig(in);
        }

        @Override
        public TextStickerConfig[] newArray(int size) {
            return new TextStickerConfig[size];
        }
    };
    public String text;
    /**
     * May be null, in which case getTypeface falls back to the platform default typeface.
     */
    public FontAsset font;
    public int color;
    public int backgroundColor;
    public Paint.Align align;

    public TextStickerConfig(Parcel source) {
        text = source.readString();
        font = source.readParcelable(FontAsset.class.getClassLoader());
        color = source.readInt();
        backgroundColor = source.readInt();
        int readAlign = source.readInt();
        // -1 marks a missing alignment; any other value indexes Paint.Align by ordinal, matching
        // writeToParcel.
        align = readAlign == -1 ?
                null
                : Paint.Align.values()[readAlign];
    }

    public TextStickerConfig(String text, Paint.Align align, FontAsset font, int color, int
            backgroundColor) {
        this.text = text;
        this.color = color;
        this.font = font;
        this.backgroundColor = backgroundColor;
        this.align = align;
    }


    public Typeface getTypeface() {
        // Returns Typeface.DEFAULT when no font asset is set and otherwise asks the font asset for
        // its typeface.
        return font == null ? Typeface.DEFAULT : font.getTypeface();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || TextStickerConfig.class != o.getClass()) return false;

        TextStickerConfig config = (TextStickerConfig) o;

        if (color != config.color) return false;
        if (backgroundColor != config.backgroundColor) return false;
        if (text != null ? !text.equals(config.text) : config.text != null) return false;
        if (font != null ? !font.equals(config.font) : config.font != null) return false;
        // Enum constants are singletons, so == compares alignments correctly, including when both
        // are null.
        return align == config.align;
    }

    @Override
    public int hashCode() {
        int result = text != null ? text.hashCode() : 0;
        result = 31 * result + (font != null ? font.hashCode() : 0);
        result = 31 * result + color;
        result = 31 * result + backgroundColor;
        result = 31 * result + (align != null ? align.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "TextStickerConfig{" +
                "text='" + text + '\'' +
                ", font=" + font +
                ", color=" + color +
                ", backgroundColor=" + backgroundColor +
                ", align=" + align + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeParcelable(font, flags);
        dest.writeInt(color);
        dest.writeInt(backgroundColor);
        // A null alignment cannot be written as an ordinal, so -1 stands in for it and the parcel
        // constructor maps it back to null.
        dest.writeInt(align == null ? -1 : align.ordinal());
    }
}
