/*
 * Lays out text on one of four badge images chosen at random. createLayout picks a RowType through
 * rowTypeProvider, scales that row's relative insets by the font scale and builds a TextLayer on
 * the badge image, and the lineSpacing roll then sets the layer's locked flag. Both constructors
 * add the two pickers to the inherited randoms pool in the same order, after the alignment and
 * padding pickers that the TormeRex constructor has already added.
 */
package app.obvilix;

import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import app.geometry.MultiRect;
import app.layers.TextLayer;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import app.model.SizeValue;
import random.ChanceRoll;
import random.ListPicker;
import app.text2.StringList;
import app.text.ObviLixAttributes;
import textlayout.LayoutResult;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import ly.img.android.SdkUtils;

public class MaskedBadgeObviLix extends TormeRex {

    public static final List<String> FONTS = CollectionsKt.listOf("imgly_font_campton_bold");
    /**
     * All four badge rows share the same insets (top 0.3, sides 0.18, bottom 0.2). Mask 14 also
     * gives each of them a minimumHeightRatio of 0 and an empty capInsets Rect, so the pick
     * changes only the image.
     */
    public static final List<TormeRex.RowType> badgeRows = CollectionsKt.listOf(new TormeRex.RowType[]{TormeRex.RowType.badge1, TormeRex.RowType.badge2, TormeRex.RowType.badge3, TormeRex.RowType.badge4});
    /**
     * Draws from badgeRows through MaskedBadgeRowsProvider, and createLayout calls pick once for
     * each layout.
     */
    public final ListPicker<TormeRex.RowType> rowTypeProvider;
    public final ChanceRoll lineSpacing;

    public static final Parcelable.Creator<MaskedBadgeObviLix> CREATOR = new Parcelable.Creator<MaskedBadgeObviLix>() {
        @Override
        public MaskedBadgeObviLix createFromParcel(Parcel source) {
            Intrinsics.checkNotNullParameter(source, "source");
            return new MaskedBadgeObviLix(source);
        }

        @Override
        public MaskedBadgeObviLix[] newArray(int size) {
            return new MaskedBadgeObviLix[size];
        }
    };

    @Override
    public LayoutResult createLayout(StringList words, int index, float scale, ObviLixAttributes attributes) {
        Intrinsics.checkNotNullParameter(words, "words");
        Intrinsics.checkNotNullParameter(attributes, "attributes");


        TormeRex.RowType rowType = rowTypeProvider.pick();

        // Always centered. The alignment picker inherited from TormeRex is not consulted here.
        attributes.setAlignment(Paint.Align.CENTER);
        ImageSource image = rowType.image;
        // scaleBy runs on the rect returned by obtainCopy, not on the relativeInsets field of the
        // static RowType that every badge layout shares.
        MultiRect imageRect = MultiRect.obtainCopy(rowType.relativeInsets);
        imageRect.scaleBy(scale);
        TextLayer textLayer = new TextLayer(words, scale, attributes, image, imageRect, rowType.capInsets, -1, 0.0F, false, 0.9F, 0.0F, false, 3456);
        // textLayerSize refers to the layer's own size object, so the next write changes the
        // returned layer; a layer 300 wide ends up 300 high whatever its text height.
        SizeValue textLayerSize = textLayer.size;
        // Squared unconditionally, unlike TormeRex, which squares only when word wrap is
        // supported.
        textLayerSize.height = textLayerSize.width;
        // The roll of the field named lineSpacing sets locked, not a spacing value, and
        // attributes.lineSpacing is left as it came in.
        textLayer.locked = lineSpacing.roll();
        return textLayer;
    }


    /**
     * Builds the same two pickers in the same order as the no-argument constructor, after
     * super(parcel) has run.
     */
    public MaskedBadgeObviLix(final Parcel parcel) {
        super(parcel);
        ListPicker<TormeRex.RowType> rowTypePicker = new ListPicker<>(MaskedBadgeRowsProvider.INSTANCE);
        SdkUtils.addToPool(rowTypePicker, randoms);
        rowTypeProvider = rowTypePicker;
        ChanceRoll lineSpacingRoll = new ChanceRoll(0, 0, 3);
        SdkUtils.addToPool(lineSpacingRoll, randoms);
        lineSpacing = lineSpacingRoll;
    }

    public MaskedBadgeObviLix() {
        super("imgly_text_design_masked_badge", FONTS);
        ListPicker<TormeRex.RowType> rowTypePicker = new ListPicker<>(MaskedBadgeRowsProvider.INSTANCE);
        SdkUtils.addToPool(rowTypePicker, randoms);
        rowTypeProvider = rowTypePicker;
        ChanceRoll lineSpacingRoll = new ChanceRoll(0, 0, 3);
        SdkUtils.addToPool(lineSpacingRoll, randoms);
        lineSpacing = lineSpacingRoll;
    }
}
