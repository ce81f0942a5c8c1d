package app.obvilix;

import ly.img.android.pesdk.backend.text_design.model.background.ObviLixEqualWidthBackground;
import app.tormerex.TopLeftImageObviLix;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Stateless, so the single INSTANCE is shared by every ObviLixEqualWidth picker.
 */
public final class EqualWidthBackgroundsSupplier extends Lambda<ObviLixEqualWidthBackground[]> implements Function0<ObviLixEqualWidthBackground[]> {
  public static final EqualWidthBackgroundsSupplier INSTANCE = new EqualWidthBackgroundsSupplier();

  public EqualWidthBackgroundsSupplier() {
    super(0);
  }


  @Override
  public ObviLixEqualWidthBackground[] invoke() {
    // Returns the shared static DESIGNS array itself on every call.
    return TopLeftImageObviLix.DESIGNS;
  }
}
