package app.obvilix;

import java.util.List;

/**
 * Feeds the badge picker the shared static badgeRows list, returning the same list object on every
 * call.
 */
public final class MaskedBadgeRowsProvider extends r3.i_2 implements q3.a_2<List<? extends TormeRex.RowType>> {
   public static final MaskedBadgeRowsProvider INSTANCE;

   @Override
   public List<TormeRex.RowType> invoke() {
      return MaskedBadgeObviLix.badgeRows;
   }

   public MaskedBadgeRowsProvider() {
      super(0);
   }

   static {
      MaskedBadgeRowsProvider instance = new MaskedBadgeRowsProvider();
      INSTANCE = instance;
   }
}
