package app.obvilix;

import app.tormerex.TopLeftImageObviLix;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Stateless, so the single INSTANCE is shared by every ObviLixEqualWidth picker.
 */
public final class EqualWidthBackgroundsSupplier extends Lambda<TopLeftImageObviLix[]> implements Function0<TopLeftImageObviLix[]> {
  public static final EqualWidthBackgroundsSupplier INSTANCE = new EqualWidthBackgroundsSupplier();

  public EqualWidthBackgroundsSupplier() {
    super(0);
  }


  @Override
  public TopLeftImageObviLix[] invoke() {
    // Returns the shared static DESIGNS array itself on every call.
    return TopLeftImageObviLix.DESIGNS;
  }
}
