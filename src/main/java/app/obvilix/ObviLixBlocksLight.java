package app.obvilix;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import linedecoration.LineDecoration;
import textlayout.LayoutResult;
import textlayout.WordLayout;
import kotlin.jvm.internal.Intrinsics;
import app.text.ObviLixAttributes;
import app.text2.StringList;

public class ObviLixBlocksLight extends ObviLixBase {
  public static final List<String> FONTS = CollectionsKt.listOf("imgly_font_sue_ellen_francisco");

  public ObviLixBlocksLight() {
    super("imgly_text_design_blocks_light", FONTS, ObviLixBase.DEFAULT_BANDEROLES);
  }

  @Override
  public List<LayoutResult> addDecorations(ArrayList<StringList> preview, float width) {
    List<LayoutResult> layoutResultList = super.addDecorations(preview, width);
    // The cast requires the base implementation to return an ArrayList, since this method inserts
    // into that list directly.
    ArrayList<LayoutResult> layoutResultList1 = (ArrayList<LayoutResult>) layoutResultList;

    // A long line goes above the text; its second argument scales with width, e.g. width 1000
    // gives 32.
    LayoutResult layoutResult = new LineDecoration(
        width,
        0.032F * width,
        0,
        LineDecoration.LineType.longLine
    );
    layoutResult.layout();

    // The closing line is 0.08 × width, e.g. 80 for width 1000, so it is taller than the opening
    // line.
    LayoutResult layoutResult1 = new LineDecoration(
        width,
        0.08F * width,
        0,
        LineDecoration.LineType.longAndShortLine
    );
    layoutResult1.layout();
    // Index 0 puts the long line before every block from super; the second line is appended last.
    layoutResultList1.add(0, layoutResult);
    layoutResultList1.add(layoutResult1);
    return layoutResultList;
  }

  public static final Parcelable.Creator<ObviLixBlocksLight> CREATOR = new Parcelable.Creator<ObviLixBlocksLight>() {
    public ObviLixBlocksLight createFromParcel(Parcel source) {
      Intrinsics.checkNotNullParameter(source, "source");
      return new ObviLixBlocksLight(source);
    }

    public ObviLixBlocksLight[] newArray(int size) {
      return new ObviLixBlocksLight[size];
    }
  };


  public ObviLixBlocksLight(Parcel parcel) {
    super(parcel);
  }

  @Override
  public LayoutResult createWordLine(StringList words, WordMode type, float width, ObviLixAttributes attr) {
    // The mode is ignored, so every word line here is a plain WordLayout.
    return new WordLayout(words, width, attr);
  }
}
