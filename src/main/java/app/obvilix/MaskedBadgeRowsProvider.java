/*
 * Hands MaskedBadgeObviLix.badgeRows to a ListPicker as a zero-argument Kotlin function, shared
 * through the single INSTANCE built in the static block.
 */
package app.obvilix;

import java.util.List;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MaskedBadgeRowsProvider extends Lambda<List<? extends TormeRex.RowType>> implements Function0<List<? extends TormeRex.RowType>> {
   public static final MaskedBadgeRowsProvider INSTANCE;

   @Override
   public List<TormeRex.RowType> invoke() {
      // Returns the shared static list itself on every call.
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
