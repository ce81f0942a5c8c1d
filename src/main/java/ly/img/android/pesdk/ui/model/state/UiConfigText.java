/*
 * Holds the text tool's UI configuration as managed settings: the option bar and quick-option bar
 * items, a font list with a preview list derived from it, the text and background color palettes,
 * and defaults for text color, background color, font id and alignment. Each value lives in a
 * ManagedProperty built in the constructor and is read or written through the KProperty at a fixed
 * index of PROPERTIES. A callback on the font list empties and refills the preview list after each
 * add, remove or change, so the previews track the fonts in the same order. The two default-color
 * getters fill their value on first use from the first palette entry that is not a pipette and
 * store it.
 */
package ly.img.android.pesdk.ui.model.state;

import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;

import com.viddy_videoeditor.R;

import java.util.Iterator;
import java.util.List;

import ui.util.NamedList;

import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;
import ly.img.android.pesdk.utils.DataSourceArrayList;

import kotlin.jvm.internal.MutablePropertyReference1Impl;

import app.crop.items.ProportionalSpaceItem;
import app.crop.items.AlignItem;
import app.crop.items.ColorPipetteItem;
import app.crop.items.TextColorItem;
import app.crop.items.TextOption;
import app.crop.items.QuickOption;
import app.crop.items.ToggleOption;
import app.crop.items.FontItem;
import app.crop.items.FontPreviewItem;
import app.crop.items.ColorItem;

import kotlin.reflect.KProperty;

/**
 * Settings object for the text tool; reports itself as not persistent.
 */
public class UiConfigText extends ImglySettings {

  /**
   * Rebuilds a config from a Parcel by passing it to the parcel constructor, which hands it to the
   * ImglySettings constructor before the property defaults are created.
   */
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
   * Property references in a fixed order; the getters look them up by index (2 fontList, 3
   * fontPreviewList, 4 textColorList, 5 textBackgroundColorList, 6 defaultTextColorRaw, 7
   * defaultTextBackgroundColor), so inserting or reordering entries makes those getters read the
   * wrong property.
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
  /**
   * Each ManagedProperty below pairs with the PROPERTIES entry of the same name and is only
   * accessed through that reference.
   */
  public final ImglySettings.ManagedProperty optionList;
  public final ImglySettings.ManagedProperty quickOptionsList;
  public final ImglySettings.ManagedProperty fontList;
  public final ImglySettings.ManagedProperty fontPreviewList;
  public final ImglySettings.ManagedProperty textColorList;
  public final ImglySettings.ManagedProperty textBackgroundColorList;
  /**
   * Null until a color is set or getDefaultTextColor derives one from the palette and stores it.
   */
  public final ImglySettings.ManagedProperty defaultTextColorRaw;
  /**
   * Null until set, or until getDefaultTextBackgroundColor derives one and stores it.
   */
  public final ImglySettings.ManagedProperty defaultTextBackgroundColor;
  public final ImglySettings.ManagedProperty defaultFontIdValue;
  public final ImglySettings.ManagedProperty defaultTextAlignmentValue;
  /**
   * The font list holds its callbacks weakly; this keeps the one that rebuilds the previews.
   */
  private final DataSourceArrayList.Callback fontListCallback;

  /**
   * Passes a null parcel to the parcel constructor.
   */
  public UiConfigText() {
    this(null);
  }

