package app.obvilix;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import app.tormerex.ObviLixRenderer;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public class ObviLixEqualWidthFat extends ObviLixEqualWidth {
  public static final List<String> FONTS = CollectionsKt.listOf("imgly_font_ultra");

  public ObviLixEqualWidthFat() {
    super("imgly_text_design_equal_width_fat", FONTS);
    // This overrides the 0.1 clamped padding that the ObviLixEqualWidth constructor set.
    bounds.set(0, 0, 0, 0);
  }

  public static final Parcelable.Creator<ObviLixEqualWidthFat> CREATOR = new Parcelable.Creator<ObviLixEqualWidthFat>() {
    public ObviLixEqualWidthFat createFromParcel(Parcel source) {
      Intrinsics.checkNotNullParameter(source, "source");
      return new ObviLixEqualWidthFat(source);
    }

    public ObviLixEqualWidthFat[] newArray(int size) {
      return new ObviLixEqualWidthFat[size];
    }
  };

  public ObviLixEqualWidthFat(Parcel parcel) {
    super(parcel);
    // The parcel path zeroes the padding too, matching the regular constructor.
    bounds.set(0, 0, 0, 0);
  }

  @Override
  public ObviLixRenderer getBackgroundStyle() {
    // This design has no background. The inherited backgroundsLazy picker still exists but is
    // never picked here.
    return null;
  }
}
