/*
 * Extends the text design with a choice of word mode for each row. Every row draws a mode from
 * wordModes. A masked row also draws a banderole, takes its font, centres the joined words and
 * becomes a locked text layer, and maskUsed limits masking to one row per layout. The three-part
 * modes need three words. Banderoles are parceled after the font list.
 */
package app.obvilix;

import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

import app.geometry.MultiRect;
import app.layers.TextLayer;
import app.model.ObviLixBanderole;
import app.model.ObviLixLayout;
import app.text.ObviLixAttributes;
import app.text2.StringList;
import asset.FontAsset;
import kotlin.collections.CollectionsKt;
import layout2.ThreePartTextLayout;
import ly.img.android.SdkUtils;
import random.ArrayPicker;
import random.ListPicker;
import textlayout.LayoutResult;
import textlayout.WordLayout;

/**
 * The block designs: every row is a word line, a three-part block or, once per layout, a
 * banderole with the words cut out of it.
 */
public class ObviLixBase extends ObviLix {
    public static final List<String> FONTS = CollectionsKt.listOf("imgly_font_campton_bold", "imgly_font_galano_grotesque_bold", "imgly_font_roboto_black");
    public static final List<String> CONDENSED_FONTS = CollectionsKt.listOf("imgly_font_roboto_black", "imgly_font_bungee_inline");

    public static final List<ObviLixBanderole> DEFAULT_BANDEROLES = CollectionsKt.listOf(
            ObviLixBanderole.BANDEROLE_SMALL,
            ObviLixBanderole.BANDEROLE_BLACK_BACKGROUND);

    /**
     * Order matters: the picker draws from WordMode::values, so reordering or adding a mode
     * changes which mode a given seed yields.
     */
    public enum WordMode {
        plain,
        masked,
        threePartLeft,
        threePartRight
    }

    public final List<ObviLixBanderole> banderoles;
    /**
     * Set once a masked row is made; createLayout clears it, so each layout has at most one.
     */
    public boolean maskUsed;
    public final ArrayPicker<WordMode> wordModes = SdkUtils.addToPool(new ArrayPicker<>(WordMode::values), randoms);
    /**
     * The list comes from getBanderoles, so an override of that method decides what can be picked.
     */
    public final ListPicker<ObviLixBanderole> banderolePicker = SdkUtils.addToPool(new ListPicker<>(this::getBanderoles), randoms);

    public ObviLixBase(String identifier, List<String> fonts, List<ObviLixBanderole> banderoles) {
        super(identifier, fonts);
        this.banderoles = banderoles;
    }

    public ObviLixBase(Parcel parcel) {
        super(parcel);
        // Read after the font list, matching writeToParcel.
        this.banderoles = parcel.createTypedArrayList(ObviLixBanderole.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(banderoles);
    }

    public List<ObviLixBanderole> getBanderoles() {
        return banderoles;
    }

    @Override
    public ObviLixLayout createLayout(String text, float width) {
        // Cleared for each text, so a mask used in the last layout doesn't block one in this
        // layout.
        maskUsed = false;
        return super.createLayout(text, width);
    }

    /**
     * A three-part block needs three words; a second masked row becomes a plain one.
     */
    @Override
    public LayoutResult createLayout(StringList words, int index, float width, ObviLixAttributes attributes) {
        // The mode is drawn before the checks, so every row takes exactly one draw even when it
        // falls back to plain, and the picks for later rows don't shift.
        WordMode mode = wordModes.pick();
        // For example, a two-word row that draws threePartLeft is laid out plain.
        if ((mode == WordMode.masked && maskUsed) || ((mode == WordMode.threePartLeft || mode == WordMode.threePartRight) && words.size() < 3)) {
            mode = WordMode.plain;
        }
        return createWordLine(words, mode, width, attributes);
    }

    public LayoutResult createWordLine(StringList words, WordMode type, float width, ObviLixAttributes attributes) {
        switch (type) {
            case masked: {
                maskUsed = true;
                ObviLixBanderole banderole = banderolePicker.pick();
                // The attributes belong to this row alone, because addDecorations makes them anew
                // for each row, so changing the font and alignment affects no other row.
                attributes.font = getAssetConfig().requireAsset(FontAsset.class, banderole.fontId);
                attributes.setAlignment(Paint.Align.CENTER);
                // A copy, so scaling leaves the banderole's relative insets unchanged; it is
                // scaled to the row width, so a relative inset of 0.1 at width 900 becomes 90.
                MultiRect insets = MultiRect.obtainCopy(banderole.relativeInsets);
                insets.scaleBy(width);
                // A text layer sets one text, so the words go in joined. A locked layer draws its
                // image after the text and cuts the text out of it.
                StringList line = new StringList(Collections.singletonList(TextUtils.join(" ", words)));
                TextLayer textLayer = new TextLayer(line, width, attributes, banderole.image, insets, null, -1, 0.0F, false, 0.0F, 0.0F, false, 3840);
                textLayer.locked = true;
                return textLayer;
            }
            case threePartLeft:
                return new ThreePartTextLayout(words, width, attributes, ThreePartTextLayout.Side.left);
            case threePartRight:
                return new ThreePartTextLayout(words, width, attributes, ThreePartTextLayout.Side.right);
            default:
                return new WordLayout(words, width, attributes);
        }
    }

    public static final Parcelable.Creator<ObviLixBase> CREATOR = new Parcelable.Creator<ObviLixBase>() {
        @Override
        public ObviLixBase createFromParcel(Parcel source) {
            return new ObviLixBase(source);
        }

        @Override
        public ObviLixBase[] newArray(int size) {
            return new ObviLixBase[size];
        }
    };
}
