/*
 * Lays a text out in rows using a seeded design. Each step of createLayout is a public method that
 * a design may override, and the rows come back already laid out. Fonts are looked up through
 * stateHandler, so it must be set before any layout. Only what the superclass writes and the font
 * list go through a Parcel; the pickers, bounds and lineHeight come from the field initializers.
 */
package app.obvilix;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.geometry.MultiRect;
import app.model.ObviLixLayout;
import app.state2.StateHandler2;
import app.text.ObviLixAttributes;
import app.text2.StringList;
import app.tormerex.ObviLixRenderer;
import asset.AssetItem;
import asset.FontAsset;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import ly.img.android.SdkUtils;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import random.Seedable;
import random.SeededRandom;
import textlayout.LayoutResult;
import textlayout.WordLayout;

/**
 * A text design: turns a text into rows of a 1000-unit wide layout. Every random choice of a
 * design is made by a picker in randoms, so a design seeded with one value lays out a text the
 * same way every time.
 *
 * createLayout runs the steps transformText, splitLines, wrapLines, countLines and
 * addDecorations; the designs override the steps they change.
 */
public class ObviLix extends AssetItem {

    public final List<String> fonts;
    /**
     * The pickers of the design. The renderer seeds each of them before a layout.
     */
    public final HashSet<Seedable> randoms = new HashSet<>();
    /**
     * Insets around the rows, as parts of the layout width.
     */
    public final MultiRect bounds = MultiRect.obtainPermanent();
    /**
     * Gap between two rows, as a part of the layout width.
     */
    public float lineHeight = 1.0f / 30;
    /**
     * Set by the renderer; the fonts are looked up in its AssetConfig.
     */
    public StateHandler2 stateHandler;
    /**
     * Registered in randoms through addToPool so it is reseeded with the other pickers; it draws
     * once per row.
     */
    public final SeededRandom fontRandom = SdkUtils.addToPool(new SeededRandom(0L, 1), randoms);

    public ObviLix(String identifier, List<String> fonts) {
        super(identifier);
        Intrinsics.checkNotNullParameter(fonts, "fonts");
        this.fonts = fonts;
    }

    public ObviLix(Parcel parcel) {
        super(parcel);
        // Reads in the order writeToParcel writes: first what the superclass wrote, then the font
        // list.
        this.fonts = parcel.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeStringList(fonts);
    }

    @Override
    public Class<? extends AssetItem> getType() {
        return ObviLix.class;
    }

    public AssetConfig getAssetConfig() {
        return stateHandler.getSettings(AssetConfig.class);
    }

    /**
     * The font assets of the design, in the order of its font list; a font named twice is in it
     * twice.
     */
    public FontAsset[] fontAssets() {
        AssetConfig assetConfig = getAssetConfig();
        FontAsset[] assets = new FontAsset[fonts.size()];
        for (int i = 0; i < assets.length; i++) {
            assets[i] = assetConfig.requireAsset(FontAsset.class, fonts.get(i));
        }
        return assets;
    }

    public ObviLixLayout createLayout(String text, float width) {
        String transformed = transformText(text);
        ArrayList<StringList> lines = countLines(wrapLines(splitLines(transformed)));
        // The rows take the width that the side insets leave.
        List<LayoutResult> rows = addDecorations(lines, width * (1 - bounds.left - bounds.right));
        return new ObviLixLayout(transformed, lines, bounds, lineHeight, rows, getBackgroundStyle(), width);
    }

    public String transformText(String text) {
        return text;
    }

    /**
     * One word list per line of the text; empty lines are left out.
     */
    public ArrayList<StringList> splitLines(String text) {
        ArrayList<StringList> lines = new ArrayList<>();
        // The text "a  b\n\n c" gives [a, b] and [c]: trim and the whitespace split remove runs of
        // spaces, and a blank line splits to one empty string, which is dropped.
        for (String line : text.split("\n")) {
            StringList words = new StringList();
            for (String word : line.trim().split("\\s+")) {
                if (!word.isEmpty()) {
                    words.add(word);
                }
            }
            if (!words.isEmpty()) {
                lines.add(words);
            }
        }
        return lines;
    }

    /**
     * Breaks each line into getScaledWordCount / getMaxWordsPerLine rows, rounded up, and spreads
     * its words evenly over them, the first rows taking one more when they don't divide.
     */
    public ArrayList<StringList> wrapLines(ArrayList<StringList> lines) {
        ArrayList<StringList> rows = new ArrayList<>();
        for (StringList words : lines) {
            int maxWords = getMaxWordsPerLine(words);
            // A line of five words whose totalLength is 25: maxWords is max(2, 2) = 2, rowCount is
            // min(3, 5) = 3, and the rows hold 2, 2 and 1 words. The cap at words.size() keeps
            // every row non-empty; a scaled count of zero gives the line no rows.
            int rowCount = Math.min((getScaledWordCount(words) + maxWords - 1) / maxWords, words.size());
            int start = 0;
            for (int row = 0; row < rowCount; row++) {
                // The first words.size() % rowCount rows take one extra word, and start moves on
                // by each count, so the sublists cover the line in order.
                int count = words.size() / rowCount + (row < words.size() % rowCount ? 1 : 0);
                rows.add(new StringList(words.subList(start, start + count)));
                start += count;
            }
        }
        return rows;
    }

    /**
     * Words per row: one for each ten letters of the line, at least two.
     */
    public int getMaxWordsPerLine(StringList words) {
        // Integer division: a totalLength of 35 gives 3, anything under 30 gives 2.
        return Math.max(words.totalLength() / 10, 2);
    }

    /**
     * The number of words the line counts as when its rows are counted.
     */
    public int getScaledWordCount(StringList words) {
        return words.size();
    }

    /**
     * Called with the final rows of words before they are laid out.
     */
    public ArrayList<StringList> countLines(ArrayList<StringList> lines) {
        return lines;
    }

    /**
     * Lays out one row for each line, with the font getFontByIndex gives it.
     */
    public List<LayoutResult> addDecorations(ArrayList<StringList> lines, float width) {
        ArrayList<LayoutResult> rows = new ArrayList<>(lines.size());
        for (int index = 0; index < lines.size(); index++) {
            StringList line = lines.get(index);
            // Each row gets a new attributes object because the row's layout may change it, as the
            // masked rows of ObviLixBase do.
            ObviLixAttributes attributes = new ObviLixAttributes(getFontByIndex(index, line), 0, 0, null, 0.0F, 30);
            LayoutResult row = createLayout(line, index, width, attributes);
            // Laid out here, so ObviLixLayout receives finished rows.
            row.layout();
            rows.add(row);
        }
        return rows;
    }

    /**
     * A font picked at random from the design's fonts.
     */
    public FontAsset getFontByIndex(int index, StringList words) {
        // fontAssets is rebuilt on every call; the base ignores index and words, and a design that
        // overrides this can use them.
        return fontRandom.pick(ArraysKt.asList(fontAssets()));
    }

    public LayoutResult createLayout(StringList words, int index, float width, ObviLixAttributes attributes) {
        return new WordLayout(words, width, attributes);
    }

    /**
     * Drawn behind the rows, or null for none.
     */
    public ObviLixRenderer getBackgroundStyle() {
        return null;
    }

    /**
     * A subclass with more fields needs its own Creator, as ObviLixBase has.
     */
    public static final Parcelable.Creator<ObviLix> CREATOR = new Parcelable.Creator<ObviLix>() {
        @Override
        public ObviLix createFromParcel(Parcel source) {
            return new ObviLix(source);
        }

        @Override
        public ObviLix[] newArray(int size) {
            return new ObviLix[size];
        }
    };
}