  /**
   * Builds each default list or value, then wraps it in a ValueProperty with the same revert
   * strategy and flags; only the initial value and the value class differ between properties.
   */
  public UiConfigText(Parcel parcel) {
    super(parcel);

    DataSourceArrayList options = new DataSourceArrayList<>(false, 1);
    options.add(new TextOption(2));
    options.add(new TextColorItem(3, 0));
    options.add(new TextColorItem(4, 0));
    // Starts at CENTER, the same alignment defaultTextAlignmentValue starts with below.
    options.add(new AlignItem(5, Paint.Align.CENTER));
    optionList = new ImglySettings.ValueProperty<>(options, DataSourceArrayList.class, RevertStrategy.PRIMITIVE,
        true, new String[0], null, null, null, null, null);

    DataSourceArrayList quickOptions = new DataSourceArrayList<>(false, 1);
    quickOptions.add(new QuickOption(0));
    quickOptions.add(new QuickOption(9));
    // The two spacers split the quick-option bar into three groups: the two quick options, the
    // bring-to-front toggle, and the undo/redo pair.
    quickOptions.add(new ProportionalSpaceItem(1));
    quickOptions.add(new ToggleOption(8, R.string.pesdk_text_button_bringToFront, R.drawable.imgly_icon_to_front, false, 8));
    quickOptions.add(new ProportionalSpaceItem(1));
    quickOptions.add(new ToggleOption(11, R.drawable.imgly_icon_undo, false));
    quickOptions.add(new ToggleOption(12, R.drawable.imgly_icon_redo, false));
    quickOptionsList = new ImglySettings.ValueProperty<>(quickOptions, DataSourceArrayList.class, RevertStrategy.PRIMITIVE,
        true, new String[0], null, null, null, null, null);

    // Starts empty, so the preview list also starts empty until fonts are added.
    DataSourceArrayList fonts = new NamedList<>();
    // Rebuild the font preview list whenever the font list changes.
    fonts.addCallback(fontListCallback = new DataSourceArrayList.Callback() {
      // Every change handler rebuilds the whole preview list instead of patching by index, so the
      // index and count arguments are not used and preview positions always match font positions
      // one to one.
      @Override
      public void onItemChanged(List list, int inserted) {
        NamedList<FontPreviewItem> previewList = getFontPreviewList();
        // Clearing first is required because convertFontItems only appends; without it each change
        // would leave the old previews in place and add a second copy after them.
        previewList.clear();
        convertFontItems(UiConfigText.this, (NamedList) list, previewList);
      }

      @Override
      public void onItemRangeRemoved(List list, int from, int to) {
        NamedList<FontPreviewItem> previewList = getFontPreviewList();
        previewList.clear();
        convertFontItems(UiConfigText.this, (NamedList) list, previewList);
      }

      @Override
      public void onItemRemoved(List list, int from) {
        NamedList<FontPreviewItem> previewList = getFontPreviewList();
        previewList.clear();
        convertFontItems(UiConfigText.this, (NamedList) list, previewList);
      }

      @Override
      public void onItemAdded(List list, int count) {
        NamedList<FontPreviewItem> previewList = getFontPreviewList();
        previewList.clear();
        convertFontItems(UiConfigText.this, (NamedList) list, previewList);
      }

      @Override
      public void onListChanged(List list) {
        NamedList<FontPreviewItem> previewList = getFontPreviewList();
        previewList.clear();
        convertFontItems(UiConfigText.this, (NamedList) list, previewList);
      }

      @Override
      public void onItemRangeAdded(List list, int beforeCount, int afterCount) {
        NamedList<FontPreviewItem> previewList = getFontPreviewList();
        previewList.clear();
        convertFontItems(UiConfigText.this, (NamedList) list, previewList);
      }

      // Does nothing; only the handlers for completed additions, removals and changes rebuild the
      // previews.
      @Override
      public void onItemToRemove(List list, int count) {

      }

      @Override
      public void onItemRangeToRemove(List list, int start, int count) {

      }
    });
    // The callback above is attached to this list instance, the one that becomes the property's
    // initial value.
    fontList = new ImglySettings.ValueProperty<>(fonts, NamedList.class, RevertStrategy.PRIMITIVE,
        true, new String[0], null, null, null, null, null);

    NamedList fontPreviews = new NamedList<>();
    fontPreviewList = new ImglySettings.ValueProperty<>(fontPreviews, NamedList.class, RevertStrategy.PRIMITIVE,
        true, new String[0], null, null, null, null, null);

    // The first entry is a pipette, which getDefaultTextColor skips, so with this palette the
    // derived default text color is the white entry, 0xffffffff.
    DataSourceArrayList textColors = new DataSourceArrayList<>(false, 1);
    textColors.add(new ColorPipetteItem(R.string.pesdk_common_title_pipettableColor));
    textColors.add(new ColorItem(R.string.pesdk_common_title_whiteColor, new asset.ColorItem(0xffffffff)));
    textColors.add(new ColorItem(R.string.pesdk_common_title_grayColor, new asset.ColorItem(0xff7d7d7d)));
    textColors.add(new ColorItem(R.string.pesdk_common_title_blackColor, new asset.ColorItem(0xff000000)));
    textColors.add(new ColorItem(R.string.pesdk_common_title_lightBlueColor, new asset.ColorItem(0xff66ccff)));
    textColors.add(new ColorItem(R.string.pesdk_common_title_blueColor, new asset.ColorItem(0xff6686ff)));
    textColors.add(new ColorItem(R.string.pesdk_common_title_purpleColor, new asset.ColorItem(0xff8666ff)));
    textColors.add(new ColorItem(R.string.pesdk_common_title_orchidColor, new asset.ColorItem(0xffbd67e3)));
    textColors.add(new ColorItem(R.string.pesdk_common_title_pinkColor, new asset.ColorItem(0xffff65cb)));
    textColors.add(new ColorItem(R.string.pesdk_common_title_redColor, new asset.ColorItem(0xffe75050)));
    textColors.add(new ColorItem(R.string.pesdk_common_title_orangeColor, new asset.ColorItem(0xfff28855)));
    textColors.add(new ColorItem(R.string.pesdk_common_title_goldColor, new asset.ColorItem(0xfffecc66)));
    textColors.add(new ColorItem(R.string.pesdk_common_title_yellowColor, new asset.ColorItem(0xfffff763)));
    textColors.add(new ColorItem(R.string.pesdk_common_title_oliveColor, new asset.ColorItem(0xffcbff65)));
    textColors.add(new ColorItem(R.string.pesdk_common_title_greenColor, new asset.ColorItem(0xff9cef96)));
    textColors.add(new ColorItem(R.string.pesdk_common_title_aquamarinColor, new asset.ColorItem(0xff54ffea)));
    textColorList = new ImglySettings.ValueProperty<>(textColors, DataSourceArrayList.class, RevertStrategy.PRIMITIVE,
        true, new String[0], null, null, null, null, null);

    // After the pipette comes the transparent entry with value 0, so with this palette the derived
    // default background color is 0, not white.
    DataSourceArrayList backgroundColors = new DataSourceArrayList<>(false, 1);
    backgroundColors.add(new ColorPipetteItem(R.string.pesdk_common_title_pipettableColor));
    backgroundColors.add(new ColorItem(R.string.pesdk_common_title_transparentColor, new asset.ColorItem(0)));
    backgroundColors.add(new ColorItem(R.string.pesdk_common_title_whiteColor, new asset.ColorItem(0xffffffff)));
    backgroundColors.add(new ColorItem(R.string.pesdk_common_title_grayColor, new asset.ColorItem(0xff7d7d7d)));
    backgroundColors.add(new ColorItem(R.string.pesdk_common_title_blackColor, new asset.ColorItem(0xff000000)));
    backgroundColors.add(new ColorItem(R.string.pesdk_common_title_lightBlueColor, new asset.ColorItem(0xff66ccff)));
    backgroundColors.add(new ColorItem(R.string.pesdk_common_title_blueColor, new asset.ColorItem(0xff6686ff)));
    backgroundColors.add(new ColorItem(R.string.pesdk_common_title_purpleColor, new asset.ColorItem(0xff8666ff)));
    backgroundColors.add(new ColorItem(R.string.pesdk_common_title_orchidColor, new asset.ColorItem(0xffbd67e3)));
    backgroundColors.add(new ColorItem(R.string.pesdk_common_title_pinkColor, new asset.ColorItem(0xffff65cb)));
    backgroundColors.add(new ColorItem(R.string.pesdk_common_title_redColor, new asset.ColorItem(0xffe75050)));
    backgroundColors.add(new ColorItem(R.string.pesdk_common_title_orangeColor, new asset.ColorItem(0xfff28855)));
    backgroundColors.add(new ColorItem(R.string.pesdk_common_title_goldColor, new asset.ColorItem(0xfffecc66)));
    backgroundColors.add(new ColorItem(R.string.pesdk_common_title_yellowColor, new asset.ColorItem(0xfffff763)));
    backgroundColors.add(new ColorItem(R.string.pesdk_common_title_oliveColor, new asset.ColorItem(0xffcbff65)));
    backgroundColors.add(new ColorItem(R.string.pesdk_common_title_greenColor, new asset.ColorItem(0xff9cef96)));
    backgroundColors.add(new ColorItem(R.string.pesdk_common_title_aquamarinColor, new asset.ColorItem(0xff54ffea)));
    textBackgroundColorList = new ImglySettings.ValueProperty<>(backgroundColors, DataSourceArrayList.class,
        RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);

    // Null here means "derive on first read"; see getDefaultTextColor.
    defaultTextColorRaw = new ImglySettings.ValueProperty<>(null, Integer.class, RevertStrategy.PRIMITIVE,
        true, new String[0], null, null, null, null, null);
    defaultTextBackgroundColor = new ImglySettings.ValueProperty<>(null, Integer.class, RevertStrategy.PRIMITIVE,
        true, new String[0], null, null, null, null, null);
    // No default font id is set; it stays null unless assigned.
    defaultFontIdValue = new ImglySettings.ValueProperty<>(null, String.class, RevertStrategy.PRIMITIVE,
        true, new String[0], null, null, null, null, null);
    // Starts at CENTER, matching the AlignItem in the option list.
    defaultTextAlignmentValue = new ImglySettings.ValueProperty<>(Paint.Align.CENTER, Paint.Align.class,
        RevertStrategy.PRIMITIVE, true, new String[0], null, null, null, null, null);
  }

