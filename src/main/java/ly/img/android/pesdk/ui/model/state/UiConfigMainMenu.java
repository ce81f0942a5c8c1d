/*
 * Holds the editor's main-menu settings: an optional tool id, the list of tool items shown in the
 * menu, and the quick-option bar. The constructor creates all three as managed properties, and the
 * getters read them back by index into the static properties array. In onAttached the defaults are
 * adapted to the active editor mode. Outside the video mode two quick options are swapped for
 * spaces, and if the tool list is still empty it is filled from the tool types the configuration
 * supports. A list filled through setToolList before attachment therefore stops the defaults from
 * being added.
 */
package ly.img.android.pesdk.ui.model.state;

import android.os.Parcel;
import android.os.Parcelable;

import com.viddy_videoeditor.R;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import kotlin.collections.CollectionsKt;
import ly.img.android.EditorMode;
import ly.img.android.ToolType;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;
import ly.img.android.pesdk.utils.DataSourceArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.PropertyReference1Impl;

import app.crop.items.GenericOption;
import app.crop.items.SpaceItem;
import app.crop.items.ToggleOption;
import app.crop.items.ToolItem;

import ui.util.NamedList;

import kotlin.jvm.internal.Intrinsics;

import kotlin.reflect.KProperty;

public class UiConfigMainMenu extends ImglySettings {
    /**
     * Empty holder; its only constructor takes a marker argument and ignores it.
     */
    public static final Companion companion = new Companion(null);

    /**
     * Holds a String tool id, null by default, with the NONE revert strategy; no getter in this
     * class reads it.
     */
    public final ManagedProperty initialToolValue;
    /**
     * Tools shown in the main menu.
     * If the list is empty, all tools available in the current editor mode are added.
     */
    public final ManagedProperty toolList;
    /**
     * Holds the quick-option bar items; unlike the other two properties it uses the PRIMITIVE
     * revert strategy.
     */
    public final ManagedProperty quickOptionsList;
    /**
     * Property references passed to getValue. Index 0 is initialToolValue, 1 is toolList and 2 is
     * quickOptionsList, and the getters depend on this order.
     */
    public static final KProperty[] properties;
    /**
     * Id given to the transform tool item that onAttached adds.
     */
    public static final String transformToolId = "imgly_tool_transform";
    /**
     * Rebuilds an instance by delegating to the Parcel constructor; checkNotNullParameter throws
     * if the source parcel is null.
     */
    public static final Parcelable.Creator<UiConfigMainMenu> CREATOR = new Parcelable.Creator<UiConfigMainMenu>() {
        @Override
        public UiConfigMainMenu createFromParcel(Parcel source) {
            Intrinsics.checkNotNullParameter(source, "source");
            return new UiConfigMainMenu(source);
        }

        @Override
        public UiConfigMainMenu[] newArray(int size) {
            return new UiConfigMainMenu[size];
        }
    };

    static {
        // The array length must match the number of managed properties, because each getter
        // indexes into it.
        KProperty[] propertyArray = new KProperty[3];
        PropertyReference1Impl initialToolValueRef = new PropertyReference1Impl(UiConfigMainMenu.class, "initialToolValue", "getInitialToolValue()Ljava/lang/String;", 0);
        propertyArray[0] = initialToolValueRef;
        PropertyReference1Impl toolListRef = new PropertyReference1Impl(UiConfigMainMenu.class, "toolList", "getToolList()Lly/img/android/pesdk/ui/utils/DataSourceIdItemList;", 0);
        propertyArray[1] = toolListRef;
        PropertyReference1Impl quickOptionsListRef = new PropertyReference1Impl(UiConfigMainMenu.class, "quickOptionsList", "getQuickOptionsList()Lly/img/android/pesdk/utils/DataSourceArrayList;", 0);
        propertyArray[2] = quickOptionsListRef;
        properties = propertyArray;
    }

    /**
     * Delegates with a null parcel, so the same constructor body creates the default values.
     */
    public UiConfigMainMenu() {
        this(null);
    }

