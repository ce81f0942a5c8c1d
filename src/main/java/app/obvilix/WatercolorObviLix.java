/*
 * Text design that centers its rows, fits the design to its content, and gives every row the same
 * three watercolor row types whatever its words.
 */
package app.obvilix;

import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import app.text2.StringList;
import kotlin.collections.CollectionsKt;

public class WatercolorObviLix extends RobotoObviLix {

    public static final String IDENTIFIER = "imgly_text_design_watercolor";

    public static final List<String> FONTS = CollectionsKt.listOf("imgly_font_permanent_marker", "imgly_font_wolesbro", "imgly_font_wolesbro");
    public static final List<RowType> CHARACTER_STYLES = CollectionsKt.listOf(
            RowType.watercolor01,
            RowType.watercolor02,
            RowType.watercolor03
    );

    public WatercolorObviLix() {
        super(IDENTIFIER, FONTS);
    }

    /**
     * Relies on RobotoObviLix to restore state from the parcel; this class declares only static
     * fields.
     */
    public WatercolorObviLix(Parcel parcel) {
        super(parcel);
    }

    @Override
    public boolean isFitToContent() {
        return true;
    }

    @Override
    public List<RowType> rowTypesFor(final StringList subList) {
        // subList is ignored, and each call returns the same static list rather than a new one.
        return CHARACTER_STYLES;
    }

    public static final Parcelable.Creator<WatercolorObviLix> CREATOR = new Parcelable.Creator<WatercolorObviLix>() {
        @Override
        public WatercolorObviLix createFromParcel(Parcel in) {
            return new WatercolorObviLix(in);
        }

        @Override
        public WatercolorObviLix[] newArray(int size) {
            return new WatercolorObviLix[size];
        }
    };

    @Override
    public Paint.Align getAlignment() {
        return Paint.Align.CENTER;
    }
}
