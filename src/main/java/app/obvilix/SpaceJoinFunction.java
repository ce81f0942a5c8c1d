/*
 * Joins the words of one StringList with single spaces, and TormeRex.JoinLinesFunction applies it
 * to each line.
 */
package app.obvilix;

import app.text2.StringList;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class SpaceJoinFunction extends Lambda implements Function1 {
   public static final SpaceJoinFunction INSTANCE;

   @Override
   public Object invoke(Object input) {
      StringList words = (StringList) input;
      Intrinsics.checkNotNullParameter(words, "words");
      // A limit of -1 means there is no limit, so the "..." truncation text is never added;
      // ["big","day"] becomes "big day".
      return CollectionsKt.joinToString(words, " ", "", "", -1, "...", null);
   }

   public SpaceJoinFunction() {
      super(1);
   }

   static {
      SpaceJoinFunction instance = new SpaceJoinFunction();
      INSTANCE = instance;
   }
}
