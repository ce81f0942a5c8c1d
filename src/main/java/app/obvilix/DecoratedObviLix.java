/*
 * Lays out text with decorative images: each layout gets at most one text row drawn between two
 * images, and, unless the instance is a ParticlesObviLix, one image row above and one below all
 * text rows. createLayout(String, float) clears imagesAssigned before handing the text to ObviLix.
 * The per-row createLayout then reads that flag and lineCount, which countLines stores. Fonts are
 * chosen per row by getFontByIndex, and every random choice comes from pickers added to the
 * inherited randoms pool.
 */
package app.obvilix;

import android.os.Parcel;
import android.os.Parcelable;

import com.viddy_videoeditor.R;

import java.util.ArrayList;
import java.util.List;

import app.model.ObviLixLayout;
import app.text.ObviLixAttributes;
import app.text2.StringList;
import asset.FontAsset;
import decoration.DecoratedWordRow;
import decoration.DecorativeRow;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import ly.img.android.SdkUtils;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import random.ChanceRoll;
import random.ListPicker;
import random.RangePicker;
import textlayout.LayoutResult;
import textlayout.WordRow;

public class DecoratedObviLix extends ObviLix {
    public static final List<String> FONTS = CollectionsKt.listOf("imgly_font_permanent_marker", "imgly_font_wolesbro", "imgly_font_wolesbro", "imgly_font_montserrat_light");

    public static final List<String> MONTSERRAT_FONTS = CollectionsKt.listOf("imgly_font_montserrat_light");
    /**
     * getFontByIndex uses this list for rows whose totalLength is 0 to 3, and uses
     * MONTSERRAT_FONTS for a totalLength of exactly 4.
     */
    public static final List<String> SECONDARY_FONTS = CollectionsKt.listOf("imgly_font_montserrat_light", "imgly_font_wolesbro");


    public static final List<ImageSource> DECORATIVE_IMAGES = CollectionsKt.listOf(
            DecorativeRow.DECORATIVE_1,
            DecorativeRow.DECORATIVE_2,
            DecorativeRow.DECORATIVE_3,
            DecorativeRow.DECORATIVE_4);
    /**
     * Edge-row spacing as a share of the layout width: at a width of 800, the spacing passed to
     * DecorativeRow is 0.0625 * 800 = 50.
     */
    public static final float DEFAULT_SPACING = 0.0625f;

    public float spacingFactor;
    /**
     * Decides for each row whether it may become the decorated row; only a false roll lets it.
     */
    public final ChanceRoll rowRandom;
    /**
     * Set by countLines. createLayout compares a row index against lineCount - 1 to find the last
     * row.
     */
    public int lineCount;
    /**
     * Ensures at most one decorated text row per layout. createLayout clears it.
     */
    public boolean imagesAssigned;
    public final ListPicker<ImageSource> imageProvider;
    /**
     * Yields 0 or 1 from RandomRangeProvider, which selects the image pair in
     * pickDecorationSources.
     */
    public final RangePicker randomSource;

    @Override
    public List<LayoutResult> addDecorations(ArrayList<StringList> rows, float width) {
        List<LayoutResult> decoratedRows = super.addDecorations(rows, width);

        // ParticlesObviLix gets no edge rows and receives the base list as is.
        if (this instanceof ParticlesObviLix)
            return decoratedRows;

        ImageSource firstRowType = imageProvider.pick();
        ImageSource lastRowType = imageProvider.pick();

        LayoutResult r1 = new DecorativeRow(width, spacingFactor * width, firstRowType, false);
        r1.layout();
        LayoutResult rn = new DecorativeRow(width, spacingFactor * width, lastRowType, false);
        rn.layout();

        // Index 0 puts r1 before every text row, and add appends rn after them; the list returned
        // by super must accept insertions.
        decoratedRows.add(0,r1);
        decoratedRows.add(rn);

        return decoratedRows;
    }

    @Override
    public ArrayList<StringList> countLines(ArrayList<StringList> rows) {
        // Returns the rows unchanged and keeps only the count, so lineCount holds the previous
        // text's count until this runs for the current text.
        lineCount = rows.size();
        return rows;
    }

    public DecoratedObviLix(String identifier, List<String> fonts) {
        super(identifier, fonts);

        // ParticlesObviLix's instance initializer runs after this constructor and overwrites
        // these clamps.
        lineHeight = 1.f / 30;
        bounds.setTopClamped(0);
        bounds.setLeftClamped(0);
        bounds.setBottomClamped(0);
        bounds.setRightClamped(0);

        spacingFactor = DEFAULT_SPACING;

        // The chance roll, the image picker and the range picker are each added to randoms and
        // then kept in their own fields.
        ChanceRoll chanceRoll = new ChanceRoll(0, 0, 3);
        SdkUtils.addToPool(chanceRoll, randoms);
        rowRandom = chanceRoll;

        ListPicker<ImageSource> imagePicker = new ListPicker<>(DecorativeImagesProvider.INSTANCE);
        SdkUtils.addToPool(imagePicker, randoms);
        imageProvider = imagePicker;
        RangePicker rangePicker = new RangePicker(RandomRangeProvider.INSTANCE);
        SdkUtils.addToPool(rangePicker, randoms);
        randomSource = rangePicker;
    }

