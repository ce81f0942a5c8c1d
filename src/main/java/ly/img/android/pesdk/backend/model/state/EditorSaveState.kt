/*
 * Picks the output location and file format for an export, and runs the export either through the
 * on-screen layer or through a headless render loop on a worker thread. export clears the cached
 * uri and format and resolves outputUri from SaveSettings, which is asynchronous for gallery
 * output, then invokes the caller's callback. The headless path of startExport reports whatever
 * outputUri holds once rendering ends. resolveExportFormat caches its answer in exportFormat.
 * requiresRendering ORs the dirty flags of several settings and of the parent's layer list to
 * decide whether rendering is needed.
 */
package ly.img.android.pesdk.backend.model.state

import android.app.Activity
import android.content.Context
import android.net.Uri
import com.viddy_videoeditor.R
import java.io.File
import java.io.IOException
import logging.Logger
import ly.img.android.EditorMode
import ly.img.android.pesdk.backend.decoder.ImageFileFormat
import ly.img.android.pesdk.backend.model.constant.ExportFormat
import ly.img.android.pesdk.backend.model.constant.ImageSourceType
import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHolder
import ly.img.android.pesdk.utils.OutputUriUtils
import ly.img.android.pesdk.utils.ResourceUtils
import ly.img.android.pesdk.utils.ThreadUtils
import operations.OperationSync
import app.editor.ground.EditorGroundView
import app.editor.operationsync.Operation
import app.state2.StateHandler
import app.state2.StateHandler2

class EditorSaveState : ImglyState() {

    /**
     * Returns a flag to indicate that image processing is running
     */
    @Volatile
    var exporting = false

    /**
     * Assigned by export. It stays null if creating the temp file fails.
     */
    var outputUri: Uri? = null
    /**
     * Holds the listener only on the path with an on-screen layer. The headless path clears it and
     * calls its own listener argument directly.
     */
    var exportListener: ExportListener? = null
    /**
     * Cache for resolveExportFormat. Null means the format is read again from SaveSettings, and
     * AUTO is replaced by a concrete format once it is resolved.
     */
    var exportFormat: ExportFormat? = ExportFormat.AUTO

    fun export(
        activity: Activity,
        callback: () -> Unit
    ) {
        // Clearing both values keeps an earlier run's uri and format from being reused. The null
        // format makes resolveExportFormat re-read SaveSettings.
        outputUri = null
        exportFormat = null
        val saveSettings = findStateOf(SaveSettings::class)

        when (saveSettings.getOutputType()) {
            ImageSourceType.TEMP -> try {
                // For example, AUTO with a PNG image source resolves to IMAGE_PNG, so the temp
                // file takes that format's extension.
                val fileExtension = resolveExportFormat().fileExtension
                outputUri = Uri.fromFile(
                    File.createTempFile(
                        "imgly_",
                        fileExtension
                    )
                )
            } catch (e: IOException) {
                // On failure outputUri stays null, but the callback below still runs.
                e.printStackTrace()
            }

            ImageSourceType.USER_URI -> outputUri = saveSettings.getOutputUri()

            ImageSourceType.GALLERY_URI -> {
                // A missing folder becomes an empty string, and a missing name becomes the current
                // time in milliseconds before it is passed through outputNameFormatter.
                OutputUriUtils.requestOutputUri(
                    activity,
                    resolveExportFormat(),
                    saveSettings.getOutputFolder() ?: "",
                    SaveSettings.outputNameFormatter.invoke(
                        saveSettings.getOutputName() ?: "${System.currentTimeMillis()}"
                    )
                ) { uri ->
                    outputUri = uri
                    callback.invoke()
                }
                // The callback is invoked once the output uri has been created
                return
            }

            else -> return
        }

        // Reached only for TEMP and USER_URI. Any other output type returns without invoking the
        // callback.
        callback.invoke()
    }

