/*
 * Bundles the row and column layouts, title, subtitle and image of one card item, with kind fixed
 * at 1. The CardView argument is not stored, and the image is held as Object.
 */
package app.ui.holder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

public final class TextCardHolder {

    public final LinearLayout row;
    public final LinearLayout column;
    public final TextView title;
    public final TextView subtitle;

    public final Object image;

    public final int kind;

    public TextCardHolder(LinearLayout row, CardView frame, LinearLayout column, TextView title, TextView subtitle, ImageView image) {
        this.kind = 1;
        this.row = row;
        this.column = column;

        this.title = title;
        this.subtitle = subtitle;

        this.image = image;
    }
}
