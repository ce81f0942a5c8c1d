/*
 * Holds the sticker tool's configuration as four managed properties: sticker categories, an option
 * list, a quick-option bar and a color palette, all with the PRIMITIVE revert strategy. The
 * constructor builds the defaults, and the category list starts empty until setStickerListsValue
 * fills it. addCustomSticker keeps a personal category in that list. On first use it creates the
 * category at the first non-separator position; on each later call it replaces the category with a
 * copy that has one more sticker.
 */
package ly.img.android.pesdk.ui.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import com.viddy_videoeditor.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;

import kotlin.collections.CollectionsKt;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;
import ly.img.android.pesdk.utils.DataSourceArrayList;

import kotlin.jvm.internal.PropertyReference1Impl;

import app.crop.items.ActionOption;
import app.crop.items.ColorItem;
import app.crop.items.ColorOption;
import app.crop.items.ColorPipetteItem;
import app.crop.items.KeyedItem;
import app.crop.items.ListSeparator;
import app.crop.items.ProportionalSpaceItem;
import app.crop.items.StickerCategory;
import app.crop.items.StickerItem;
import app.crop.items.StickerOption;
import app.crop.items.ToggleOption;

import ui.util.NamedList;

import kotlin.jvm.internal.Intrinsics;

import kotlin.reflect.KProperty;

public class UiConfigSticker extends ImglySettings {
    public final ManagedProperty stickerListsValue;
    public final ManagedProperty optionList;
    public final ManagedProperty quickOptionList;
    public final ManagedProperty stickerColorList;
    /**
     * Indices 0 to 3 match stickerListsValue, optionList, quickOptionList and stickerColorList;
     * getStickerListsValue uses index 0.
     */
    public static final KProperty[] properties;
    public static final Parcelable.Creator<UiConfigSticker> CREATOR = new Parcelable.Creator<UiConfigSticker>() {
        @Override
        public UiConfigSticker createFromParcel(Parcel source) {
            Intrinsics.checkNotNullParameter(source, "source");
            return new UiConfigSticker(source);
        }

        @Override
        public UiConfigSticker[] newArray(int size) {
            return new UiConfigSticker[size];
        }
    };

    static {
        KProperty[] propertyArray = new KProperty[4];
        PropertyReference1Impl stickerListsValueRef = new PropertyReference1Impl(UiConfigSticker.class, "stickerListsValue", "getStickerListsValue()Lly/img/android/pesdk/ui/utils/DataSourceIdItemList;", 0);
        propertyArray[0] = stickerListsValueRef;
        PropertyReference1Impl optionListRef = new PropertyReference1Impl(UiConfigSticker.class, "optionList", "getOptionList()Lly/img/android/pesdk/utils/DataSourceArrayList;", 0);
        propertyArray[1] = optionListRef;
        PropertyReference1Impl quickOptionListRef = new PropertyReference1Impl(UiConfigSticker.class, "quickOptionList", "getQuickOptionList()Lly/img/android/pesdk/utils/DataSourceArrayList;", 0);
        propertyArray[2] = quickOptionListRef;
        PropertyReference1Impl stickerColorListRef = new PropertyReference1Impl(UiConfigSticker.class, "stickerColorList", "getStickerColorList()Lly/img/android/pesdk/utils/DataSourceArrayList;", 0);
        propertyArray[3] = stickerColorListRef;
        properties = propertyArray;
    }

    /**
     * Delegates with a null parcel, so the parcel constructor builds the same defaults.
     */
    public UiConfigSticker() {
        this(null);
    }

