package ly.img.android.pesdk.ui.model.state;

import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;

import com.viddy_videoeditor.R;

import java.util.Iterator;
import java.util.List;

import ui.util.a_2;

import asset.e_2;

import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;
import ly.img.android.pesdk.utils.DataSourceArrayList;

import kotlin.jvm.internal.MutablePropertyReference1Impl;

import app.crop.items.a0_2;
import app.crop.items.j0_2;
import app.crop.items.j_2;
import app.crop.items.k0_2;
import app.crop.items.l0_2;
import app.crop.items.m0_2;
import app.crop.items.o0_2;
import app.crop.items.q_2;
import app.crop.items.r_2;
import app.crop.items.u_2;

import kotlin.reflect.KProperty;

public class UiConfigText extends ImglySettings {

  public static final Parcelable.Creator<UiConfigText> CREATOR = new Parcelable.Creator<UiConfigText>() {
    @Override
    public UiConfigText createFromParcel(Parcel source) {
      return new UiConfigText(source);
    }

    @Override
    public UiConfigText[] newArray(int size) {
      return new UiConfigText[size];
    }
  };
  /**
   * Each getter reads its field through the entry at the same position here. The order must match
   * the field order: 2 is fontList, 3 is fontPreviewList, 4 and 5 are the color lists, 6 and 7 are
   * the stored default colors. Reordering this array would make getters read the wrong descriptor.
   */
  public static final KProperty[] PROPERTIES = {
      new MutablePropertyReference1Impl(UiConfigText.class, "optionList",
          "getOptionList()Lly/img/android/pesdk/utils/DataSourceArrayList;", 0),
      new MutablePropertyReference1Impl(UiConfigText.class, "quickOptionsList",
          "getQuickOptionsList()Lly/img/android/pesdk/utils/DataSourceArrayList;", 0),
      new MutablePropertyReference1Impl(UiConfigText.class, "fontList",
          "getFontList()Lly/img/android/pesdk/ui/utils/DataSourceIdItemList;", 0),
      new MutablePropertyReference1Impl(UiConfigText.class, "fontPreviewList",
          "getFontPreviewList()Lly/img/android/pesdk/ui/utils/DataSourceIdItemList;", 0),
      new MutablePropertyReference1Impl(UiConfigText.class, "textColorList",
          "getTextColorList()Lly/img/android/pesdk/utils/DataSourceArrayList;", 0),
      new MutablePropertyReference1Impl(UiConfigText.class, "textBackgroundColorList",
          "getTextBackgroundColorList()Lly/img/android/pesdk/utils/DataSourceArrayList;", 0),
      new MutablePropertyReference1Impl(UiConfigText.class, "defaultTextColorRaw",
          "getDefaultTextColorRaw()Ljava/lang/Integer;", 0),
      new MutablePropertyReference1Impl(UiConfigText.class, "defaultTextBackgroundColor",
          "getDefaultTextBackgroundColor()Ljava/lang/Integer;", 0),
      new MutablePropertyReference1Impl(UiConfigText.class, "defaultFontIdValue",
          "getDefaultFontIdValue()Ljava/lang/String;", 0),
      new MutablePropertyReference1Impl(UiConfigText.class, "defaultTextAlignmentValue",
          "getDefaultTextAlignmentValue()Landroid/graphics/Paint$Align;", 0)
  };
  public final ImglySettings.ManagedProperty optionList;
  public final ImglySettings.ManagedProperty quickOptionsList;
  public final ImglySettings.ManagedProperty fontList;
  public final ImglySettings.ManagedProperty fontPreviewList;
  public final ImglySettings.ManagedProperty textColorList;
  public final ImglySettings.ManagedProperty textBackgroundColorList;
  public final ImglySettings.ManagedProperty defaultTextColorRaw;
  public final ImglySettings.ManagedProperty defaultTextBackgroundColor;
  public final ImglySettings.ManagedProperty defaultFontIdValue;
  public final ImglySettings.ManagedProperty defaultTextAlignmentValue;

  /**
   * Builds the config without a parcel. All lists get the defaults set up in the parcel
   * constructor.
   */
  public UiConfigText() {
    this(null);
  }

