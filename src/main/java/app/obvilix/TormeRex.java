/*
 * A base text design that merges all input lines into one text, lower-cases it and lays it on the
 * black background row with a randomly picked alignment. wrapLines collapses the lines into a
 * single StringList through JoinLinesFunction and SpaceJoinFunction. createLayout then builds one
 * TextLayer and sets its height according to supportsWordWrap, and addDecorations squares the
 * first result under the same test. RowType holds the static table of background images, insets,
 * minimum height ratios and cap insets that this class and its subclasses draw from. Both
 * constructors add the alignment and padding pickers to the inherited randoms pool in the same
 * order.
 */
package app.obvilix;

import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.viddy_videoeditor.R;

import java.util.ArrayList;
import java.util.List;

import app.geometry.MultiRect;
import app.layers.TextLayer;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import app.model.SizeValue;
import random.ArrayPicker;
import random.ChanceRoll;
import app.text2.StringList;
import app.text.ObviLixAttributes;
import textlayout.LayoutResult;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;
import ly.img.android.SdkUtils;

public class TormeRex extends ObviLix {

    public static final List<String> FONTS = CollectionsKt.listOf("imgly_font_galano_grotesque_bold");
    /**
     * Picks from TormeRex.alignments through AlignmentsProvider, and MultilineObviLix uses this
     * picker as well.
     */
    public final ArrayPicker<Paint.Align> alignment;
    /**
     * Its roll becomes the locked flag of the TextLayer built in createLayout.
     */
    public final ChanceRoll padding;

    /**
     * AlignmentsProvider returns this same static array, so writing into it would change the
     * choices of every instance.
     */
    public static final Paint.Align[] alignments = {Paint.Align.LEFT, Paint.Align.CENTER, Paint.Align.RIGHT};

    /**
     * Describes one background: its image, the text area as relative insets, capInsets for the
     * image, whether the layer sizes to its content, and a minimum height expressed as a fraction
     * of the width. Equality compares all five fields by value.
     */
    public static final class RowType {

        public static final class Companion {
            public Companion(DefaultConstructorMarker marker) {
            }
        }
        public static final RowType.Companion companion = new RowType.Companion(null);


        /**
         * Each of these is filled once by the static block below. All thirteen rows are built with
         * mask bit 4 set, so sizeToFitContent is true for every one of them even though false is
         * passed each time.
         */
        public static RowType blackBackground;
        public static RowType badge1;
        public static RowType badge2;
        public static RowType badge3;
        public static RowType badge4;
        public static RowType speechBubbleSmall2;
        public static RowType speechBubble3;
        public static RowType speechBubbleSmall;
        public static RowType speechBubble4;
        public static RowType speechBubble5;
        public static RowType watercolor01;
        public static RowType watercolor02;
        public static RowType watercolor03;
        public final ImageSource image;
        public final float minimumHeightRatio;
        public final boolean sizeToFitContent;
        public final Rect capInsets;
        public final MultiRect relativeInsets;

        @Override
        public boolean equals(Object other) {
            {
                if (RowType.this == other) {
                    return true;
                } else if (other instanceof RowType) {
                    RowType otherRow = (RowType) other;
                    // Float.compare treats NaN as equal to itself and 0.0 as different from -0.0,
                    // which matches the floatToIntBits used in hashCode.
                    return (Intrinsics.areEqual(this.image, otherRow.image)) && (Float.compare(this.minimumHeightRatio, otherRow.minimumHeightRatio) == 0) && (this.sizeToFitContent == otherRow.sizeToFitContent) && (Intrinsics.areEqual(this.capInsets, otherRow.capInsets)) && (Intrinsics.areEqual(this.relativeInsets, otherRow.relativeInsets));
                }
                return false;
            }
        }

        @Override
        public int hashCode() {
            // Combines the five fields with the multiplier 31, counting a null field as 0, so rows
            // that are equal under equals get the same hash.
            return (((((this.image != null ? this.image.hashCode() : 0) * 31 + Float.floatToIntBits(this.minimumHeightRatio)) * 31 + (this.sizeToFitContent ? 1 : 0)) * 31 + (this.capInsets != null ? this.capInsets.hashCode() : 0)) * 31 + (this.relativeInsets != null ? this.relativeInsets.hashCode() : 0));
        }