    fun startExport(context: Context, listener: ExportListener, progressListener: ProgressState.ProgressListener?) {
        // The same flag ends the headless render loop below, which keeps rendering until exporting
        // is set false. @Volatile makes that write visible to the worker thread.
        exporting = true
        notifyStateChange("EditorSaveState.EXPORT_START", false)

        // With a current layer, the export is left to that view by enabling its background
        // rendering, and the listener is kept in exportListener.
        val groundView = findState(EditorShowState::class.java).getCurrentLayer()

        if (groundView != null) {
            exportListener = listener
            (groundView as EditorGroundView).allowBackgroundRender = true
        } else {
            exportListener = null

            ThreadUtils.getWorker().addTask(object : ThreadUtils.WorkerThreadRunnable("HeadlessExport") { override fun run() {
                // Without existing settings, a new StateHandler2 is built from the parent. The
                // cast throws if the parent is not a settings list.
                val stateHandler = getSettings() ?: run {
                    val settingsList = getParent() as StateHandler
                    StateHandler2(context, settingsList.product, settingsList)
                }

                // The source is loaded first, so LoadState knows whether it is an image or a video
                // before the operations are built.
                stateHandler[LoadState::class].loadSource()
                val editorShowState = stateHandler[EditorShowState::class]
                // The fixed 1000x1000 rectangle gives the headless render a view size when no view
                // exists.
                editorShowState.viewRect.set(0, 0, 1000, 1000)
                editorShowState.notifyStateChange("EditorShowState.CHANGE_SIZE", false)

                val operationSync = OperationSync(stateHandler, true)
                // The operation classes and their order come from a resource array.
                val operationClasses = ResourceUtils.recursiveClassArray(
                    R.array.imgly_operator_export_stack,
                    Operation::class.java
                )
                operationSync.setOperations(operationClasses, true)

                val headlessProgressListener: ProgressState.ProgressListener? = progressListener
                if (headlessProgressListener != null) {
                    stateHandler[ProgressState::class].listener = headlessProgressListener
                }

                val progressState = stateHandler[ProgressState::class]
                // compareAndSet makes EXPORT_START fire only when ProgressState was not already
                // exporting.
                if (progressState.exporting.compareAndSet(false, true)) {
                    progressState.notifyStateChange("ProgressState.EXPORT_START", false)
                }

                Logger.debug("Renderer", "start rendering")
                // Because this is a do-while, at least one frame is rendered even if exporting is
                // already false.
                do {
                    Logger.debug("Renderer", "render frame")
                    operationSync.render(false)
                    Logger.debug("Renderer", "after render frame")
                } while (exporting)
                Logger.debug("Renderer", "render done")

                val sourceUri = stateHandler[LoadSettings::class].getSource()
                // The local copy captures the uri at completion, before the listener is posted to
                // the main thread.
                val outputUri: Uri? = outputUri

                ThreadUtils.runOnMainThread {
                    listener.onExported(stateHandler, sourceUri, outputUri)
                }
            } })
        }
    }

    fun interface ExportListener {
        fun onExported(stateHandler: StateHandler2, sourceUri: Uri?, resultUri: Uri?)
    }

    /**
     * First uses the cached exportFormat, otherwise the SaveSettings format. AUTO then becomes
     * VIDEO_MP4 for any non-image source, IMAGE_PNG for PNG or WEBP images, and IMAGE_JPEG for
     * anything else. The result is cached.
     */
    fun resolveExportFormat(): ExportFormat {
        var format = exportFormat
        if (format == null) {
            val saveSettings = findStateOf(SaveSettings::class)
            format = saveSettings.getExportFormat()
        }

        if (format == ExportFormat.AUTO) {
            val loadState = findState(LoadState::class.java)

            format = if (loadState.sourceState != LoadState.SOURCE_IMAGE) {
                ExportFormat.VIDEO_MP4
            } else {
                // getImageSource returns null outside PESDK mode, and an unsupported format falls
                // through to IMAGE_JPEG.
                when (loadState.getImageSource()?.imageFormat ?: ImageFileFormat.UNSUPPORTED) {
                    ImageFileFormat.PNG,
                    ImageFileFormat.WEBP -> ExportFormat.IMAGE_PNG

                    else -> ExportFormat.IMAGE_JPEG
                }
            }
        }

        exportFormat = format
        return format
    }

    /**
     * Checkout if there are parameters set in the configuration for the render
     * process or if there has any changes been done with these parameters.
     * Return true if any useful change has been found
     */
    fun requiresRendering(checkAll: Boolean): Boolean {
        // VideoCompositionSettings is checked only in VESDK mode, and TrimSettings only when
        // checkAll is false.
        var result = isSettingDirty(TransformSettings::class.java.name)
        result = result or isSettingDirty(FilterSettings::class.java.name)
        result = result or isSettingDirty(FocusSettings::class.java.name)
        result = result or isSettingDirty(ColorAdjustmentSettings::class.java.name)
        result = result or isSettingDirty(AudioOverlaySettings::class.java.name)
        if (getConfig() == EditorMode.VESDK) {
            result = result or isSettingDirty(VideoCompositionSettings::class.java.name)
        }
        if (!checkAll) {
            result = result or isSettingDirty(TrimSettings::class.java.name)
        }

        val root = getParent()
        // Throws without a parent; with a parent that is not a StateHandler2, layer changes are
        // ignored.
        if (root == null) {
            throw StateHolder.DetachedStateException()
        }

        var layersChanged = false
        if (root is StateHandler2) {
            // The layer list is looked up in the parent's stateModels by its key class. If it is
            // absent or not dirty, no layer change is counted.
            val layerListSettings = root.stateModels[StateHandler2.findKeyClass(LayerListSettings::class.java)] as Settings?
            if (layerListSettings != null && layerListSettings.isDirty) {
                layersChanged = true
            }
        }
        return result or layersChanged
    }
}
