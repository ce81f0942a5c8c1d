/*
 * Renders text as plain uppercase lines with no background image. createLayout takes its alignment
 * from the picker inherited from TormeRex and builds a TextLayer with a null image, an empty rect
 * and null capInsets. It sets tinted and locked to fixed values instead of rolling for them.
 * Because supportsWordWrap is false for this class, TormeRex.addDecorations leaves the size of the
 * first result unchanged.
 */
package app.obvilix;

import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import app.geometry.MultiRect;
import app.layers.TextLayer;
import app.text2.StringList;
import app.text.ObviLixAttributes;
import textlayout.LayoutResult;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

/**
 * Plain multi-line design with no background image and uppercase text. Word wrap is off through
 * the instanceof test in TormeRex.supportsWordWrap.
 */
public class MultilineObviLix extends TormeRex {

    public static final List<String> FONTS = CollectionsKt.listOf("imgly_font_abril_fatface_regular");
    public static final Parcelable.Creator<MultilineObviLix> CREATOR = new Parcelable.Creator<MultilineObviLix>() {
        @Override
        public MultilineObviLix createFromParcel(Parcel source) {
            Intrinsics.checkNotNullParameter(source, "source");
            return new MultilineObviLix(source);
        }

        @Override
        public MultilineObviLix[] newArray(int size) {
            return new MultilineObviLix[size];
        }
    };

    public MultilineObviLix(Parcel source) {
        super(source);
    }

    public MultilineObviLix() {
        super("imgly_text_design_multiline", FONTS);
    }

    @Override
    public String transformText(String text) {
        // super.transformText is TormeRex's version, which lower-cases first, so "Hello" becomes
        // "hello" and then "HELLO".
        String upperCased = super.transformText(text).toUpperCase();
        Intrinsics.checkNotNullExpressionValue(upperCased, "(this as java.lang.String).toUpperCase()");
        return upperCased;
    }

    @Override
    public LayoutResult createLayout(StringList words, int index, float scale, ObviLixAttributes attributes) {
        Intrinsics.checkNotNullParameter(words, "words");
        Intrinsics.checkNotNullParameter(attributes, "attributes");

        // One of LEFT, CENTER or RIGHT from TormeRex.alignments, drawn again for each layout.
        Paint.Align align = (Paint.Align) alignment.pick();
        attributes.setAlignment(align);
        MultiRect rect = MultiRect.obtainEmpty();
        TextLayer textLayer = new TextLayer(words, scale, attributes, null, rect, null, -1, 0.0F, true, 0.0F, 0.0F, false, 3616);
        // Both flags are fixed here, so the padding ChanceRoll inherited from TormeRex is never
        // rolled by this class.
        textLayer.tinted = false;
        textLayer.locked = false;
        return (textLayer);
    }

    static {
        Paint.Align left = Paint.Align.LEFT;
        Paint.Align center = Paint.Align.CENTER;
        Paint.Align right = Paint.Align.RIGHT;
    }
}
