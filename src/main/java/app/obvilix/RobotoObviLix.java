/*
 * Lays out text inside a speech-bubble image, left-aligned with a line spacing of 0.9.
 * createLayout asks rowTypesFor for the candidate rows and lets rowTypeSelector pick one. It then
 * passes that row's image, scaled insets, capInsets, sizeToFitContent and scaled
 * minimumHeightRatio to a TextLayer, and fitToContent sets the locked flag.
 * MaskedSpeechBubbleObviLix overrides rowTypesFor to change the candidates. Because
 * supportsWordWrap returns false, TormeRex.addDecorations does not square the result.
 */
package app.obvilix;

import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import app.geometry.MultiRect;
import app.layers.TextLayer;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import random.ChanceRoll;
import random.SeededRandom;
import app.text2.StringList;
import app.text.ObviLixAttributes;
import textlayout.LayoutResult;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import ly.img.android.SdkUtils;

public class RobotoObviLix extends TormeRex {

   public static final List<String> FONTS = CollectionsKt.listOf(new String[]{"imgly_font_roboto_black", "imgly_font_roboto_light", "imgly_font_roboto_black_italic", "imgly_font_roboto_light_italic"});
   /**
    * speechBubbleSmall2 carries its own capInsets and a ratio of 0, while speechBubbleSmall has a
    * ratio of 0.7 and an empty capInsets Rect.
    */
   public static final List<TormeRex.RowType> rowTypes = CollectionsKt.listOf(new TormeRex.RowType[]{TormeRex.RowType.speechBubbleSmall2, TormeRex.RowType.speechBubbleSmall});
   public final ChanceRoll fitToContent;
   public final SeededRandom rowTypeSelector;

   public static final Parcelable.Creator<RobotoObviLix> CREATOR = new Parcelable.Creator<RobotoObviLix>() {
      @Override
      public RobotoObviLix createFromParcel(Parcel source) {
         Intrinsics.checkNotNullParameter(source, "source");
         return new RobotoObviLix(source);
      }

      @Override
      public RobotoObviLix[] newArray(int size) {
         return new RobotoObviLix[size];
      }
   };

   @Override
   public LayoutResult createLayout(StringList words, int index, float scale, ObviLixAttributes attributes) {
      Intrinsics.checkNotNullParameter(words, "words");
      Intrinsics.checkNotNullParameter(attributes, "attributes");
      // rowTypesFor is called on every layout, so a subclass can return a different list depending
      // on the words.
      TormeRex.RowType rowType = rowTypeSelector.pick(rowTypesFor(words));
      attributes.setAlignment(getAlignment());
      attributes.lineSpacing = 0.9F;
      ImageSource image = rowType.image;
      MultiRect imageRect = MultiRect.obtainCopy(rowType.relativeInsets);
      imageRect.scaleBy(scale);
      // minimumHeightRatio is multiplied by scale here, so speechBubbleSmall's 0.7 at scale 2
      // gives 1.4, while rows built with mask bit 2 pass 0.
      TextLayer textLayer = new TextLayer(words, scale, attributes, image, imageRect, rowType.capInsets, -1, 0.0F, rowType.sizeToFitContent, 1.0F, rowType.minimumHeightRatio * scale, true, 128);
      // Unlike TormeRex.createLayout, this method leaves the size alone, so the layer keeps the
      // height that TextLayer computed.
      textLayer.locked = isFitToContent();
      return textLayer;
   }

   public List<TormeRex.RowType> rowTypesFor(StringList words) {
      return rowTypes;
   }

   public boolean isFitToContent() {
      return fitToContent.roll();
   }

   public Paint.Align getAlignment() {
      return Paint.Align.LEFT;
   }

   /**
    * Returning false stops TormeRex.addDecorations from squaring the picked result.
    */
   @Override
   public boolean supportsWordWrap() {
      return false;
   }

   public RobotoObviLix(String identifier, List<String> fonts) {
      super(identifier, fonts);
      ChanceRoll fitToContentRoll = new ChanceRoll(0, 0, 3);
      SdkUtils.addToPool(fitToContentRoll, randoms);
      this.fitToContent = fitToContentRoll;
      SeededRandom selector = new SeededRandom(0L, 1);
      SdkUtils.addToPool(selector, randoms);
      rowTypeSelector = selector;
   }

   /**
    * Adds fitToContent before rowTypeSelector, as the other constructor does, after the pickers
    * added by the TormeRex constructor.
    */
   public RobotoObviLix(Parcel source) {
      super(source);
      ChanceRoll fitToContentRoll = new ChanceRoll(0, 0, 3);
      SdkUtils.addToPool(fitToContentRoll, randoms);
      fitToContent = fitToContentRoll;
      SeededRandom selector = new SeededRandom(0L, 1);
      SdkUtils.addToPool(selector, randoms);
      rowTypeSelector = selector;
   }

}