        @Override
        public String toString() {
            return "RowType(image=" + this.image + ", minimumHeightRatio=" + this.minimumHeightRatio + ", sizeToFitContent=" + this.sizeToFitContent + ", capInsets=" + this.capInsets + ", relativeInsets=" + this.relativeInsets + ")";
        }

        // Each set bit of mask replaces the passed argument with its default value.
        public RowType(ImageSource image, float minimumHeightRatio, boolean sizeToFitContent, Rect capInsets, MultiRect relativeInsets, int mask) {
            // With mask 14 (2+4+8) all three defaults apply: ratio 0, sizeToFitContent true and an
            // empty Rect. Mask 6 keeps the passed capInsets, and mask 12 keeps the passed ratio.
            if ((mask & 2) != 0) minimumHeightRatio = 0.0F;

            if ((mask & 4) != 0) sizeToFitContent = true;

            // This runs before capInsets is handed to Intrinsics.checkNotNullParameter and stored, so with bit 8 set a null
            // argument never reaches the field.
            if ((mask & 8) != 0) capInsets = new Rect();
            // If bit 8 is clear, a null capInsets throws here before any field is assigned.
            Intrinsics.checkNotNullParameter(capInsets, "capInsets");
            this.image = image;
            this.minimumHeightRatio = minimumHeightRatio;
            this.sizeToFitContent = sizeToFitContent;
            this.capInsets = capInsets;
            this.relativeInsets = relativeInsets;
        }