  public UiConfigText(Parcel parcel) {
    super(parcel);

    DataSourceArrayList options = new DataSourceArrayList<>(false, 1);
    options.add(new l0_2(2));
    options.add(new k0_2(3, 0));
    options.add(new k0_2(4, 0));
    options.add(new j0_2(5, Paint.Align.CENTER));
    optionList = new ImglySettings.ValueProperty<>(options, DataSourceArrayList.class, RevertStrategy.PRIMITIVE,
        true, new String[0], null, null, null, null, null);

    DataSourceArrayList quickOptions = new DataSourceArrayList<>(false, 1);
    quickOptions.add(new m0_2(0));
    quickOptions.add(new m0_2(9));
    quickOptions.add(new a0_2(1));
    quickOptions.add(new o0_2(8, R.string.pesdk_text_button_bringToFront, R.drawable.imgly_icon_to_front, false, 8));
    quickOptions.add(new a0_2(1));
    quickOptions.add(new u_2(11, R.drawable.imgly_icon_undo, false));
    quickOptions.add(new u_2(12, R.drawable.imgly_icon_redo, false));
    quickOptionsList = new ImglySettings.ValueProperty<>(quickOptions, DataSourceArrayList.class, RevertStrategy.PRIMITIVE,
        true, new String[0], null, null, null, null, null);

    // The listener below reads fontPreviewList through getFontPreviewList. So fonts must not
    // change until fontPreviewList is assigned further down.
    DataSourceArrayList fonts = new a_2<>();
    // Rebuild the font preview list whenever the font list changes.
    fonts.g(new DataSourceArrayList.b_2() {
      @Override
      public void c(List<?> list, int inserted) {
        // The preview list is cleared and rebuilt from the whole font list on each change, not
        // patched by position. Removing the clear would leave duplicate previews.
        a_2<r_2> previewList = getFontPreviewList();
        previewList.clear();
        convertFontItems(UiConfigText.this, (a_2) list, previewList);
      }

      @Override
      public void f(List<?> list, int from, int to) {
        a_2<r_2> previewList = getFontPreviewList();
        previewList.clear();
        convertFontItems(UiConfigText.this, (a_2) list, previewList);
      }

      @Override
      public void e(List<?> list, int from) {
        a_2<r_2> previewList = getFontPreviewList();
        previewList.clear();
        convertFontItems(UiConfigText.this, (a_2) list, previewList);
      }

      @Override
      public void l(List<?> list, int count) {
        a_2<r_2> previewList = getFontPreviewList();
        previewList.clear();
        convertFontItems(UiConfigText.this, (a_2) list, previewList);
      }

      @Override
      public void d(List<?> list) {
        a_2<r_2> previewList = getFontPreviewList();
        previewList.clear();
        convertFontItems(UiConfigText.this, (a_2) list, previewList);
      }

      @Override
      public void q(List<?> list, int beforeCount, int afterCount) {
        a_2<r_2> previewList = getFontPreviewList();
        previewList.clear();
        convertFontItems(UiConfigText.this, (a_2) list, previewList);
      }

      // These two callbacks leave the preview list untouched.
      @Override
      public void b(List<?> list, int count) {

      }

      @Override
      public void m(List<?> list, int start, int count) {

      }
    });
    // The font list starts empty, so the preview list also starts empty until fonts are added.
    fontList = new ImglySettings.ValueProperty<>(fonts, a_2.class, RevertStrategy.PRIMITIVE,
        true, new String[0], null, null, null, null, null);

    // Must be assigned before the first change to fonts, because the font-list listener reads it.
    a_2 fontPreviews = new a_2<>();
    fontPreviewList = new ImglySettings.ValueProperty<>(fontPreviews, a_2.class, RevertStrategy.PRIMITIVE,
        true, new String[0], null, null, null, null, null);

    // The pipette item comes first. getDefaultTextColor skips it when it derives a default.
    DataSourceArrayList textColors = new DataSourceArrayList<>(false, 1);
    textColors.add(new j_2(R.string.pesdk_common_title_pipettableColor));
    textColors.add(new t7.i_2(R.string.pesdk_common_title_whiteColor, new e_2(0xffffffff)));
    textColors.add(new t7.i_2(R.string.pesdk_common_title_grayColor, new e_2(0xff7d7d7d)));
    textColors.add(new t7.i_2(R.string.pesdk_common_title_blackColor, new e_2(0xff000000)));
    textColors.add(new t7.i_2(R.string.pesdk_common_title_lightBlueColor, new e_2(0xff66ccff)));
    textColors.add(new t7.i_2(R.string.pesdk_common_title_blueColor, new e_2(0xff6686ff)));
    textColors.add(new t7.i_2(R.string.pesdk_common_title_purpleColor, new e_2(0xff8666ff)));
    textColors.add(new t7.i_2(R.string.pesdk_common_title_orchidColor, new e_2(0xffbd67e3)));
    textColors.add(new t7.i_2(R.string.pesdk_common_title_pinkColor, new e_2(0xffff65cb)));
    textColors.add(new t7.i_2(R.string.pesdk_common_title_redColor, new e_2(0xffe75050)));
    textColors.add(new t7.i_2(R.string.pesdk_common_title_orangeColor, new e_2(0xfff28855)));
    textColors.add(new t7.i_2(R.string.pesdk_common_title_goldColor, new e_2(0xfffecc66)));
    textColors.add(new t7.i_2(R.string.pesdk_common_title_yellowColor, new e_2(0xfffff763)));
    textColors.add(new t7.i_2(R.string.pesdk_common_title_oliveColor, new e_2(0xffcbff65)));
    textColors.add(new t7.i_2(R.string.pesdk_common_title_greenColor, new e_2(0xff9cef96)));
    textColors.add(new t7.i_2(R.string.pesdk_common_title_aquamarinColor, new e_2(0xff54ffea)));
    textColorList = new ImglySettings.ValueProperty<>(textColors, DataSourceArrayList.class, RevertStrategy.PRIMITIVE,
        true, new String[0], null, null, null, null, null);

    // Same palette as the text colors, plus a transparent entry right after the pipette. That
    // entry becomes the derived default background.
    DataSourceArrayList backgroundColors = new DataSourceArrayList<>(false, 1);
    backgroundColors.add(new j_2(R.string.pesdk_common_title_pipettableColor));
    backgroundColors.add(new t7.i_2(R.string.pesdk_common_title_transparentColor, new e_2(0)));
    backgroundColors.add(new t7.i_2(R.string.pesdk_common_title_whiteColor, new e_2(0xffffffff)));
    backgroundColors.add(new t7.i_2(R.string.pesdk_common_title_grayColor, new e_2(0xff7d7d7d)));
    backgroundColors.add(new t7.i_2(R.string.pesdk_common_title_blackColor, new e_2(0xff000000)));
    backgroundColors.add(new t7.i_2(R.string.pesdk_common_title_lightBlueColor, new e_2(0xff66ccff)));
    backgroundColors.add(new t7.i_2(R.string.pesdk_common_title_blueColor, new e_2(0xff6686ff)));
    backgroundColors.add(new t7.i_2(R.string.pesdk_common_title_purpleColor, new e_2(0xff8666ff)));
    backgroundColors.add(new t7.i_2(R.string.pesdk_common_title_orchidColor, new e_2(0xffbd67e3)));
    backgroundColors.add(new t7.i_2(R.string.pesdk_common_title_pinkColor, new e_2(0xffff65cb)));
    backgroundColors.add(new t7.i_2(R.string.pesdk_common_title_redColor, new e_2(0xffe75050)));
    backgroundColors.add(new t7.i_2(R.string.pesdk_common_title_orangeColor, new e_2(0xfff28855)));
    backgroundColors.add(new t7.i_2(R.string.pesdk_common_title_goldColor, new e_2(0xfffecc66)));
    backgroundColors.add(new t7.i_2(R.string.pesdk_common_title_yellowColor, new e_2(0xfffff763)));
    backgroundColors.add(new t7.i_2(R.string.pesdk_common_title_oliveColor, new e_2(0xffcbff65)));
    backgroundColors.add(new t7.i_2(R.string.pesdk_common_title_greenColor, new e_2(0xff9cef96)));
    backgroundColors.add(new t7.i_2(R.string.pesdk_common_title_aquamarinColor, new e_2(0xff54ffea)));
    textBackgroundColorList = new ImglySettings.ValueProperty<>(backgroundColors, DataSourceArrayList.class,
        RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);

    // A null default color means "derive it from the list on first read" in the matching getter.
    defaultTextColorRaw = new ImglySettings.ValueProperty<>(null, Integer.class, RevertStrategy.PRIMITIVE,
        true, new String[0], null, null, null, null, null);
    defaultTextBackgroundColor = new ImglySettings.ValueProperty<>(null, Integer.class, RevertStrategy.PRIMITIVE,
        true, new String[0], null, null, null, null, null);
    defaultFontIdValue = new ImglySettings.ValueProperty<>(null, String.class, RevertStrategy.PRIMITIVE,
        true, new String[0], null, null, null, null, null);
    // CENTER matches the alignment given to the alignment option in optionList.
    defaultTextAlignmentValue = new ImglySettings.ValueProperty<>(Paint.Align.CENTER, Paint.Align.class,
        RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
  }

  /**
   * Appends one preview item per font item to outList and returns the same outList. It never
   * clears outList, so callers that rebuild must clear it first. An empty fontItems leaves outList
   * unchanged.
   */
  @SuppressWarnings("unchecked")
  public static final a_2<r_2> convertFontItems(
      UiConfigText text,
      a_2<q_2> fontItems,
      a_2<r_2> outList) {
    for (q_2 fontItem : fontItems) {
      outList.add(new r_2(fontItem.b, fontItem.getName()));
    }

    return outList;
  }

  public final a_2<q_2> getFontList() {
    return (a_2<q_2>) this.fontList.b(this, PROPERTIES[2]);
  }

  public final a_2<r_2> getFontPreviewList() {
    return (a_2<r_2>) this.fontPreviewList.b(this, PROPERTIES[3]);
  }

  public final DataSourceArrayList<t7.i_2> getTextBackgroundColorList() {
    return (DataSourceArrayList<t7.i_2>) this.textBackgroundColorList.b(this, PROPERTIES[5]);
  }

  public final DataSourceArrayList<t7.i_2> getTextColorList() {
    return (DataSourceArrayList<t7.i_2>) this.textColorList.b(this, PROPERTIES[4]);
  }

  /**
   * Returns the stored default if one was set. Otherwise it takes the first entry of textColorList
   * that is not a pipette item, stores that color and returns it. Later calls then return the
   * stored value, even if the list changes afterwards.
   */
  public final int getDefaultTextColor() {
    Integer storedColor = (Integer) defaultTextColorRaw.b(this, PROPERTIES[6]);
    if (storedColor == null) {
      // The empty-list error is only thrown when no default has been stored. A stored value skips
      // the list entirely.
      if (getTextColorList().size() <= 0) {
        throw new RuntimeException(
            "The UiConfigText.textColorList is empty, please provide at minimum one item or set UiConfigText.setDefaultTextColor(int color)");
      }

      // Skip leading pipette items.
      t7.i_2 colorItem = null;
      // The loop stops at the first non-pipette item. With the list built in the constructor, this
      // passes over the leading pipette entry and picks the white entry.
      Iterator<t7.i_2> iterator = getTextColorList().iterator();
      while (iterator.hasNext()) {
        colorItem = iterator.next();
        if (!(colorItem instanceof j_2)) {
          break;
        }
      }

      e_2 colorData = colorItem.c();
      int color = colorData.f();
      // Writing the value back means the list is scanned at most once, until the stored default is
      // cleared.
      defaultTextColorRaw.h(this, PROPERTIES[6], color);
      return color;
    }

    return storedColor;
  }

  /**
   * Works like getDefaultTextColor, but reads textBackgroundColorList and PROPERTIES[7].
   */
  public final int getDefaultTextBackgroundColor() {
    Integer storedColor = (Integer) defaultTextBackgroundColor.b(this, PROPERTIES[7]);
    if (storedColor == null) {
      if (getTextBackgroundColorList().size() <= 0) {
        throw new RuntimeException(
            "The UiConfigText.textBackgroundColorList is empty, please provide at minimum one item or set UiConfigText.setDefaultTextBackgroundColor(int color)");
      }

      // Skip leading pipette items.
      t7.i_2 colorItem = null;
      // With the list built in the constructor, the first non-pipette entry is the transparent
      // one, so the default background is transparent rather than white.
      Iterator<t7.i_2> iterator = getTextBackgroundColorList().iterator();
      while (iterator.hasNext()) {
        colorItem = iterator.next();
        if (!(colorItem instanceof j_2)) {
          break;
        }
      }

      e_2 colorData = colorItem.c();
      int color = colorData.f();
      defaultTextBackgroundColor.h(this, PROPERTIES[7], color);
      return color;
    }

    return storedColor;
  }

  @Override
  public boolean C() {
    return false;
  }
}
