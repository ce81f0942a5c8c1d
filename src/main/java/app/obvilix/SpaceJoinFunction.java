package app.obvilix;

import app.text2.StringList;

/**
 * Singleton per-line formatter used by JoinLinesFunction. invoke accepts only a StringList;
 * anything else fails with ClassCastException.
 */
public final class SpaceJoinFunction extends r3.i_2 implements q3.l_2 {
   public static final SpaceJoinFunction INSTANCE;

   @Override
   public Object invoke(Object input) {
      StringList words = (StringList) input;
      u.e_2.j(words, "words");
      return k3.h_2.B(words, " ", null, null, 0, null, null, 62);
   }

   public SpaceJoinFunction() {
      super(1);
   }

   static {
      SpaceJoinFunction instance = new SpaceJoinFunction();
      INSTANCE = instance;
   }
}
