/*
 * Holds non-persistent settings for a text-design tool: a row of quick options, a named list of
 * design items, a color palette, and two optional defaults for text color and layout id. The
 * constructor first hands the Parcel to the superclass, then builds each default and wraps it in a
 * ValueProperty stored in one of the five final fields. Readers go through readValue with the
 * matching PROPERTIES entry, so each field must stay paired with the reference at its index. The
 * no-argument constructor takes the same path with a null Parcel.
 */
package ly.img.android.pesdk.ui.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import asset.ColorItem;

import com.viddy_videoeditor.R;

import ui.util.NamedList;

import app.crop.items.DesignColorItem;
import app.crop.items.ProportionalSpaceItem;
import app.crop.items.QuickOptionItem;
import app.crop.items.ObviLixItem;
import app.crop.items.TextInvertItem;
import app.crop.items.ToggleOption;

import java.util.List;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.reflect.KProperty;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;
import ly.img.android.pesdk.utils.DataSourceArrayList;

import app.obvilix.ObviLixBase;
import app.obvilix.ObviLixBlocksLight;
import app.obvilix.ObviLixHandycheera;
import app.obvilix.ObviLixCelebrateSimple;
import app.obvilix.ObviLixEqualWidth;
import app.obvilix.ObviLixEqualWidthFat;
import app.obvilix.TormeRex;
import app.obvilix.MaskedBadgeObviLix;
import app.obvilix.RobotoObviLix;
import app.obvilix.MaskedSpeechBubbleObviLix;
import app.obvilix.MultilineObviLix;
import app.obvilix.ParticlesObviLix;
import app.obvilix.RotatedObviLix;
import obvilix.SunshineTextStyle;
import app.obvilix.WatercolorObviLix;

public class UiConfigObviLix extends ImglySettings {
    /**
     * Android rebuilds instances through this creator, which calls the Parcel constructor;
     * newArray only allocates a typed array of the requested size.
     */
    public static final Parcelable.Creator<UiConfigObviLix> CREATOR = new Parcelable.Creator<UiConfigObviLix>() {
        @Override
        public UiConfigObviLix createFromParcel(Parcel source) {
            return new UiConfigObviLix(source);
        }

        @Override
        public UiConfigObviLix[] newArray(int size) {
            return new UiConfigObviLix[size];
        }
    };
    /**
     * Index order is 0 quickOptionList, 1 obviLixList, 2 colorListValue, 3 defaultTextColorValue,
     * 4 defaultLayoutIdValue, and the getters below pass these by index. Reordering this array
     * would hand readValue the reference for a different property.
     */
    public static final KProperty[] PROPERTIES = {
            new MutablePropertyReference1Impl(UiConfigObviLix.class, "quickOptionList", "getQuickOptionList()Lly/img/android/pesdk/utils/DataSourceArrayList;", 0),
            new PropertyReference1Impl(UiConfigObviLix.class, "obviLixList", "getObviLixList()Lly/img/android/pesdk/ui/utils/DataSourceIdItemList;", 0),
            new PropertyReference1Impl(UiConfigObviLix.class, "colorListValue", "getColorListValue()Lly/img/android/pesdk/utils/DataSourceArrayList;", 0),
            new MutablePropertyReference1Impl(UiConfigObviLix.class, "defaultTextColorValue", "getDefaultTextColorValue()Ljava/lang/Integer;", 0),
            new MutablePropertyReference1Impl(UiConfigObviLix.class, "defaultLayoutIdValue", "getDefaultLayoutIdValue()Ljava/lang/String;", 0)
    };

    /**
     * All five fields are final and assigned once in the constructor, after super(source) has run.
     */
    public final ManagedProperty quickOptionList;
    public final ManagedProperty obviLixList;
    public final ManagedProperty colorListValue;
    public final ManagedProperty defaultTextColorValue;
    public final ManagedProperty defaultLayoutIdValue;

    public UiConfigObviLix() {
        this(null);
    }

