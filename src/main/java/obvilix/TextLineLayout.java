/*
 * Lays out text line by line: addDecorations turns each input line into a LayoutResult, using a
 * font picked for that line's index. It runs each layout and returns the results in input order.
 * getVersion reports the fixed 3.5.0 held in spacing, and CREATOR restores instances through the
 * parcel constructor.
 */
package obvilix;

import android.os.Parcel;
import android.os.Parcelable;

import app.text.ObviLixAttributes;
import app.text2.StringList;
import app.obvilix.ObviLixBlocksLight;
import asset.FontAsset;
import asset.SemVersion;
import textlayout.LayoutResult;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public class TextLineLayout extends ObviLixBlocksLight {

    @Override
    public SemVersion getVersion() {
        return spacing;
    }

    public final SemVersion spacing = new SemVersion(3, 5, 0);

    @Override
    public List<LayoutResult> addDecorations(ArrayList<StringList> lines, float usedWidth) {
        int linesCount = lines.size();
        ArrayList<LayoutResult> result = new ArrayList<>(linesCount);
        for (int lineIndex = 0; lineIndex < linesCount; lineIndex++) {
            StringList line = lines.get(lineIndex);
            // The font depends on the line index and the line itself; every other attribute built
            // below is the same for all lines.
            FontAsset font = getFontByIndex(lineIndex, lines.get(lineIndex));
            ObviLixAttributes lineAttributes = new ObviLixAttributes(font, 0, 0, null, 0.0F, 30);
            LayoutResult lineResult =
                createLayout(line, lineIndex, usedWidth, lineAttributes);
            // Each result is laid out before it is stored, so callers get finished layouts; an
            // empty lines list yields an empty result.
            lineResult.layout();
            result.add(lineResult);
        }
        return result;
    }

    public TextLineLayout(Parcel source) {
        super(source);
    }

    public TextLineLayout() {}

    public static final Parcelable.Creator<TextLineLayout> CREATOR =
        new Parcelable.Creator<TextLineLayout>() {
            @Override
            public TextLineLayout createFromParcel(Parcel source) {
                Intrinsics.checkNotNullParameter(source, "source");
                return new TextLineLayout(source);
            }

            @Override
            public TextLineLayout[] newArray(int size) {
                return new TextLineLayout[size];
            }
        };
}