        static {
            // Every row below follows the same steps: create the ImageSource, fail through
            // checkNotNullExpressionValue if it is null, fill a pooled MultiRect with clamped
            // relative insets, then call the constructor.
            ImageSource source = ImageSource.create(R.drawable.imgly_text_design_asset_black_background);
            Intrinsics.checkNotNullExpressionValue(source, "ImageSource.create(R.dra\u2026n_asset_black_background)");
            MultiRect insets = MultiRect.obtainFromPool();
            insets.setTopClamped(0.1F);
            insets.setLeftClamped(0.1F);
            insets.setRightClamped(0.1F);
            insets.setBottomClamped(0.1F);
            // Mask 14 discards the 0.0, the false and the null that are passed, giving a ratio of
            // 0, sizeToFitContent true and an empty Rect.
            blackBackground = new RowType(source, 0.0F, false, null, insets, 14);
            source = ImageSource.create(R.drawable.imgly_text_design_asset_badge1);
            Intrinsics.checkNotNullExpressionValue(source, "ImageSource.create(R.dra\u2026text_design_asset_badge1)");
            insets = MultiRect.obtainFromPool();
            insets.setTopClamped(0.3F);
            insets.setLeftClamped(0.18F);
            insets.setRightClamped(0.18F);
            insets.setBottomClamped(0.2F);
            badge1 = new RowType(source, 0.0F, false, null, insets, 14);
            source = ImageSource.create(R.drawable.imgly_text_design_asset_badge2);
            Intrinsics.checkNotNullExpressionValue(source, "ImageSource.create(R.dra\u2026text_design_asset_badge2)");
            insets = MultiRect.obtainFromPool();
            insets.setTopClamped(0.3F);
            insets.setLeftClamped(0.18F);
            insets.setRightClamped(0.18F);
            insets.setBottomClamped(0.2F);
            badge2 = new RowType(source, 0.0F, false, null, insets, 14);
            source = ImageSource.create(R.drawable.imgly_text_design_asset_badge3);
            Intrinsics.checkNotNullExpressionValue(source, "ImageSource.create(R.dra\u2026text_design_asset_badge3)");
            insets = MultiRect.obtainFromPool();
            insets.setTopClamped(0.3F);
            insets.setLeftClamped(0.18F);
            insets.setRightClamped(0.18F);
            insets.setBottomClamped(0.2F);
            badge3 = new RowType(source, 0.0F, false, null, insets, 14);
            source = ImageSource.create(R.drawable.imgly_text_design_asset_badge4);
            Intrinsics.checkNotNullExpressionValue(source, "ImageSource.create(R.dra\u2026text_design_asset_badge4)");
            insets = MultiRect.obtainFromPool();
            insets.setTopClamped(0.3F);
            insets.setLeftClamped(0.18F);
            insets.setRightClamped(0.18F);
            insets.setBottomClamped(0.2F);
            badge4 = new RowType(source, 0.0F, false, null, insets, 14);
            source = ImageSource.create(R.drawable.imgly_text_design_asset_speech_bubble_small2);
            Intrinsics.checkNotNullExpressionValue(source, "ImageSource.create(R.dra\u2026set_speech_bubble_small2)");
            // These values reach capInsets because mask 6 leaves bit 8 clear, while the ratio
            // still becomes 0 and sizeToFitContent true.
            Rect rect = new Rect();
            rect.top = 57;
            rect.left = 171;
            rect.right = 51;
            rect.bottom = 123;
            insets = MultiRect.obtainFromPool();
            insets.setTopClamped(0.04F);
            insets.setLeftClamped(0.07F);
            insets.setRightClamped(0.07F);
            insets.setBottomClamped(0.12F);
            speechBubbleSmall2 = new RowType(source, 0.0F, false, rect, insets, 6);
            source = ImageSource.create(R.drawable.imgly_text_design_asset_speech_bubble3);
            Intrinsics.checkNotNullExpressionValue(source, "ImageSource.create(R.dra\u2026ign_asset_speech_bubble3)");
            rect = new Rect();
            rect.top = 6;
            rect.left = 105;
            rect.right = 15;
            rect.bottom = 87;
            insets = MultiRect.obtainFromPool();
            insets.setTopClamped(0.04F);
            insets.setLeftClamped(0.07F);
            insets.setRightClamped(0.07F);
            insets.setBottomClamped(0.12F);
            speechBubble3 = new RowType(source, 0.0F, false, rect, insets, 6);
            source = ImageSource.create(R.drawable.imgly_text_design_asset_speech_bubble_small);
            Intrinsics.checkNotNullExpressionValue(source, "ImageSource.create(R.dra\u2026sset_speech_bubble_small)");
            insets = MultiRect.obtainFromPool();
            insets.setTopClamped(0.168F);
            insets.setLeftClamped(0.164F);
            insets.setRightClamped(0.164F);
            insets.setBottomClamped(0.227F);
            // Mask 12 keeps the passed ratio of 0.7 but replaces the null capInsets with an empty
            // Rect and sets sizeToFitContent to true.
            speechBubbleSmall = new RowType(source, 0.7F, false, null, insets, 12);
            source = ImageSource.create(R.drawable.imgly_text_design_asset_speech_bubble4);
            Intrinsics.checkNotNullExpressionValue(source, "ImageSource.create(R.dra\u2026ign_asset_speech_bubble4)");
            insets = MultiRect.obtainFromPool();
            insets.setTopClamped(0.12480023F);
            insets.setLeftClamped(0.2F);
            insets.setRightClamped(0.2F);
            insets.setBottomClamped(0.29120052F);
            speechBubble4 = new RowType(source, 0.7F, false, null, insets, 12);
            source = ImageSource.create(R.drawable.imgly_text_design_asset_speech_bubble5);
            Intrinsics.checkNotNullExpressionValue(source, "ImageSource.create(R.dra\u2026ign_asset_speech_bubble5)");
            insets = MultiRect.obtainFromPool();
            insets.setTopClamped(0.28F);
            insets.setLeftClamped(0.27F);
            insets.setRightClamped(0.27F);
            insets.setBottomClamped(0.45F);
            // Unlike speechBubble4, this row uses mask 14, so its ratio becomes 0 and it adds no
            // minimum height.
            speechBubble5 = new RowType(source, 0.0F, false, null, insets, 14);
            source = ImageSource.create(R.drawable.imgly_text_design_asset_watercolor_01);
            Intrinsics.checkNotNullExpressionValue(source, "ImageSource.create(R.dra\u2026sign_asset_watercolor_01)");
            insets = MultiRect.obtainFromPool();
            insets.setTopClamped(0.2F);
            insets.setLeftClamped(0.25F);
            insets.setRightClamped(0.25F);
            insets.setBottomClamped(0.2F);
            watercolor01 = new RowType(source, 0.7F, false, null, insets, 12);
            source = ImageSource.create(R.drawable.imgly_text_design_asset_watercolor_02);
            Intrinsics.checkNotNullExpressionValue(source, "ImageSource.create(R.dra\u2026sign_asset_watercolor_02)");
            insets = MultiRect.obtainFromPool();
            insets.setTopClamped(0.08F);
            insets.setLeftClamped(0.25F);
            insets.setRightClamped(0.25F);
            insets.setBottomClamped(0.3F);
            watercolor02 = new RowType(source, 0.7F, false, null, insets, 12);
            source = ImageSource.create(R.drawable.imgly_text_design_asset_watercolor_03);
            Intrinsics.checkNotNullExpressionValue(source, "ImageSource.create(R.dra\u2026sign_asset_watercolor_03)");
            insets = MultiRect.obtainFromPool();
            insets.setTopClamped(0.1F);
            insets.setLeftClamped(0.2F);
            insets.setRightClamped(0.2F);
            insets.setBottomClamped(0.15F);
            watercolor03 = new RowType(source, 0.7F, false, null, insets, 12);
        }
    }

