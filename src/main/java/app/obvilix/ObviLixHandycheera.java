package app.obvilix;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import app.model.ObviLixBanderole;
import app.model.ObviLixLayout;
import app.text.ObviLixAttributes;
import app.text2.StringList;
import asset.FontAsset;
import kotlin.collections.CollectionsKt;
import textlayout.LayoutResult;
import textlayout.WordLayout;
import kotlin.jvm.internal.Intrinsics;

public class ObviLixHandycheera extends ObviLixBase {
  public static final List<String> FONTS = CollectionsKt.listOf(
      "imgly_font_handycheera_regular",
      "imgly_font_rasa_regular"
  );

  public static final List<ObviLixBanderole> defaultBanderoles = CollectionsKt.listOf(
      ObviLixBanderole.CELEBRATE_01,
      ObviLixBanderole.CELEBRATE_02
  );

  @Override
  public ObviLixLayout createLayout(String displayString, float width) {
    // This is set before calling super so the base style build reads this line height.
    lineHeight = 0.033333335F * 1F;

    return super.createLayout(displayString, width);
  }

  @Override
  public int getMaxWordsPerLine(StringList words) {
    // A total length of 12 gives 2 words per line; anything under 10 gives 1, never 0.
    return Math.max(words.totalLength() / 5, 1);
  }

  @Override
  public int getScaledWordCount(StringList words) {
    // Keeps 70% of the base count, truncated, but at least 1: 10 gives 7, and 1 gives 0.7, which
    // becomes 0 and is raised to 1.
    return Math.max((int) (super.getScaledWordCount(words) * 0.7F), 1);
  }

  @Override
  public LayoutResult createLayout(StringList words, int wordCount, float width, ObviLixAttributes attr) {
    StringList changedWords = words;
    String fontIdentifier = attr.font.getVersionedId();
    // Only these two fonts get lowercased text; the amberlight case serves the subclass that uses
    // that font.
    switch (fontIdentifier) {
      case "imgly_font_handycheera_regular":
      case "imgly_font_amberlight":
        changedWords = changedWords.toLowerCase();
        break;
    }
    return new WordLayout(changedWords, width, attr);
  }

  @Override
  public FontAsset getFontByIndex(int index, StringList words) {
    // The index wraps around the font assets, so the array must hold at least one font.
    return fontAssets()[index % fontAssets().length];
  }

  public ObviLixHandycheera(String identifier, List<String> fonts, List<ObviLixBanderole> banderoles) {
    super(identifier, fonts, banderoles);
    // This runs after the base constructor, so it overrides any padding set there.
    bounds.set(0, 0, 0, 0);
  }

  public ObviLixHandycheera(Parcel parcel) {
    super(parcel);
    // The parcel path must zero the padding too, or restored designs would keep the base padding.
    bounds.set(0, 0, 0, 0);
  }

  public static final Parcelable.Creator<ObviLixHandycheera> CREATOR = new Parcelable.Creator<ObviLixHandycheera>() {
    public ObviLixHandycheera createFromParcel(Parcel source) {
      Intrinsics.checkNotNullParameter(source, "source");
      return new ObviLixHandycheera(source);
    }

    public ObviLixHandycheera[] newArray(int size) {
      return new ObviLixHandycheera[size];
    }
  };
}
