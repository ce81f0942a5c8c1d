/*
 * When the class is first initialized, it registers each tool in two steps: UiState.addEvent with
 * its panel class, looked up by name under one package, and UiState.addAction with its title
 * resource. Several tools share one title. For example, the sticker colour panels use the sticker
 * title, and the text colour panels use the text title. A name that does not resolve to a class
 * logs a warning and registers nothing for that tool, because the exception is thrown before
 * either step. Registration happens once for each class loader, since a static initializer runs
 * only once.
 */
package ui.maintool;

import android.util.Log;

import com.viddy_videoeditor.R;

import ly.img.android.pesdk.ui.model.state.UiState;

import tools.ToolPanelEntry;
import tools.ToolTitle;

/**
 * Registers the tools the main menu offers, and the tools their panels open, with their titles.
 * A panel is looked up by name, so a tool whose panel is not part of the app is left out, as the
 * tool stack leaves out a panel it can't build.
 */
public final class ToolPanelRegistrar {
    static {
        // The registration order follows this list. Each entry goes through register, so a missing
        // panel does not stop the tools after it.
        register("imgly_tool_composition", "VideoCompositionToolPanel", R.string.vesdk_video_composition_title_name);
        register("imgly_tool_trim", "VideoTrimToolPanel", R.string.vesdk_video_trim_title_name);
        register("imgly_tool_audio_overlay_options", "AudioOverlayOptionsToolPanel", R.string.vesdk_audio_composition_title_name);
        register("imgly_tool_transform", "TransformToolPanel", R.string.pesdk_transform_title_name);
        register("imgly_tool_filter", "FilterToolPanel", R.string.pesdk_filter_title_name);
        register("imgly_tool_adjustment", "AdjustmentToolPanel", R.string.pesdk_adjustments_title_name);
        register("imgly_tool_focus", "FocusToolPanel", R.string.pesdk_focus_title_name);
        register("imgly_tool_sticker_selection", "StickerToolPanel", R.string.pesdk_sticker_title_name);
        register("imgly_tool_sticker", "StickerOptionToolPanel", R.string.pesdk_sticker_title_name);
        register("imgly_tool_sticker_ink_color", "ColorOptionStickerInkToolPanel", R.string.pesdk_sticker_title_name);
        register("imgly_tool_sticker_tint_color", "ColorOptionStickerTintToolPanel", R.string.pesdk_sticker_title_name);
        register("imgly_tool_text", "TextToolPanel", R.string.pesdk_text_title_name);
        register("imgly_tool_text_design", "ObviLixToolPanel", R.string.pesdk_obviLix_title_name);
        register("imgly_tool_text_design_options", "ObviLixOptionToolPanel", R.string.pesdk_obviLix_title_name);
        register("imgly_tool_text_options", "TextOptionToolPanel", R.string.pesdk_text_title_name);
        register("imgly_tool_text_foreground_color", "ColorOptionTextForegroundToolPanel", R.string.pesdk_text_title_name);
        register("imgly_tool_overlay", "OverlayToolPanel", R.string.pesdk_overlay_title_name);
        register("imgly_tool_brush", "BrushToolPanel", R.string.pesdk_brush_title_name);
        register("imgly_tool_brush_color", "ColorOptionBrushToolPanel", R.string.pesdk_brush_title_name);
        register("imgly_tool_text_background_color", "ColorOptionTextBackgroundToolPanel", R.string.pesdk_text_title_name);
        register("imgly_tool_audio_gallery", "AudioGalleryToolPanel", R.string.vesdk_audio_composition_title_name);
        register("imgly_tool_composition_trim", "VideoCompositionTrimToolPanel", R.string.vesdk_video_trim_title_name);
        register("imgly_tool_video_library", "VideoLibraryToolPanel", R.string.vesdk_video_composition_title_name);
    }

    private static void register(String toolId, String panelName, int titleRes) {
        try {
            // Class.forName also initializes the panel class it loads, running that class's static
            // initializer here.
            UiState.addEvent(new ToolPanelEntry(toolId, Class.forName("ly.img.android.pesdk.ui.panels." + panelName)));
            UiState.addAction(new ToolTitle(toolId, titleRes));
        } catch (ClassNotFoundException e) {
            // Caught after a failed lookup, before anything for this tool was added. No entry and
            // no title are registered for it.
            Log.w("IMGLY", "Tool " + toolId + " is not part of the app");
        }
    }
}