    /**
     * Android looks up CREATOR on the concrete class, so each class here declares its own; this
     * one rebuilds a plain TormeRex from a Parcel.
     */
    public static final Parcelable.Creator<TormeRex> CREATOR = new Parcelable.Creator<TormeRex>() {
        @Override
        public TormeRex createFromParcel(Parcel source) {
            Intrinsics.checkNotNullParameter(source, "source");
            return new TormeRex(source);
        }

        @Override
        public TormeRex[] newArray(int size) {
            return new TormeRex[size];
        }
    };

    /**
     * Both constructors build alignment and then padding and add each to randoms in that order.
     * Subclass constructors add their own pickers only after this.
     */
    public TormeRex(Parcel source) {
        super(source);
        ArrayPicker<Paint.Align> alignmentPicker = new ArrayPicker<>(AlignmentsProvider.INSTANCE);
        SdkUtils.addToPool(alignmentPicker, randoms);
        alignment = alignmentPicker;
        ChanceRoll paddingRoll = new ChanceRoll(0, 0, 3);
        SdkUtils.addToPool(paddingRoll, randoms);
        padding = paddingRoll;
    }

    public TormeRex(String identifier, List<String> fonts) {
        super(identifier, fonts);
        ArrayPicker<Paint.Align> alignmentPicker = new ArrayPicker<>(AlignmentsProvider.INSTANCE);
        SdkUtils.addToPool(alignmentPicker, randoms);
        alignment = alignmentPicker;
        ChanceRoll paddingRoll = new ChanceRoll(0, 0, 3);
        SdkUtils.addToPool(paddingRoll, randoms);
        padding = paddingRoll;
    }

