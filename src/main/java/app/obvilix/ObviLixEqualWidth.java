package app.obvilix;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import app.model.ObviLixLayout;
import app.text.ObviLixAttributes;
import app.text2.StringList;
import app.tormerex.ObviLixRenderer;
import app.tormerex.TopLeftImageObviLix;
import asset.FontAsset;
import kotlin.collections.CollectionsKt;
import ly.img.android.SdkUtils;
import textlayout.LayoutResult;
import textlayout.WordLayout;
import kotlin.jvm.internal.Intrinsics;
import random.ArrayPicker;

public class ObviLixEqualWidth extends ObviLix {
  /**
   * Tracks whether the petit formal script font was already handed out during the current
   * createLayout run.
   */
  public boolean petitScriptSeen = false;

  public static final List<String> FONTS = CollectionsKt.listOf(
      "imgly_font_ultra",
      "imgly_font_bungee_inline",
      "imgly_font_petit_formal_script"
  );

  public ObviLixEqualWidth(String identifier, List<String> fontList) {
    super(identifier, fontList);
    // The parcel constructor repeats these settings; keep both constructors in sync.
    lineHeight = 0.025F * 1F;
    bounds.setTopClamped(0.1f);
    bounds.setLeftClamped(0.1f);
    bounds.setBottomClamped(0.1f);
    bounds.setRightClamped(0.1f);
  }

  public static final Parcelable.Creator<ObviLixEqualWidth> CREATOR = new Parcelable.Creator<ObviLixEqualWidth>() {
    public ObviLixEqualWidth createFromParcel(Parcel source) {
      Intrinsics.checkNotNullParameter(source, "source");
      return new ObviLixEqualWidth(source);
    }

    public ObviLixEqualWidth[] newArray(int size) {
      return new ObviLixEqualWidth[size];
    }
  };

  @Override
  public FontAsset getFontByIndex(int index, StringList words) {
    FontAsset result = super.getFontByIndex(index, words);
    // The petit script font is used only once per design; later picks fall back to the inline font
    if (Intrinsics.areEqual(result.getVersionedId(), "imgly_font_petit_formal_script")) {
      if (this.petitScriptSeen) {
        // A second petit formal script pick is replaced, so at most one line per style build uses
        // that font.
        FontAsset fontBungeeInline = this.getAssetConfig().requireAsset(FontAsset.class, "imgly_font_bungee_inline");
        return fontBungeeInline;
      }

      // This is marked only on the first pick, so that pick keeps the script font.
      this.petitScriptSeen = true;
    }

    return result;
  }


  @Override
  public LayoutResult createLayout(StringList words, int wordCount, float width, ObviLixAttributes attr) {
    StringList changedWords = words;
    String fontIdentifier = attr.font.getVersionedId();
    // Only the petit formal script font gets lowercased words; every other font keeps the original
    // case.
    if (Intrinsics.areEqual(fontIdentifier, "imgly_font_petit_formal_script")) {
      changedWords = changedWords.toLowerCase();
    }

    return new WordLayout(changedWords, width, attr);
  }

  @Override
  public ObviLixLayout createLayout(String displayString, float width) {
    // The reset must come before super.createLayout, or a later build would never get the script
    // font.
    petitScriptSeen = false;
    return super.createLayout(displayString, width);
  }

  public final ArrayPicker<TopLeftImageObviLix> backgroundsLazy = new ArrayPicker(EqualWidthBackgroundsSupplier.INSTANCE);
  {
    SdkUtils.addToPool(backgroundsLazy, randoms);
  }

  @Override
  public ObviLixRenderer getBackgroundStyle() {
    // The picker draws from TopLeftImageObviLix.DESIGNS through EqualWidthBackgroundsSupplier.
    return (ObviLixRenderer) backgroundsLazy.pick();
  }

  public ObviLixEqualWidth(Parcel parcel) {
    super(parcel);
    lineHeight = 0.025F * 1F;
    bounds.setTopClamped(0.1f);
    bounds.setLeftClamped(0.1f);
    bounds.setBottomClamped(0.1f);
    bounds.setRightClamped(0.1f);
  }


  @Override
  public String transformText(String name) {
    // The base formatting runs first, and its result is then uppercased as a whole.
    return super.transformText(name).toUpperCase();
  }
}