    /**
     * Every default list and item below is created fresh for each instance, so two instances never
     * share the same default list objects.
     */
    public UiConfigObviLix(Parcel source) {
        super(source);
        // Items are appended in this order: quick options 5 and 2, a spacer, the invert item, the
        // bring-to-front toggle, a second spacer, then the undo and redo toggles.
        DataSourceArrayList quickOptions = new DataSourceArrayList(false, 1);
        quickOptions.add(new QuickOptionItem(5));
        quickOptions.add(new QuickOptionItem(2));

        quickOptions.add(new ProportionalSpaceItem(1));
        quickOptions.add(new TextInvertItem(0));

        // This toggle gets id 1, a title string, an icon, false and 8, while the undo and redo
        // toggles below use a shorter form with only an id, an icon and false.
        quickOptions.add(new ToggleOption(1, R.string.pesdk_obviLix_button_bringToFront, R.drawable.imgly_icon_to_front, false, 8));
        quickOptions.add(new ProportionalSpaceItem(1));
        quickOptions.add(new ToggleOption(3, R.drawable.imgly_icon_undo, false));
        quickOptions.add(new ToggleOption(4, R.drawable.imgly_icon_redo, false));
        // The built list becomes the default value, declared as DataSourceArrayList with
        // RevertStrategy.PRIMITIVE; the same argument pattern is repeated for the other four
        // properties.
        quickOptionList =
                new ValueProperty(
                        quickOptions,
                        DataSourceArrayList.class,
                        RevertStrategy.PRIMITIVE,
                        true,
                        new String[0],
                        null, null, null, null, null
                );

        // Sixteen design items are appended. Each one pairs a string id, a title resource and an
        // icon wrapped by ImageSource.create.
        NamedList textDesigns = new NamedList();
        // Each font list is read so that its design class is initialized before its item is added.
        List<String> blocksFonts = ObviLixBase.FONTS;
        textDesigns.add(new ObviLixItem("imgly_text_design_blocks",
                R.string.pesdk_obviLix_asset_blocks,
                ImageSource.create(R.drawable.imgly_icon_text_design_blocks)
        ));

        List<String> rotatedFonts = RotatedObviLix.FONTS;
        textDesigns.add(new ObviLixItem("imgly_text_design_rotated",
                R.string.pesdk_obviLix_asset_rotated,
                ImageSource.create(R.drawable.imgly_icon_text_design_rotated)
        ));

        List<String> blocksLightFonts = ObviLixBlocksLight.FONTS;
        textDesigns.add(new ObviLixItem("imgly_text_design_blocks_light",
                R.string.pesdk_obviLix_asset_blocksLight,
                ImageSource.create(R.drawable.imgly_icon_text_design_blocks_light)
        ));

        List<String> equalWidthFonts = ObviLixEqualWidth.FONTS;
        textDesigns.add(new ObviLixItem("imgly_text_design_equal_width",
                R.string.pesdk_obviLix_asset_equalWidth,
                ImageSource.create(R.drawable.imgly_icon_text_design_equal_width)
        ));

        List<String> maskedFonts = TormeRex.FONTS;
        textDesigns.add(new ObviLixItem("imgly_text_design_masked",
                R.string.pesdk_obviLix_asset_masked,
                ImageSource.create(R.drawable.imgly_icon_text_design_masked)
        ));

        List<String> celebrateFonts = ObviLixHandycheera.FONTS;
        textDesigns.add(new ObviLixItem("imgly_text_design_celebrate",
                R.string.pesdk_obviLix_asset_celebrate,
                ImageSource.create(R.drawable.imgly_icon_text_design_celebrate)
        ));

        List<String> sunshineFonts = SunshineTextStyle.FONTS;
        textDesigns.add(new ObviLixItem("imgly_text_design_sunshine",
                R.string.pesdk_obviLix_asset_sunshine,
                ImageSource.create(R.drawable.imgly_icon_text_design_sunshine)
        ));

        List<String> maskedBadgeFonts = MaskedBadgeObviLix.FONTS;
        textDesigns.add(new ObviLixItem("imgly_text_design_masked_badge",
                R.string.pesdk_obviLix_asset_maskedBadge,
                ImageSource.create(R.drawable.imgly_icon_text_design_masked_badge)
        ));

        // ObviLixBase was already initialized by the read of its FONTS list near the top, so this
        // second list read on the same class only fetches the condensed list.
        List<String> blocksCondensedFonts = ObviLixBase.CONDENSED_FONTS;
        textDesigns.add(new ObviLixItem("imgly_text_design_blocks_condensed",
                R.string.pesdk_obviLix_asset_blocksCondensed,
                ImageSource.create(R.drawable.imgly_icon_text_design_blocks_condensed)
        ));

        List<String> celebrateSimpleFonts = ObviLixCelebrateSimple.FONTS;
        textDesigns.add(new ObviLixItem("imgly_text_design_celebrate_simple",
                R.string.pesdk_obviLix_asset_celebrateSimple,
                ImageSource.create(R.drawable.imgly_icon_text_design_celebrate_simple)
        ));

        List<String> equalWidthFatFonts = ObviLixEqualWidthFat.FONTS;
        textDesigns.add(new ObviLixItem("imgly_text_design_equal_width_fat",
                R.string.pesdk_obviLix_asset_equalWidthFat,
                ImageSource.create(R.drawable.imgly_icon_text_design_equal_width_fat)
        ));

        List<String> watercolorFonts = WatercolorObviLix.FONTS;
        textDesigns.add(new ObviLixItem("imgly_text_design_watercolor",
                R.string.pesdk_obviLix_asset_watercolor,
                ImageSource.create(R.drawable.imgly_icon_text_design_watercolor)
        ));

        List<String> particlesFonts = ParticlesObviLix.FONTS;
        textDesigns.add(new ObviLixItem("imgly_text_design_particles",
                R.string.pesdk_obviLix_asset_particles,
                ImageSource.create(R.drawable.imgly_icon_text_design_particles)
        ));

        List<String> maskedSpeechBubbleFonts = RobotoObviLix.FONTS;
        textDesigns.add(new ObviLixItem("imgly_text_design_masked_speech_bubble",
                R.string.pesdk_obviLix_asset_maskedSpeechBubble,
                ImageSource.create(R.drawable.imgly_icon_text_design_masked_speech_bubble)
        ));

        List<String> maskedSpeechBubbleComicFonts = MaskedSpeechBubbleObviLix.FONTS;
        textDesigns.add(new ObviLixItem("imgly_text_design_masked_speech_bubble_comic",
                R.string.pesdk_obviLix_asset_maskedSpeechBubbleComic,
                ImageSource.create(R.drawable.imgly_icon_text_design_masked_speech_bubble_comic)
        ));

        List<String> multilineFonts = MultilineObviLix.FONTS;
        textDesigns.add(new ObviLixItem("imgly_text_design_multiline",
                R.string.pesdk_obviLix_asset_multiline,
                ImageSource.create(R.drawable.imgly_icon_text_design_multiline)
        ));
        // The design list is declared as NamedList, which is the type getObviLixList casts the
        // stored value back to.
        obviLixList =
                new ValueProperty(
                        textDesigns,
                        NamedList.class,
                        RevertStrategy.PRIMITIVE,
                        true,
                        new String[0],
                        null, null, null, null, null
                );

        // The fifteen palette entries pair a color-name string resource with a ColorItem. The ints
        // are negative because their top byte is 0xFF; for example, -16777216 equals 0xFF000000
        // and -1 equals 0xFFFFFFFF.
        DataSourceArrayList colors = new DataSourceArrayList(false, 1);
        colors.add(new DesignColorItem(R.string.pesdk_common_title_whiteColor, new ColorItem(-1)));
        colors.add(new DesignColorItem(R.string.pesdk_common_title_grayColor, new ColorItem(-8553091)));
        colors.add(new DesignColorItem(R.string.pesdk_common_title_blackColor, new ColorItem(-16777216)));
        colors.add(new DesignColorItem(R.string.pesdk_common_title_lightBlueColor, new ColorItem(-10040065)));
        colors.add(new DesignColorItem(R.string.pesdk_common_title_blueColor, new ColorItem(-10057985)));
        colors.add(new DesignColorItem(R.string.pesdk_common_title_purpleColor, new ColorItem(-7969025)));
        colors.add(new DesignColorItem(R.string.pesdk_common_title_orchidColor, new ColorItem(-4364317)));
        colors.add(new DesignColorItem(R.string.pesdk_common_title_pinkColor, new ColorItem(-39477)));
        colors.add(new DesignColorItem(R.string.pesdk_common_title_redColor, new ColorItem(-1617840)));
        colors.add(new DesignColorItem(R.string.pesdk_common_title_orangeColor, new ColorItem(-882603)));
        colors.add(new DesignColorItem(R.string.pesdk_common_title_goldColor, new ColorItem(-78746)));
        colors.add(new DesignColorItem(R.string.pesdk_common_title_yellowColor, new ColorItem(-2205)));
        colors.add(new DesignColorItem(R.string.pesdk_common_title_oliveColor, new ColorItem(-3408027)));
        colors.add(new DesignColorItem(R.string.pesdk_common_title_greenColor, new ColorItem(-6492266)));
        colors.add(new DesignColorItem(R.string.pesdk_common_title_aquamarinColor, new ColorItem(-11206678)));
        colorListValue =
                new ValueProperty(
                        colors,
                        DataSourceArrayList.class,
                        RevertStrategy.PRIMITIVE,
                        true,
                        new String[0],
                        null, null, null, null, null
                );
        // The default is null, so until a value is written, anything reading the default text
        // color gets null and must handle that case.
        defaultTextColorValue =
                new ValueProperty(
                        null,
                        Integer.class,
                        RevertStrategy.PRIMITIVE,
                        true,
                        new String[0],
                        null, null, null, null, null
                );
        // Like the text color, the default layout id starts as null and stays null until it is
        // written.
        defaultLayoutIdValue =
                new ValueProperty(
                        null,
                        String.class,
                        RevertStrategy.PRIMITIVE,
                        true,
                        new String[0],
                        null, null, null, null, null
                );
    }

    /**
     * Returning false keeps these settings out of whatever persistence ImglySettings offers to
     * persistent settings.
     */
    @Override
    public boolean isPersistent() {
        return false;
    }

    /**
     * The raw list is cast to the typed return value without a runtime element check, so a wrong
     * element type would only fail where an element is used. PROPERTIES[2] must remain the
     * colorListValue entry.
     */
    public final DataSourceArrayList<app.crop.items.ColorItem> getColorList() {
        return (DataSourceArrayList) colorListValue.readValue(this, PROPERTIES[2]);
    }

    /**
     * Returns the designs held by obviLixList through PROPERTIES[1], which must stay the
     * obviLixList entry.
     */
    public final NamedList<ObviLixItem> getObviLixList() {
        return (NamedList) obviLixList.readValue(this, PROPERTIES[1]);
    }
}