  /**
   * Appends one FontPreviewItem per FontItem, copying its key and name, in list order, and returns
   * outList so the call can be chained. It never clears outList; callers that want a fresh list
   * clear it first, as the font list callback does. An empty font list appends nothing.
   */
  @SuppressWarnings("unchecked")
  public static final NamedList<FontPreviewItem> convertFontItems(
      UiConfigText text,
      NamedList<FontItem> fontItems,
      NamedList<FontPreviewItem> outList) {
    for (FontItem fontItem : (List<FontItem>) fontItems) {
      outList.add(new FontPreviewItem(fontItem.key, fontItem.getName()));
    }

    return outList;
  }

  /**
   * Casts the stored value to the font item list; the PROPERTIES index must stay 2.
   */
  public final NamedList<FontItem> getFontList() {
    return (NamedList<FontItem>) this.fontList.getValue(this, PROPERTIES[2]);
  }

  /**
   * Returns the derived preview list; it is refilled by the font list callback, so edits made here
   * directly are lost on the next font change.
   */
  public final NamedList<FontPreviewItem> getFontPreviewList() {
    return (NamedList<FontPreviewItem>) this.fontPreviewList.getValue(this, PROPERTIES[3]);
  }

  /**
   * Reads via PROPERTIES index 5; the list that supplies the derived default background color.
   */
  public final DataSourceArrayList<ColorItem> getTextBackgroundColorList() {
    return (DataSourceArrayList<ColorItem>) this.textBackgroundColorList.getValue(this, PROPERTIES[5]);
  }

