/*
 * Holds the brush tool's UI settings: the color palette, an optional default brush color, the
 * hardness and size ranges, and the quick-option and option lists shown for the brush. The Parcel
 * constructor builds every default as an ImglySettings.ValueProperty. Each getter reads its
 * property through the KProperty at the matching index of PROPERTIES, so the array order must stay
 * in step with the getters. CREATOR restores an instance by running that same constructor on a
 * Parcel, and the no-argument constructor runs it with null.
 */
package ly.img.android.pesdk.ui.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import com.viddy_videoeditor.R;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;
import ly.img.android.pesdk.utils.DataSourceArrayList;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.PropertyReference1Impl;

import app.crop.items.BrushColorItem;
import app.crop.items.ColorItem;
import app.crop.items.ColorPipetteItem;
import app.crop.items.GenericOption;
import app.crop.items.IconOption;
import app.crop.items.OptionItem;
import app.crop.items.ProportionalSpaceItem;
import app.crop.items.SpaceItem;
import app.crop.items.ToggleOption;

import kotlin.reflect.KProperty;

public class UiConfigBrush extends ImglySettings {

    // Property references handed to the settings values when they are read.
    public static final KProperty[] PROPERTIES = {
            new MutablePropertyReference1Impl(UiConfigBrush.class, "colorList",
                    "getColorList()Lly/img/android/pesdk/utils/DataSourceArrayList;", 0),
            new MutablePropertyReference1Impl(UiConfigBrush.class, "defaultBrushColor", "getDefaultBrushColor()Ljava/lang/Integer;", 0),
            new MutablePropertyReference1Impl(UiConfigBrush.class, "maximumHardness", "getMaximumHardness()F", 0),
            new MutablePropertyReference1Impl(UiConfigBrush.class, "minimumHardness", "getMinimumHardness()F", 0),
            new MutablePropertyReference1Impl(UiConfigBrush.class, "maximumSize", "getMaximumSize()F", 0),
            new MutablePropertyReference1Impl(UiConfigBrush.class, "minimumSize", "getMinimumSize()F", 0),
            new PropertyReference1Impl(UiConfigBrush.class, "quickOptionList",
                    "getQuickOptionList()Lly/img/android/pesdk/utils/DataSourceArrayList;", 0),
            new PropertyReference1Impl(UiConfigBrush.class, "optionList",
                    "getOptionList()Lly/img/android/pesdk/utils/DataSourceArrayList;", 0)
    };

    /**
     * Defaults to the pipette entry followed by fifteen preset colors, and is read through
     * PROPERTIES[0].
     */
    public final ImglySettings.ManagedProperty colorList;

    /**
     * Defaults to null, so no brush color is preset until setDefaultBrushColorValue stores one; it
     * is read and written through PROPERTIES[1].
     */
    public final ImglySettings.ManagedProperty defaultBrushColor;

    /**
     * Upper and lower hardness bounds, defaulting to 1.0 and 0.01 and read through PROPERTIES[2]
     * and PROPERTIES[3].
     */
    public final ImglySettings.ManagedProperty maximumHardness;
    public final ImglySettings.ManagedProperty minimumHardness;

    /**
     * Upper and lower size bounds, defaulting to 0.125 and 0 and read through PROPERTIES[4] and
     * PROPERTIES[5].
     */
    public final ImglySettings.ManagedProperty maximumSize;
    public final ImglySettings.ManagedProperty minimumSize;

    /**
     * Uses PROPERTIES[6], a read-only PropertyReference1Impl, unlike the mutable references used
     * by the fields above.
     */
    public final ImglySettings.ManagedProperty quickOptionList;

    /**
     * Holds the brush color entry first, then the size and hardness options; it is read through
     * PROPERTIES[7].
     */
    public final ImglySettings.ManagedProperty optionList;

    /**
     * Delegates with a null Parcel, so construction from scratch and from a Parcel share one path
     * that sets up all eight properties.
     */
    public UiConfigBrush() {
        this(null);
    }

