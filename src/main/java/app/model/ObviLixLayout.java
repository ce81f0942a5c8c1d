/*
 * Holds a finished text layout: the laid-out rows, the spacing between them, the relative insets,
 * the alignment renderer and the total width. Spacing and alignment can be changed after
 * construction.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

import app.geometry.MultiRect;
import app.tormerex.ObviLixRenderer;
import app.text2.StringList;
import textlayout.LayoutResult;

import kotlin.jvm.internal.Intrinsics;

public final class ObviLixLayout {

    public final List<LayoutResult> rows;
    public float spacing;
    public final MultiRect relativeInsets;
    public ObviLixRenderer alignment;
    public final float width;


    public ObviLixLayout(
            String obviLixText,
            ArrayList<StringList> lines,
            MultiRect relativeInsets,
            float spacing,
            List<LayoutResult> rows,
            ObviLixRenderer alignment,
            float width

    ) {

        // obviLixText and lines are not stored. Lines is only checked for null.
        Intrinsics.checkNotNullParameter(lines, "lines");
        Intrinsics.checkNotNullParameter(relativeInsets, "relativeInsets");
        // The rows list is stored as passed, so later changes to that list show through this
        // layout.
        Intrinsics.checkNotNullParameter(rows, "rows");

        this.relativeInsets = relativeInsets;
        this.spacing = spacing;
        this.rows = rows;
        // The alignment is not checked and may be null.
        this.alignment = alignment;
        this.width = width;
    }
}