    @Override
    public FontAsset getFontByIndex(final int lineIndex, final StringList stringList) {
        List<FontAsset> fonts;
        // Worked example: a row with totalLength 2 and lineIndex 5 keeps only the montserrat_light
        // and wolesbro assets, and 5 % 2 = 1 selects the second match in fontAssets() order.
        switch (stringList.totalLength()) {
            case 0: // fall through
            case 1:
            case 2:
            case 3:
                fonts = new ArrayList<>();
                for (FontAsset fontAsset : fontAssets()) {
                    if (SECONDARY_FONTS.contains(fontAsset.getVersionedId())) {
                        fonts.add(fontAsset);
                    }
                }
                break;

            case 4:
                fonts = new ArrayList<>();
                for (FontAsset fontAsset : fontAssets()) {
                    if (MONTSERRAT_FONTS.contains(fontAsset.getVersionedId())) {
                        fonts.add(fontAsset);
                    }
                }
                break;

            default:
                fonts = ArraysKt.toList(fontAssets());
        }
        // The modulo cycles lineIndex through the filtered list; if no asset matches, the size is
        // zero and the modulo throws ArithmeticException.
        return fonts.get(lineIndex % fonts.size());
    }

    @Override
    public WordRow createLayout(final StringList words, final int index, final float width, final ObviLixAttributes attributes) {
        StringList rowWords = words;
        // Adjust the letter case for these fonts.
        switch (attributes.font.getVersionedId()) {
            case "imgly_font_permanent_marker":
                rowWords = rowWords.toUpperCase();
                break;

            case "imgly_font_wolesbro":
                rowWords = rowWords.toLowerCase();
                break;
        }
        final boolean skipFirstAndLast = this instanceof ParticlesObviLix;

        // Only ParticlesObviLix bars its first and last rows: with lineCount 4, indexes 0 and 3
        // never become the decorated row.
        boolean skipConfLine = skipFirstAndLast && (index == 0 || index == lineCount - 1);
        // All three checks must pass. Once one row is decorated, imagesAssigned blocks every later
        // row in the same layout.
        if (!rowRandom.roll() && !imagesAssigned && !skipConfLine) {
            imagesAssigned = true;
            ImageSource[] decorationSources = pickDecorationSources();
            return new DecoratedWordRow(rowWords, width, attributes, decorationSources[0], decorationSources[1], null, 32);
        } else {
            return new WordRow(rowWords, width, attributes);
        }
    }

    /**
     * Returns two sources because createLayout reads indexes 0 and 1. RandomRangeProvider gives 0
     * to 1, matching the two cases, and any other value throws.
     */
    public ImageSource[] pickDecorationSources() {
        int i = randomSource.pick();
        switch (i) {
            case 0:
                return new ImageSource[]{
                        ImageSource.create(R.drawable.imgly_text_design_asset_decorative_03),
                        ImageSource.create(R.drawable.imgly_text_design_asset_decorative_04),
                };

            case 1:
                return new ImageSource[]{
                        ImageSource.create(R.drawable.imgly_text_design_asset_decorative_07),
                        ImageSource.create(R.drawable.imgly_text_design_asset_decorative_08),
                };

            default:
                throw new RuntimeException("RandomOutOfRange");
        }
    }

    @Override
    public String transformText(String input) {
        // The base result is uppercased here, yet the per-row createLayout still lowercases rows
        // set in wolesbro.
        return super.transformText(input).toUpperCase();
    }

    @Override
    public ObviLixLayout createLayout(String text, float width) {
        // Clearing the flag first gives each new layout its own decorated row; without it, only
        // the first layout made could ever get one.
        imagesAssigned = false;
        return super.createLayout(text, width);
    }

    /**
     * Repeats the setup of the other constructor so a restored instance has the same line height,
     * clamps, spacing and pickers; a change to one constructor must be made in both.
     */
    public DecoratedObviLix(Parcel parcel) {
        super(parcel);

        lineHeight = 1.f / 30;
        bounds.setTopClamped(0);
        bounds.setLeftClamped(0);
        bounds.setBottomClamped(0);
        bounds.setRightClamped(0);

        spacingFactor = DEFAULT_SPACING;
        ChanceRoll chanceRoll = new ChanceRoll(0, 0, 3);
        SdkUtils.addToPool(chanceRoll, randoms);
        rowRandom = chanceRoll;

        ListPicker<ImageSource> imagePicker = new ListPicker<>(DecorativeImagesProvider.INSTANCE);
        SdkUtils.addToPool(imagePicker, randoms);
        imageProvider = imagePicker;
        RangePicker rangePicker = new RangePicker(RandomRangeProvider.INSTANCE);
        SdkUtils.addToPool(rangePicker, randoms);
        randomSource = rangePicker;
    }

    public static final Parcelable.Creator<DecoratedObviLix> CREATOR = new Parcelable.Creator<DecoratedObviLix>() {
        @Override
        public DecoratedObviLix createFromParcel(Parcel in) {
            return new DecoratedObviLix(in);
        }

        @Override
        public DecoratedObviLix[] newArray(int size) {
            return new DecoratedObviLix[size];
        }
    };
}
