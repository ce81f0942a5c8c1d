package ly.img.android.events;

import java.util.HashMap;

/**
 * Maps each class to its accessor class. The map is filled once, in the static initializer below.
 */
public final class $EventAccessorMap {

    /**
     * A class with no entry gets null from get. Putting the same key twice keeps only the later
     * accessor.
     */
    public static final HashMap<Class<?>, Class<?>> accessorMap = new HashMap<Class<?>, Class<?>>();

    static {
        // Class literals do not initialize the classes they name, so listing a class here runs
        // none of its static blocks.
        accessorMap.put(app.layer.RenderLayer.class, app.layer.TransformEventCall.class);
        accessorMap.put(ly.img.android.pesdk.backend.layer.a_2.class, app.editor.tools.AspectRotationHandler.class);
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

    }

}