    @Override
    public LayoutResult createLayout(StringList words, int index, float scale, ObviLixAttributes attributes) {
        Intrinsics.checkNotNullParameter(words, "words");
        Intrinsics.checkNotNullParameter(attributes, "attributes");

        ImageSource image;
        RowType.Companion companion = RowType.companion;
        // The row is fixed to blackBackground, whose mask 14 gives a minimumHeightRatio of 0.
        // MaskedBadgeObviLix and RobotoObviLix override this method to use other rows.
        RowType rowType = RowType.blackBackground;
        attributes.setAlignment((Paint.Align) this.alignment.pick());
        image = rowType.image;
        // scaleBy runs on the rect returned by obtainCopy, not on blackBackground's static
        // relativeInsets.
        MultiRect imageRect = MultiRect.obtainCopy(rowType.relativeInsets);
        imageRect.scaleBy(scale);
        Rect capInsets = rowType.capInsets;
        TextLayer textLayer = new TextLayer(words, scale, attributes, image, imageRect, capInsets, -1, 0.0F, false, 0.7F, 0.0F, false, 3328);
        SizeValue textLayerSize = textLayer.size;


        // With word wrap the height becomes the width, so a layer 200 wide and 50 high becomes 200
        // by 200. Otherwise the height is max(height, width × ratio): with a ratio of 0.7 that is
        // max(50, 140) = 140, and with blackBackground's ratio of 0 it stays 50.
        if (this.supportsWordWrap())
            textLayerSize.height = textLayer.size.width; else textLayerSize.height = Math.max(textLayer.size.height, textLayer.size.width * rowType.minimumHeightRatio);
        textLayer.locked = this.padding.roll();
        return textLayer;
    }

    /**
     * False for MultilineObviLix and its subclasses. Subclasses may also override it, as
     * RobotoObviLix does.
     */
    public boolean supportsWordWrap() {
        return !(this instanceof MultilineObviLix);
    }

    @Override
    public List<LayoutResult> addDecorations(ArrayList<StringList> sourceLines, float proposedFontSize) {
        Intrinsics.checkNotNullParameter(sourceLines, "lines");
        // The base class builds the results first. Only the first one is squared afterwards, and
        // an empty list comes back unchanged because firstOrNull returns null.
        List<LayoutResult> list = super.addDecorations(sourceLines, proposedFontSize);
        LayoutResult it = CollectionsKt.firstOrNull(list);
        // This mutates the size of the result held in the returned list, so a width of 180 gives a
        // height of 180.
        if ((it != null) && this.supportsWordWrap()) it.size.height = it.size.width;
        return list;
    }

    @Override
    public String transformText(String text) {
        // The base transformText runs first, and toLowerCase without a Locale argument uses the
        // default locale of the JVM.
        String lowerCased = super.transformText(text).toLowerCase();
        Intrinsics.checkNotNullExpressionValue(lowerCased, "(this as java.lang.String).toLowerCase()");
        return lowerCased;
    }


    @Override
    public ArrayList<StringList> wrapLines(ArrayList<StringList> sourceLines) {
        StringList line;
        StringList[] lineArray = new StringList[1];
        // The count 1 and the function are handed to StringList, and JoinLinesFunction returns the
        // same joined text for any index.
        line = new StringList(1, new JoinLinesFunction(sourceLines));
        lineArray[0] = line;
        return CollectionsKt.arrayListOf(lineArray);
    }

    /**
     * A zero-argument function that gives the ArrayPicker the shared alignments array, with
     * INSTANCE created once when the class loads.
     */
    public static final class AlignmentsProvider extends Lambda<Paint.Align[]> implements Function0<Paint.Align[]> {
        public static final AlignmentsProvider INSTANCE = new AlignmentsProvider();

        @Override
        public Paint.Align[] invoke() {
            return TormeRex.alignments;
        }

        public AlignmentsProvider() {
            super(0);
        }

    }


    // Joins all lines into one text; the index is ignored.
    public static final class JoinLinesFunction extends Lambda implements Function1 {
        /**
         * The constructor stores the caller's list reference without copying it, so later changes
         * to that list show up in the next join.
         */
        public final ArrayList<StringList> lines;

        @Override
        public Object invoke(Object index) {
            // Unboxes the index passed through the generic Function1 call, and an argument that is
            // not a Number throws ClassCastException.
            return invoke(((Number) index).intValue());
        }

        public String invoke(int index) {
            // Lines are joined with "\n" and each line's words with spaces through
            // SpaceJoinFunction, so [["hello","big"],["world"]] gives "hello big\nworld". A limit
            // of -1 turns off truncation.
            return (String) CollectionsKt.joinToString(lines, "\n", "", "", -1, "...", SpaceJoinFunction.INSTANCE
            );
        }

        public JoinLinesFunction(ArrayList<StringList> lines) {
            super(1);
            this.lines = lines;
        }

    }
}
