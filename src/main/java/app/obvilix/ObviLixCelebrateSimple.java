package app.obvilix;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import app.text.ObviLixAttributes;
import app.text2.StringList;
import asset.FontAsset;
import kotlin.collections.CollectionsKt;
import imagedecoration.ImageDecoration;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import random.ChanceRoll;
import random.ListPicker;
import ly.img.android.SdkUtils;
import textlayout.LayoutResult;
import kotlin.jvm.internal.Intrinsics;

public class ObviLixCelebrateSimple extends ObviLixHandycheera {
  public static final List<String> FONTS = CollectionsKt.listOf("imgly_font_amberlight", "imgly_font_rasa_regular");

  public ObviLixCelebrateSimple() {
    super("imgly_text_design_celebrate_simple", FONTS, defaultBanderoles);
    bounds.set(0, 0, 0, 0);
  }

  @Override
  public LayoutResult createLayout(StringList words, int wordCount, float width, ObviLixAttributes attr) {

    int length = words.totalLength();

    // Lines under 4 in length switch to the rasa font. This changes the caller's attr object, not
    // a copy.
    if (length < 4) {
      FontAsset newValue = getAssetConfig().requireAsset(FontAsset.class, "imgly_font_rasa_regular");
      Intrinsics.checkNotNullParameter(newValue, "<set-?>");
      attr.font = newValue;
    }

    // The roll is consumed on every call, even when the checks below reject masking.
    boolean maskEnabled = ObviLixCelebrateSimple.this.maskEnabled.roll();
    // A masked line is only used for a length under 13, when maskUsed is false and the roll
    // succeeds.
    if (length >= 13 || maskUsed || !maskEnabled) {
      return super.createLayout(words, wordCount, width, attr);
    }

    // This path skips the parent's createLayout, so the amberlight lowercasing is not applied to
    // masked lines.
    return createWordLine(words, WordMode.masked, width, attr);
  }

  public ObviLixCelebrateSimple(Parcel parcel) {
    super(parcel);
    bounds.set(0, 0, 0, 0);
  }

  public List<? extends ImageSource> imageSources;

  public final ListPicker<ImageSource> lazyImageSources;

  {
    imageSources = CollectionsKt.listOf(
        ImageDecoration.SOURCE_01,
        ImageDecoration.SOURCE_02,
        ImageDecoration.SOURCE_03
    );

    // The picker gets its choices through ImageSourcesOwner, which reads the imageSources field.
    lazyImageSources = new ListPicker(new ImageSourcesOwner(this));
    SdkUtils.addToPool(lazyImageSources, randoms);
  }

  @Override
  public List<LayoutResult> addDecorations(ArrayList<StringList> preview, float width) {
    // The image is picked before the base decorations are built.
    ImageSource imageSource = lazyImageSources.pick();

    LayoutResult layoutResult = new ImageDecoration(
        width,
        0.5F * width,
        imageSource,
        true
    );
    layoutResult.layout();

    final List<LayoutResult> layoutResultList = super.addDecorations(preview, width);

    List<LayoutResult> layoutResultList1 = (ArrayList<LayoutResult>) layoutResultList;
    // Index 0 puts the image decoration ahead of all base decorations. The cast requires the base
    // implementation to return an ArrayList.
    layoutResultList1.add(0, layoutResult);

    return layoutResultList;
  }

  public static final Parcelable.Creator<ObviLixCelebrateSimple> CREATOR = new Parcelable.Creator<ObviLixCelebrateSimple>() {
    public ObviLixCelebrateSimple createFromParcel(Parcel source) {
      Intrinsics.checkNotNullParameter(source, "source");
      return new ObviLixCelebrateSimple(source);
    }

    public ObviLixCelebrateSimple[] newArray(int size) {
      return new ObviLixCelebrateSimple[size];
    }
  };


  public final ChanceRoll maskEnabled = new ChanceRoll(2, 1);
  {
    SdkUtils.addToPool(maskEnabled, randoms);
  }
}
