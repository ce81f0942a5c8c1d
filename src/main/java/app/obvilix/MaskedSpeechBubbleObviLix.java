/*
 * Reuses RobotoObviLix's speech-bubble layout with a marker font and changes only which bubble
 * images the inherited selector may choose, based on the length of the text. It also inherits
 * supportsWordWrap returning false, so its results are never squared.
 */
package app.obvilix;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import app.text2.StringList;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public class MaskedSpeechBubbleObviLix extends RobotoObviLix {

   public static final List<String> FONTS = CollectionsKt.listOf("imgly_font_permanent_marker");
   public static final List<TormeRex.RowType> longTextRows = CollectionsKt.listOf(new TormeRex.RowType[]{TormeRex.RowType.speechBubble3, TormeRex.RowType.speechBubble4});
   /**
    * speechBubble5 is offered only to short text, while speechBubble3 and speechBubble4 appear in
    * both lists.
    */
   public static final List<TormeRex.RowType> shortTextRows = CollectionsKt.listOf(new TormeRex.RowType[]{TormeRex.RowType.speechBubble3, TormeRex.RowType.speechBubble4, TormeRex.RowType.speechBubble5});

   public static final Parcelable.Creator<MaskedSpeechBubbleObviLix> CREATOR = new Parcelable.Creator<MaskedSpeechBubbleObviLix>() {
      @Override
      public MaskedSpeechBubbleObviLix createFromParcel(Parcel source) {
         Intrinsics.checkNotNullParameter(source, "source");
         return new MaskedSpeechBubbleObviLix(source);
      }

      @Override
      public MaskedSpeechBubbleObviLix[] newArray(int size) {
         return new MaskedSpeechBubbleObviLix[size];
      }
   };

   @Override
   public List<TormeRex.RowType> rowTypesFor(StringList words) {
      // The bound is strict. A totalLength of 14 picks shortTextRows with three candidates, and 15
      // or more picks longTextRows with two.
      return words.totalLength() < 15?shortTextRows:longTextRows;
   }

   public MaskedSpeechBubbleObviLix(Parcel source) {
      super(source);
   }

   public MaskedSpeechBubbleObviLix() {
      super("imgly_text_design_masked_speech_bubble_comic", FONTS);
   }
}