  /**
   * Reads via PROPERTIES index 4; the list that supplies the derived default text color.
   */
  public final DataSourceArrayList<ColorItem> getTextColorList() {
    return (DataSourceArrayList<ColorItem>) this.textColorList.getValue(this, PROPERTIES[4]);
  }

  /**
   * Returns the stored text color if one is set; otherwise takes the first non-pipette entry of
   * the text color palette, stores its color and returns it, so later calls return that same value
   * even if the palette changes afterward. Throws if nothing is stored and the palette is empty.
   */
  public final int getDefaultTextColor() {
    Integer storedColor = (Integer) defaultTextColorRaw.getValue(this, PROPERTIES[6]);
    if (storedColor == null) {
      // This check also keeps colorItem from being null after the loop, since the loop always runs
      // at least once on a non-empty list.
      if (getTextColorList().size() <= 0) {
        throw new RuntimeException(
            "The UiConfigText.textColorList is empty, please provide at minimum one item or set UiConfigText.setDefaultTextColor(int color)");
      }

      // Skip leading pipette items.
      ColorItem colorItem = null;
      Iterator<ColorItem> iterator = getTextColorList().iterator();
      // Stops at the first non-pipette entry; if every entry is a pipette, the loop ends on the
      // last one and that item's color value is used.
      while (iterator.hasNext()) {
        colorItem = iterator.next();
        if (!(colorItem instanceof ColorPipetteItem)) {
          break;
        }
      }

      asset.ColorItem colorData = colorItem.getColorValue();
      int color = colorData.getColor();
      // Storing the result means the palette scan only runs on the first read.
      defaultTextColorRaw.setValue(this, PROPERTIES[6], color);
      return color;
    }

    return storedColor;
  }

  /**
   * Same lookup as getDefaultTextColor, applied to the background palette and its stored value at
   * PROPERTIES index 7. With the default palette this returns 0 from the transparent entry.
   */
  public final int getDefaultTextBackgroundColor() {
    Integer storedColor = (Integer) defaultTextBackgroundColor.getValue(this, PROPERTIES[7]);
    if (storedColor == null) {
      // An empty background palette with no stored color cannot produce a default, so this throws
      // instead of reaching the loop with no item.
      if (getTextBackgroundColorList().size() <= 0) {
        throw new RuntimeException(
            "The UiConfigText.textBackgroundColorList is empty, please provide at minimum one item or set UiConfigText.setDefaultTextBackgroundColor(int color)");
      }

      // Skip leading pipette items.
      ColorItem colorItem = null;
      Iterator<ColorItem> iterator = getTextBackgroundColorList().iterator();
      while (iterator.hasNext()) {
        colorItem = iterator.next();
        if (!(colorItem instanceof ColorPipetteItem)) {
          break;
        }
      }

      asset.ColorItem colorData = colorItem.getColorValue();
      int color = colorData.getColor();
      // Stores the derived color so later reads return it without rescanning the palette.
      defaultTextBackgroundColor.setValue(this, PROPERTIES[7], color);
      return color;
    }

    return storedColor;
  }

  /**
   * Always returns false for this settings object.
   */
  @Override
  public boolean isPersistent() {
    return false;
  }
}