    public UiConfigBrush(Parcel in) {
        super(in);
        // The pipette entry is added before the fixed colors, so it always sits at index 0 of the
        // default list.
        DataSourceArrayList colors = new DataSourceArrayList<>(false, 1);
        colors.add(new ColorPipetteItem(R.string.pesdk_common_title_pipettableColor));

        // Preset colors.
        colors.add(new ColorItem(R.string.pesdk_common_title_whiteColor, new asset.ColorItem(0xffFFFFFF)));
        colors.add(new ColorItem(R.string.pesdk_common_title_grayColor, new asset.ColorItem(0xff7D7D7D)));
        colors.add(new ColorItem(R.string.pesdk_common_title_blackColor, new asset.ColorItem(0xff000000)));

        colors.add(new ColorItem(R.string.pesdk_common_title_lightBlueColor, new asset.ColorItem(0xff66CCFF)));
        colors.add(new ColorItem(R.string.pesdk_common_title_blueColor, new asset.ColorItem(0xff6686FF)));
        colors.add(new ColorItem(R.string.pesdk_common_title_purpleColor, new asset.ColorItem(0xff8666FF)));
        colors.add(new ColorItem(R.string.pesdk_common_title_orchidColor, new asset.ColorItem(0xffBD67E3)));
        colors.add(new ColorItem(R.string.pesdk_common_title_pinkColor, new asset.ColorItem(0xffFF65CB)));
        colors.add(new ColorItem(R.string.pesdk_common_title_redColor, new asset.ColorItem(0xffE75050)));
        colors.add(new ColorItem(R.string.pesdk_common_title_orangeColor, new asset.ColorItem(0xffF28855)));
        colors.add(new ColorItem(R.string.pesdk_common_title_goldColor, new asset.ColorItem(0xffFECC66)));
        colors.add(new ColorItem(R.string.pesdk_common_title_yellowColor, new asset.ColorItem(0xffFFF763)));
        colors.add(new ColorItem(R.string.pesdk_common_title_oliveColor, new asset.ColorItem(0xffCBFF65)));
        colors.add(new ColorItem(R.string.pesdk_common_title_greenColor, new asset.ColorItem(0xff9CEF96)));
        colors.add(new ColorItem(R.string.pesdk_common_title_aquamarinColor, new asset.ColorItem(0xff54FFEA)));
        // Each property gets its own default value and value class; all eight use
        // RevertStrategy.PRIMITIVE and the same remaining arguments.
        colorList = new ImglySettings.ValueProperty<>(colors, DataSourceArrayList.class, RevertStrategy.PRIMITIVE, true,
                new String[0], null, null, null, null, null);

        // Declaring Integer.class with a null default lets the value stay unset, in which case
        // getDefaultBrushColorValue returns null.
        defaultBrushColor = new ImglySettings.ValueProperty<>(null, Integer.class, RevertStrategy.PRIMITIVE, true,
                new String[0], null, null, null, null, null);

        // Hardness defaults to the range 0.01 to 1.0; both bounds are stored as Float, and the
        // float getters unbox them when read.
        maximumHardness = new ImglySettings.ValueProperty<>(1.0f, Float.class, RevertStrategy.PRIMITIVE, true,
                new String[0], null, null, null, null, null);
        minimumHardness = new ImglySettings.ValueProperty<>(0.01f, Float.class, RevertStrategy.PRIMITIVE, true,
                new String[0], null, null, null, null, null);

        // Size defaults to the range 0 to 0.125, so the minimum allows zero and the maximum is one
        // eighth.
        maximumSize = new ImglySettings.ValueProperty<>(0.125F, Float.class, RevertStrategy.PRIMITIVE, true,
                new String[0], null, null, null, null, null);
        minimumSize = new ImglySettings.ValueProperty<>(0f, Float.class, RevertStrategy.PRIMITIVE, true,
                new String[0], null, null, null, null, null);

        // Entries are added in order: delete, a space, bring to front between two proportional
        // spaces, then undo and redo.
        DataSourceArrayList quickOptions = new DataSourceArrayList<>(false, 1);
        quickOptions.add(new IconOption(7, R.string.pesdk_brush_button_delete, ImageSource.create(R.drawable.imgly_icon_delete)));
        quickOptions.add(new SpaceItem(48));
        quickOptions.add(new ProportionalSpaceItem(1));
        quickOptions.add(new ToggleOption(6, R.string.pesdk_brush_button_bringToFront, ImageSource.create(R.drawable.imgly_icon_to_front), false, 8));
        quickOptions.add(new ProportionalSpaceItem(1));
        // Undo and redo use the constructor that takes only a drawable, with no string title.
        quickOptions.add(new ToggleOption(3, R.drawable.imgly_icon_undo, false));
        quickOptions.add(new ToggleOption(2, R.drawable.imgly_icon_redo, false));
        quickOptionList = new ImglySettings.ValueProperty<>(quickOptions, DataSourceArrayList.class, RevertStrategy.PRIMITIVE, true,
                new String[0], null, null, null, null, null);

        // BrushColorItem is built from two numbers only, while the size and hardness entries each
        // carry a title string and an icon.
        DataSourceArrayList options = new DataSourceArrayList<>(false, 1);
        options.add(new BrushColorItem(4, 0));
        options.add(new OptionItem(1, R.string.pesdk_brush_button_size, ImageSource.create(R.drawable.imgly_icon_option_align_resize)));
        options.add(new OptionItem(5, R.string.pesdk_brush_button_hardness, ImageSource.create(R.drawable.imgly_icon_option_hardness)));
        optionList = new ImglySettings.ValueProperty<>(options, DataSourceArrayList.class, RevertStrategy.PRIMITIVE, true,
                new String[0], null, null, null, null, null);
    }

