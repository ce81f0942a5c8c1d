/*
 * Sets uppercase text in one bold font with slightly tightened letter spacing, and frames the rows
 * with two sheared form rows whose shapes are picked from four form types. The instance
 * initializer sets a small line height and a top clamp of 0.1 for both constructors.
 */
package app.obvilix;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import app.text.ObviLixAttributes;
import app.text2.StringList;
import kotlin.collections.CollectionsKt;
import ly.img.android.SdkUtils;
import ly.img.android.pesdk.backend.text_design.model.row.shearing.ObviLixRowForm;
import random.ArrayPicker;
import textlayout.LayoutResult;
import textlayout.WordRow;

public class RotatedObviLix extends ObviLix {
    public static final String IDENTIFIER = "imgly_text_design_rotated";

    public static final List<String> FONTS = CollectionsKt.listOf("imgly_font_campton_bold");

    {
        // Runs after the ObviLix constructor returns, so these values replace any it set.
        lineHeight = 1.f / 120;
        bounds.setTopClamped(0.1f);
        bounds.setLeftClamped(0);
        bounds.setBottomClamped(0);
        bounds.setRightClamped(0);
    }

    /**
     * Draws from the array FormTypesProvider builds, and is added to randoms in both constructors.
     */
    public ArrayPicker<ObviLixRowForm.FormType> rowForms;

    public RotatedObviLix() {
        super(IDENTIFIER, FONTS);
        ArrayPicker<ObviLixRowForm.FormType> formPicker = new ArrayPicker<>(FormTypesProvider.INSTANCE);
        SdkUtils.addToPool(formPicker, randoms);
        rowForms = formPicker;
    }

    @Override
    public List<LayoutResult> addDecorations(ArrayList<StringList> rows, float width) {
        List<LayoutResult> layoutResults = super.addDecorations(rows, width);

        // The two picks are separate, so the top and bottom rows can take different forms.
        ObviLixRowForm.FormType t1 = rowForms.pick();
        ObviLixRowForm.FormType tn = rowForms.pick();

        // Both edge rows share the same size arguments, and only the form type differs. Index 0
        // puts r1 above the text rows, and rn goes after them.
        LayoutResult r1 = new ObviLixRowForm(width, 30.f, -10.f/100f, t1);
        r1.layout();
        LayoutResult rn = new ObviLixRowForm(width, 30.f, -10.f/100f, tn);
        rn.layout();

        layoutResults.add(0,r1);
        layoutResults.add(rn);

        return layoutResults;
    }

    /**
     * The instance initializer also runs here, so a restored instance gets the same line height
     * and clamps.
     */
    public RotatedObviLix(Parcel parcel) {
        super(parcel);
        ArrayPicker<ObviLixRowForm.FormType> formPicker = new ArrayPicker<>(FormTypesProvider.INSTANCE);
        SdkUtils.addToPool(formPicker, randoms);
        rowForms = formPicker;
    }

    @Override
    public String transformText(String input) {
        return super.transformText(input).toUpperCase();
    }

    @Override
    public WordRow createLayout(final StringList subList, final int start, final float maxWidth, final ObviLixAttributes attributes) {
        WordRow row = new WordRow(subList, maxWidth, attributes);
        // The start index is ignored, so every row gets the same -0.1 tracking.
        row.tracking = -1.f/10f;
        return row;
    }

    public static final Parcelable.Creator<RotatedObviLix> CREATOR = new Parcelable.Creator<RotatedObviLix>() {
        @Override
        public RotatedObviLix createFromParcel(Parcel in) {
            return new RotatedObviLix(in);
        }

        @Override
        public RotatedObviLix[] newArray(int size) {
            return new RotatedObviLix[size];
        }
    };
}