    /**
     * With or without a parcel, each property is created here with its default value; the parcel
     * is passed only to the superclass constructor.
     */
    public UiConfigMainMenu(Parcel source) {
        super(source);
        Class valueClass = String.class;
        RevertStrategy strategy = RevertStrategy.NONE;
        String[] emptyArray = new String[0];
        this.initialToolValue = new ValueProperty<>(null, valueClass, strategy, true, emptyArray, null, null, null, null, null);
        NamedList tools = new NamedList<>();
        Class toolListClass = NamedList.class;
        String[] emptyArray1 = new String[0];
        this.toolList = new ValueProperty<>(tools, toolListClass, strategy, true, emptyArray1, null, null, null, null, null);
        // Starts empty; arrange below fills it from the option groups.
        DataSourceArrayList quickOptions = new DataSourceArrayList<>(false, 1);
        SpaceItem.Layouts layouts = SpaceItem.layouts;
        // Quick option groups: mute, play/pause, undo/redo
        List[] optionGroups = new List[3];
        ImageSource create = ImageSource.create(R.drawable.imgly_icon_mute_unmute);
        Intrinsics.checkNotNullExpressionValue(create, "ImageSource.create(R.dra…e.imgly_icon_mute_unmute)");
        // Ids 3 and 2 are the ones onAttached looks for when it replaces options outside the video
        // mode.
        optionGroups[0] = CollectionsKt.listOf(new ToggleOption(3, R.string.pesdk_editor_title_name, create, false, 8));
        ImageSource create2 = ImageSource.create(R.drawable.imgly_icon_play_pause_option);
        Intrinsics.checkNotNullExpressionValue(create2, "ImageSource.create(R.dra…y_icon_play_pause_option)");
        optionGroups[1] = CollectionsKt.listOf(new ToggleOption(2, R.string.pesdk_editor_title_name, create2, false, 8));
        // Undo and redo use ids 0 and 1, so they stay in every mode, because onAttached replaces
        // only ids 2 and 3.
        optionGroups[2] = CollectionsKt.listOf(new ToggleOption[]{new ToggleOption(0, R.drawable.imgly_icon_undo, false), new ToggleOption(1, R.drawable.imgly_icon_redo, false)});
        // Fills quickOptions from the three groups; arrange decides the final layout, including
        // any space items between the groups.
        SpaceItem.Layouts.arrange(layouts, 0, quickOptions, CollectionsKt.listOf(optionGroups), 1);
        Class quickOptionsClass = DataSourceArrayList.class;
        RevertStrategy primitiveStrategy = RevertStrategy.PRIMITIVE;
        String[] emptyArray2 = new String[0];
        this.quickOptionsList = new ValueProperty<>(quickOptions, quickOptionsClass, primitiveStrategy, true, emptyArray2, null, null, null, null, null);
    }

    /**
     * Reads the current quick-option list through the managed property with properties[2]; the
     * cast is unchecked.
     */
    public final DataSourceArrayList<GenericOption> getQuickOptionsList() {
        return (DataSourceArrayList) this.quickOptionsList.getValue(this, properties[2]);
    }

    /**
     * Returns the list held by toolList through properties[1]; setToolList and onAttached both
     * change this same list object.
     */
    public final NamedList<ToolItem> getToolList() {
        return (NamedList) this.toolList.getValue(this, properties[1]);
    }

    /**
     * Changes the existing list in place with setAll instead of assigning a new value, working
     * from a copy of the varargs array. A call with no arguments leaves the list empty, so a later
     * onAttached adds the defaults.
     */
    public final void setToolList(ToolItem... toolList) {
        NamedList<ToolItem> tools = getToolList();
        List list = Arrays.asList((ToolItem[]) Arrays.copyOf(toolList, toolList.length));
        Intrinsics.checkNotNullExpressionValue(list, "Arrays.asList(*toolList)");
        tools.setAll(list);
    }

    @Override
    public boolean isPersistent() {
        return false;
    }