    /**
     * Casts the stored value back to a typed list; PROPERTIES[0] is the colorList reference.
     */
    public final DataSourceArrayList<ColorItem> getColorList() {
        return (DataSourceArrayList) colorList.getValue(this, PROPERTIES[0]);
    }

    public final Integer getDefaultBrushColorValue() {
        return (Integer) defaultBrushColor.getValue(this, PROPERTIES[1]);
    }

    /**
     * Uses the same PROPERTIES[1] reference as getDefaultBrushColorValue, and passing null matches
     * the default.
     */
    public final void setDefaultBrushColorValue(Integer color) {
        defaultBrushColor.setValue(this, PROPERTIES[1], color);
    }

    /**
     * Each float getter casts the stored value to Float and unboxes it; indices 2 to 5 follow the
     * field order maximumHardness, minimumHardness, maximumSize, minimumSize.
     */
    public final float getMaximumHardness() {
        return (Float) maximumHardness.getValue(this, PROPERTIES[2]);
    }

    public final float getMinimumHardness() {
        return (Float) minimumHardness.getValue(this, PROPERTIES[3]);
    }

    public final float getMaximumSize() {
        return (Float) maximumSize.getValue(this, PROPERTIES[4]);
    }

    public final float getMinimumSize() {
        return (Float) minimumSize.getValue(this, PROPERTIES[5]);
    }

    /**
     * This getter and getOptionList read through PROPERTIES[6] and PROPERTIES[7], and no setter
     * exists for either list.
     */
    public final DataSourceArrayList<GenericOption> getQuickOptionList() {
        return (DataSourceArrayList) quickOptionList.getValue(this, PROPERTIES[6]);
    }

    public final DataSourceArrayList<OptionItem> getOptionList() {
        return (DataSourceArrayList) optionList.getValue(this, PROPERTIES[7]);
    }

    /**
     * createFromParcel runs the Parcel constructor, and newArray only allocates an empty array of
     * the given size.
     */
    public static final Parcelable.Creator<UiConfigBrush> CREATOR = new Parcelable.Creator<UiConfigBrush>() {
        public UiConfigBrush createFromParcel(Parcel source) {
            return new UiConfigBrush(source);
        }

        public UiConfigBrush[] newArray(int size) {
            return new UiConfigBrush[size];
        }
    };
}