    /**
     * Never changes the existing category's items. It copies them into a new list, appends the
     * sticker and builds a new StickerCategory whose thumbnail is the new sticker's. For example,
     * [separator, A, personal(s1)] plus s2 gives [separator, A, personal(s1, s2)], with the
     * replacement made at index 2.
     */
    public final void addCustomSticker(StickerItem stickerItem) {
        int position;
        // A result that is not a StickerCategory is treated as absent, so a new personal category
        // will be created.
        Object found = NamedList.findByNameOf(getStickerListsValue(), "imgly_sticker_category_personal", false, 2, null);
        if (!(found instanceof StickerCategory)) {
            found = null;
        }
        StickerCategory stickerCategory = (StickerCategory) found;
        // A new list gets capacity 1 because it will hold only this sticker.
        ArrayList arrayList = stickerCategory == null ? new ArrayList(1) : new ArrayList(stickerCategory.items);
        arrayList.add(stickerItem);
        Iterator<KeyedItem> it = getStickerListsValue().iterator();
        int index = 0;
        // Position of the existing personal category, or of the first non-separator item if there is none.
        while (true) {
            if (!it.hasNext()) {
                position = -1;
                break;
            }
            KeyedItem next = it.next();
            // If the category exists, the null check is false and only the key match counts; if it
            // is absent, any non-separator item matches. For example, [separator, A, B] with no
            // personal category gives position 1.
            if ((!(next instanceof ListSeparator)) && (Intrinsics.areEqual(next.getKey(), "imgly_sticker_category_personal") || stickerCategory == null)) {
                position = index;
                break;
            }
            index++;
        }
        StickerCategory personalCategory = new StickerCategory("imgly_sticker_category_personal", R.string.pesdk_sticker_category_name_custom, stickerItem.getThumbnailSource(), arrayList);
        NamedList<KeyedItem> stickerLists = getStickerListsValue();
        // A new category is inserted at position, while an existing one is overwritten at its own
        // index.
        if (stickerCategory == null) {
            stickerLists.insertItem(position, personalCategory);
        } else {
            stickerLists.set(position, personalCategory);
        }
    }

    public final NamedList<KeyedItem> getStickerListsValue() {
        return (NamedList) this.stickerListsValue.getValue(this, properties[0]);
    }

    /**
     * Replaces the content of the existing list in place, working from a copy of the varargs
     * array.
     */
    public final void setStickerListsValue(KeyedItem... stickerListsValue) {
        getStickerListsValue().setAll(CollectionsKt.listOf((KeyedItem[]) Arrays.copyOf(stickerListsValue, stickerListsValue.length)));
    }

