/*
 * Maps 42 component classes, each to a companion class, in one shared HashMap that the static
 * initializer fills when this class is first initialized. Callers read the pairs through the
 * public accessorMap field. There is no method, so every lookup is a plain get on that map. Keys
 * are Class objects, which compare by identity, so only the exact class registered finds its pair.
 * A subclass of one of these keys gets null unless it has its own entry.
 */
package ly.img.android.events;

import java.util.HashMap;

public final class $EventAccessorMap {

    /**
     * The field is public, static and mutable, so any code can read from it or put into it, and
     * entries added later sit beside the ones below. It is created before the static block runs,
     * because static initializers execute in textual order. For any class not listed, get returns
     * null, so callers must handle a missing companion.
     */
    public static final HashMap<Class<?>, Class<?>> accessorMap = new HashMap<Class<?>, Class<?>>();

    static {
        // All 42 keys in this block are distinct, so every put adds a new entry and the map ends
        // with 42 pairs. Adding a line whose key is already present would not fail. HashMap.put
        // would replace the earlier companion and keep only the last one written.
        accessorMap.put(app.layer.RenderLayer.class, app.layer.TransformEventCall.class);
        accessorMap.put(ly.img.android.pesdk.backend.layer.CropLayer.class, app.editor.tools.AspectRotationHandler.class);
        accessorMap.put(ly.img.android.pesdk.backend.model.state.TransformSettings.class, app.state.listeners.SourceInfoListener.class);
        accessorMap.put(app.editor.ground.EditorGroundView.class, ground.EditorGroundEvents.class);
        accessorMap.put(app.layer.TransformAwareLayer.class, app.layer.SynchronyTransformEventCall.class);
        accessorMap.put(ly.img.android.pesdk.backend.model.state.VideoState.class, app.state.listeners.ExportStartListener.class);
        accessorMap.put(app.gl.RenderSession.class, app.gl.EditorShowStateEvents.class);
        accessorMap.put(panel.PanelView.class, panel.PanelEvents.class);
        accessorMap.put(ly.img.android.pesdk.backend.operator.rox.RoxCropMaskOperation.class, app.editor.operationsync.CropMaskOperationSync.class);
        accessorMap.put(ly.img.android.pesdk.backend.operator.rox.RoxLoadOperation.class, app.editor.operationsync.LoadOperationSync.class);
        accessorMap.put(ly.img.android.pesdk.backend.model.state.EditorShowState.class, app.state.listeners.ShowStateEventListener.class);
        accessorMap.put(ly.img.android.pesdk.backend.operator.rox.RoxLayerCombineOperation.class, app.editor.operationsync.LayerCombineOperationSync.class);
        accessorMap.put(ly.img.android.pesdk.backend.model.state.LayerListSettings.class, app.state.listeners.ImageRectListener.class);
        accessorMap.put(ly.img.android.pesdk.backend.operator.rox.RoxScreenOperation.class, app.editor.operationsync.ScreenOperationSync.class);
        accessorMap.put(ly.img.android.pesdk.backend.model.state.LoadState.class, app.state.listeners.ReadyStateListener.class);
        accessorMap.put(ly.img.android.pesdk.backend.model.state.FrameSettings.class, app.state.listeners.AspectRatioListener.class);
        accessorMap.put(ly.img.android.pesdk.backend.model.state.SmartStickerConfig.class, app.state.listeners.WeatherProviderListener.class);
        accessorMap.put(ly.img.android.pesdk.ui.activity.EditorActivity.class, editor.ui.EditorEventHandler.class);
        accessorMap.put(ly.img.android.pesdk.backend.decoder.sound.AudioSourcePlayer.class, ly.img.android.pesdk.backend.decoder.sound.$AudioSourceMixPlayer_EventAccessor.class);
        // The order of these lines does not matter to lookups. HashMap keeps no insertion order,
        // so iterating the map yields the pairs in an unspecified sequence, not the sequence
        // written here.
        accessorMap.put(ly.img.android.pesdk.ui.widgets.TrimSlider.class, app.editor.ui.TrimSliderListener.class);
        accessorMap.put(ly.img.android.pesdk.ui.widgets.ImgLyTitleBar.class, app.editor.ui.TitleBarMenuListener.class);
        accessorMap.put(ly.img.android.pesdk.ui.widgets.ProgressView.class, app.editor.ui.ProgressViewListener.class);
        accessorMap.put(ly.img.android.pesdk.ui.widgets.EditorRootView.class, app.editor.ui.EditorRootProgressListener.class);
        accessorMap.put(ly.img.android.pesdk.ui.widgets.AudioPlayWindowSliderView.class, app.editor.ui.AudioPlayWindowListener.class);
        accessorMap.put(ly.img.android.pesdk.ui.widgets.ToolContainer.class, app.editor.ui.ToolContainerListener.class);
        accessorMap.put(app.editor.tools.BrushPaintLayer.class, app.editor.tools.LayerEventHandler.class);
        accessorMap.put(app.editor.tools.OverlayLayer.class, app.editor.tools.OverlayEventHandler.class);
        accessorMap.put(app.editor.tools.FrameLayer.class, app.editor.tools.FrameSettingsHandler.class);
        accessorMap.put(app.editor.tools.StickerRenderer.class, app.editor.tools.FlipHandler.class);
        accessorMap.put(ly.img.android.pesdk.backend.operator.rox.RoxFilterOperation.class, app.editor.operationsync.FilterOperationSync.class);
        accessorMap.put(ly.img.android.pesdk.backend.operator.rox.RoxVideoCompositionOperation.class, app.editor.operationsync.VideoCompositionOperationSync.class);
        accessorMap.put(ly.img.android.pesdk.ui.widgets.buttons.AcceptButton.class, app.toolmenu.AcceptButtonBinder.class);
        accessorMap.put(ly.img.android.pesdk.ui.widgets.buttons.CancelButton.class, app.toolmenu.CancelButtonBinder.class);
        accessorMap.put(app.toolmenu.StateTextButton.class, app.toolmenu.ConfirmButtonBinder.class);
        accessorMap.put(app.toolmenu.ToolMenuTextButton.class, app.toolmenu.ToolButtonBinder.class);
        accessorMap.put(ly.img.android.pesdk.ui.model.state.UiStateMenu.class, app.state.listeners.LayerSelectionListener.class);
        accessorMap.put(ly.img.android.pesdk.ui.panels.MenuToolPanel.class, app.dallebex.MenuToolEventHandler.class);
        accessorMap.put(ly.img.android.pesdk.ui.panels.TransformToolPanel.class, app.dallebex.TransformOptionListener.class);
        accessorMap.put(ly.img.android.pesdk.ui.panels.TextOptionToolPanel.class, app.dallebex.TextOptionListener.class);
        accessorMap.put(ly.img.android.pesdk.ui.panels.VideoTrimToolPanel.class, app.dallebex.VideoTrimListener.class);
        accessorMap.put(ly.img.android.pesdk.ui.panels.VideoCompositionToolPanel.class, app.dallebex.VideoCompositionToolListener.class);
        // This is the last put. Once the block finishes, class initialization completes, and the
        // JVM guarantees that threads which then use this class see the fully filled map.
        accessorMap.put(ly.img.android.pesdk.ui.panels.VideoCompositionTrimToolPanel.class, app.dallebex.VideoCompositionTrimListener.class);

    }

}