    @Override
    public void onAttached() {
        super.onAttached();
        EditorMode currentMode = getConfig();
        EditorMode editorMode = EditorMode.VESDK;
        int i = 0;
        // Outside the video editor, the mute and play/pause options are replaced by spaces.
        if (!(currentMode == editorMode)) {
            // The size is read once, which is sound because set replaces items in place and never
            // changes the length.
            int size = getQuickOptionsList().size();
            while (i < size) {
                GenericOption genericOption = getQuickOptionsList().get(i);
                Intrinsics.checkNotNullExpressionValue(genericOption, "quickOptionsList[i]");
                int id = genericOption.id;
                if (id == 3 || id == 2) {
                    // Replacing rather than removing keeps the indices stable while the loop walks
                    // forward, and the item count stays the same.
                    getQuickOptionsList().set(i, new SpaceItem(48));
                }
                i++;
            }
        }
        // Defaults are added only when the list is empty, so a list filled beforehand is left
        // unchanged.
        if (getToolList().size() == 0) {
            // Video-only entries come first. Composition is preferred, trim is added only if
            // composition is unsupported, and audio follows if supported.
            if (getConfig() == editorMode) {
                ToolType toolType = ToolType.COMPOSITION;
                if (getConfig().supports(toolType)) {
                    getToolList().add(new ToolItem("imgly_tool_composition", R.string.vesdk_video_composition_title_name, ImageSource.create(R.drawable.imgly_icon_tool_video_composition)));
                } else {
                    ToolType toolType2 = ToolType.TRIM;
                    if (getConfig().supports(toolType2)) {
                        getToolList().add(new ToolItem("imgly_tool_trim", R.string.vesdk_video_trim_title_name, ImageSource.create(R.drawable.imgly_icon_tool_trim)));
                    }
                }
                ToolType toolType3 = ToolType.AUDIO;
                if (getConfig().supports(toolType3)) {
                    getToolList().add(new ToolItem("imgly_tool_audio_overlay_options", R.string.vesdk_audio_composition_title_name, ImageSource.create(R.drawable.imgly_icon_tool_audio)));
                }
            }
            // The remaining tools are appended in a fixed order in every mode, each only if
            // supported. For example, outside the video mode with only TRANSFORM and TEXT
            // supported, the list becomes [transform, text].
            ToolType toolType4 = ToolType.TRANSFORM;
            if (getConfig().supports(toolType4)) {
                getToolList().add(new ToolItem(transformToolId, R.string.pesdk_transform_title_name, ImageSource.create(R.drawable.imgly_icon_tool_transform)));
            }
            ToolType toolType5 = ToolType.FILTER;
            if (getConfig().supports(toolType5)) {
                getToolList().add(new ToolItem("imgly_tool_filter", R.string.pesdk_filter_title_name, ImageSource.create(R.drawable.imgly_icon_tool_filters)));
            }
            ToolType toolType6 = ToolType.ADJUSTMENTS;
            if (getConfig().supports(toolType6)) {
                getToolList().add(new ToolItem("imgly_tool_adjustment", R.string.pesdk_adjustments_title_name, ImageSource.create(R.drawable.imgly_icon_tool_adjust)));
            }
            ToolType toolType7 = ToolType.FOCUS;
            if (getConfig().supports(toolType7)) {
                getToolList().add(new ToolItem("imgly_tool_focus", R.string.pesdk_focus_title_name, ImageSource.create(R.drawable.imgly_icon_tool_focus)));
            }
            ToolType toolType8 = ToolType.STICKER;
            if (getConfig().supports(toolType8)) {
                getToolList().add(new ToolItem("imgly_tool_sticker_selection", R.string.pesdk_sticker_title_name, ImageSource.create(R.drawable.imgly_icon_tool_sticker)));
            }
            ToolType toolType9 = ToolType.TEXT;
            if (getConfig().supports(toolType9)) {
                getToolList().add(new ToolItem("imgly_tool_text", R.string.pesdk_text_title_name, ImageSource.create(R.drawable.imgly_icon_tool_text)));
            }
            ToolType toolType10 = ToolType.TEXT_DESIGN;
            if (getConfig().supports(toolType10)) {
                getToolList().add(new ToolItem("imgly_tool_text_design", R.string.pesdk_obviLix_title_name, ImageSource.create(R.drawable.imgly_icon_tool_text_design)));
            }
            ToolType toolType11 = ToolType.OVERLAY;
            if (getConfig().supports(toolType11)) {
                getToolList().add(new ToolItem("imgly_tool_overlay", R.string.pesdk_overlay_title_name, ImageSource.create(R.drawable.imgly_icon_tool_overlay)));
            }
            ToolType toolType12 = ToolType.FRAME;
            if (getConfig().supports(toolType12)) {
                getToolList().add(new ToolItem("imgly_tool_frame", R.string.pesdk_frame_title_name, ImageSource.create(R.drawable.imgly_icon_tool_frame)));
            }
            ToolType toolType13 = ToolType.BRUSH;
            if (getConfig().supports(toolType13)) {
                getToolList().add(new ToolItem("imgly_tool_brush", R.string.pesdk_brush_title_name, ImageSource.create(R.drawable.imgly_icon_tool_brush)));
            }
        }
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {}
    }
}
