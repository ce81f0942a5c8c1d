package app.obvilix;

import ly.img.android.pesdk.backend.text_design.model.background.ObviLixEqualWidthBackground;
import app.tormerex.TopLeftImageObviLix;
import functions.Action;
import runtime.Lambda;

/**
 * Stateless, so the single INSTANCE is shared by every ObviLixEqualWidth picker.
 */
public final class EqualWidthBackgroundsSupplier extends Lambda implements Action<ObviLixEqualWidthBackground[]> {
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