    /**
     * Every property is built here with the PRIMITIVE strategy; the parcel is passed only to the
     * superclass constructor.
     */
    public UiConfigSticker(Parcel source) {
        super(source);
        NamedList stickerLists = new NamedList<>();
        Class stickerListsClass = NamedList.class;
        RevertStrategy strategy = RevertStrategy.PRIMITIVE;
        String[] emptyArray = new String[0];
        this.stickerListsValue = new ValueProperty<>(stickerLists, stickerListsClass, strategy, true, emptyArray, null, null, null, null, null);
        DataSourceArrayList options = new DataSourceArrayList<>(false, 1);
        // Options appear in the order added, with the two ColorOption entries between
        // StickerOption ids 13 and 12.
        options.add(new StickerOption(14));
        options.add(new StickerOption(13));
        options.add(new ColorOption(2, 0));
        options.add(new ColorOption(1, 0));
        options.add(new StickerOption(12));
        options.add(new StickerOption(10));
        options.add(new StickerOption(11));
        Class optionListClass = DataSourceArrayList.class;
        String[] emptyArray1 = new String[0];
        this.optionList = new ValueProperty<>(options, optionListClass, strategy, true, emptyArray1, null, null, null, null, null);
        DataSourceArrayList quickOptions = new DataSourceArrayList<>(false, 1);
        ImageSource create = ImageSource.create(R.drawable.imgly_icon_add);
        Intrinsics.checkNotNullExpressionValue(create, "ImageSource.create(R.drawable.imgly_icon_add)");
        // The bar holds add and delete, a proportional space, flip and bring-to-front, another
        // space, then undo and redo; the two ProportionalSpaceItem entries split it into three
        // groups.
        quickOptions.add(new ActionOption(0, R.string.pesdk_sticker_button_add, create));
        ImageSource create2 = ImageSource.create(R.drawable.imgly_icon_delete);
        Intrinsics.checkNotNullExpressionValue(create2, "ImageSource.create(R.drawable.imgly_icon_delete)");
        quickOptions.add(new ActionOption(7, R.string.pesdk_sticker_button_delete, create2));
        quickOptions.add(new ProportionalSpaceItem(1));
        ImageSource create3 = ImageSource.create(R.drawable.imgly_icon_horizontal_flip);
        Intrinsics.checkNotNullExpressionValue(create3, "ImageSource.create(R.dra…gly_icon_horizontal_flip)");
        quickOptions.add(new ActionOption(3, R.string.pesdk_sticker_button_flipH, create3));
        ImageSource create4 = ImageSource.create(R.drawable.imgly_icon_to_front);
        Intrinsics.checkNotNullExpressionValue(create4, "ImageSource.create(R.drawable.imgly_icon_to_front)");
        quickOptions.add(new ToggleOption(6, R.string.pesdk_sticker_button_bringToFront, create4, false, 8));
        quickOptions.add(new ProportionalSpaceItem(1));
        quickOptions.add(new ToggleOption(9, R.drawable.imgly_icon_undo, false));
        quickOptions.add(new ToggleOption(8, R.drawable.imgly_icon_redo, false));
        Class quickOptionListClass = DataSourceArrayList.class;
        String[] emptyArray2 = new String[0];
        this.quickOptionList = new ValueProperty<>(quickOptions, quickOptionListClass, strategy, true, emptyArray2, null, null, null, null, null);
        DataSourceArrayList colors = new DataSourceArrayList<>(false, 1);
        // The pipette entry comes first and the named colors follow; each asset.ColorItem takes an
        // int color value.
        colors.add(new ColorPipetteItem(R.string.pesdk_common_title_pipettableColor));
        colors.add(new ColorItem(R.string.pesdk_common_title_transparentColor, new asset.ColorItem(0)));
        colors.add(new ColorItem(R.string.pesdk_common_title_whiteColor, new asset.ColorItem(-1)));
        colors.add(new ColorItem(R.string.pesdk_common_title_grayColor, new asset.ColorItem(-8553091)));
        colors.add(new ColorItem(R.string.pesdk_common_title_blackColor, new asset.ColorItem(-16777216)));
        colors.add(new ColorItem(R.string.pesdk_common_title_lightBlueColor, new asset.ColorItem(-10040065)));
        colors.add(new ColorItem(R.string.pesdk_common_title_blueColor, new asset.ColorItem(-10057985)));
        colors.add(new ColorItem(R.string.pesdk_common_title_purpleColor, new asset.ColorItem(-7969025)));
        colors.add(new ColorItem(R.string.pesdk_common_title_orchidColor, new asset.ColorItem(-4364317)));
        colors.add(new ColorItem(R.string.pesdk_common_title_pinkColor, new asset.ColorItem(-39477)));
        colors.add(new ColorItem(R.string.pesdk_common_title_redColor, new asset.ColorItem(-1617840)));
        colors.add(new ColorItem(R.string.pesdk_common_title_orangeColor, new asset.ColorItem(-882603)));
        colors.add(new ColorItem(R.string.pesdk_common_title_goldColor, new asset.ColorItem(-78746)));
        colors.add(new ColorItem(R.string.pesdk_common_title_yellowColor, new asset.ColorItem(-2205)));
        colors.add(new ColorItem(R.string.pesdk_common_title_oliveColor, new asset.ColorItem(-3408027)));
        colors.add(new ColorItem(R.string.pesdk_common_title_greenColor, new asset.ColorItem(-6492266)));
        colors.add(new ColorItem(R.string.pesdk_common_title_aquamarinColor, new asset.ColorItem(-11206678)));
        Class stickerColorListClass = DataSourceArrayList.class;
        String[] emptyArray3 = new String[0];
        // This class has no getter for the palette; it is reached only through this managed
        // property.
        this.stickerColorList = new ValueProperty<>(colors, stickerColorListClass, strategy, true, emptyArray3, null, null, null, null, null);
    }
}
