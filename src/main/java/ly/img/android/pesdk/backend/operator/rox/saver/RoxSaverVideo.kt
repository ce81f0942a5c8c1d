/*
 * Exports the edited video by choosing an output size, frame rate and bitrate, then building one
 * of two exporters: a fast-trim exporter for a single composition part that needs no rendering, or
 * a rendering exporter otherwise. The chunk callbacks then either drain the fast-trim exporter in
 * one call or encode one rendered frame per call. startExport must run first, because the other
 * callbacks use the encoder it assigns. A self-rescheduling main-thread loop reports progress from
 * the shared progressTime and progressDuration until finishingExport or the end of rendering turns
 * it off.
 */
package ly.img.android.pesdk.backend.operator.rox.saver

import androidx.annotation.Keep
import video.export.ExportTarget
import video.export.VideoExporter
import video.export.VideoExporter2
import app.geometry.MultiRect
import app.gltexture.RenderContext
import ly.img.android.pesdk.backend.decoder.VideoSource
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.ProgressState
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings
import ly.img.android.pesdk.backend.model.state.VideoEditorSaveSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.operator.rox.RoxSaveOperation
import ly.img.android.pesdk.utils.ThreadUtils
import kotlin.math.roundToInt

@Keep
class RoxSaverVideo @Keep constructor(saveOperation: RoxSaveOperation) :
    AbstractChunkedExport(saveOperation) {
    /**
     * Each state object is fetched from stateHandler on first use and then reused.
     */
    private val loadState by lazy { stateHandler[LoadState::class.java] }
    private val showState by lazy { stateHandler[EditorShowState::class.java] }
    private val saveState by lazy { stateHandler[EditorSaveState::class.java] }
    private val videoState by lazy { stateHandler[VideoState::class.java] }
    private val trimSettings by lazy { stateHandler[TrimSettings::class.java] }
    private val loadSettings by lazy { stateHandler[LoadSettings::class.java] }
    private val progressState by lazy { stateHandler[ProgressState::class.java] }
    private val transformSettings by lazy { stateHandler[TransformSettings::class.java] }
    private val videoSaveSettings by lazy { stateHandler[VideoEditorSaveSettings::class.java] }
    private val videoCompositionSettings by lazy { stateHandler[VideoCompositionSettings::class.java] }

    /**
     * progressTime is measured from the trim start, so progress runs from 0 to progressDuration.
     */
    var progressDuration: Long = 0L
    var progressTime: Long = 0L

    /**
     * Switching from false to true starts one loop; setting true again while it runs starts no
     * second loop. Setting false ends the loop at its next scheduled run, since doUpdateProgress
     * checks the flag first.
     */
    var progressUpdateEnabled: Boolean = false
        set(value) {
            // start update loop if not running already
            if (value && !field) {
                field = true
                doUpdateProgress()
            } else {
                field = value
            }
        }

    /**
     * Accessing this before startExport has assigned it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var videoEncoder: ExportTarget
    private var exportWidth: Int = 0
    private var exportHeight: Int = 0
    private var exportFPS: Int = 0
    private var previewTexture: RenderContext? = null
    /**
     * Once cleared after a failure it stays false, so every later startExport call builds the
     * rendering exporter.
     */
    private var allowFastTrim = true

    private fun doUpdateProgress() {
        if (progressUpdateEnabled) {
            // One update per chunk time budget (100 ms), so the main thread is free in between.
            ThreadUtils.postToMainThread(100) {
                // For example, clampedEndTime 0, videoDuration 10000 and startTimeLimit 2000 give
                // a progressDuration of 8000.
                val startTimeLimit = trimSettings.startTimeLimit
                // A clampedEndTime of null or 0 falls back to videoDuration; the floor of 1
                // keeps the duration positive even when startTimeLimit reaches the end.
                progressDuration = Math.max(
                    (trimSettings.clampedEndTime?.takeIf { time -> time > 0L }
                        ?: videoState.videoDuration) - startTimeLimit, 1
                )

                progressState.updateExportProgress(0, progressDuration, progressTime)
                doUpdateProgress()
            }
        }
    }

    @Keep
    override fun startExport() {
        val transformSettings = transformSettings
        // Size priority is a fixed aspect first, then the editor's crop rect when no export size
        // is set, then the configured export size. For example, a rect of 1919.6 by 1080.4 rounds
        // to 1920 by 1080.
        if (transformSettings.resolveAspect().fixed) {
            exportWidth = transformSettings.resolveAspect().width
            exportHeight = transformSettings.resolveAspect().height
        } else if (videoSaveSettings.exportSize.isEmpty()) {
            // Pooled rects must be recycled after use, as done below.
            val rect = MultiRect.obtainFromPool()
            showState.fillRectFromSettings(rect)
            exportWidth = rect.width().roundToInt()
            exportHeight = rect.height().roundToInt()
            rect.recycle()
        } else {
            exportWidth = videoSaveSettings.exportSize.width
            exportHeight = videoSaveSettings.exportSize.height
        }

        // Falls back to 30 fps when there is no video source or it reports no frame rate.
        exportFPS = loadState.videoSource?.frameRate ?: 30

        try {
            val composition = videoCompositionSettings

            val parts = composition.parts
            val outputUri = saveState.outputUri ?: throw RuntimeException("SaveState outputUri must be set")
            val startTimeLimit = trimSettings.startTimeLimit
            // The end time is the first positive value of the clamped trim end and the video
            // duration. Otherwise it is the last part's end time, and parts.last() throws
            // NoSuchElementException if there are no parts.
            val endTime = (
                trimSettings.clampedEndTime?.takeIf { time -> time > 0L }
                    ?: videoState.videoDuration?.takeIf { time -> time > 0L }
                    ?: parts.last().endTime)

            // calculate a good bitrate if there is no manually definition
            val desiredBitrate = (videoSaveSettings.bitsPerPixel?.let { bpp ->
                (bpp * exportWidth * exportHeight * exportFPS).roundToInt()
            }) ?: (videoSaveSettings.bitRate.takeIf {
                it > 0
            }) ?: parts.firstOrNull()?.source?.bitRate ?: (loadState.videoSource?.bitRate) ?: 10_000_000

            val mimeType = saveState.resolveExportFormat().mimeType
            val iFrameInterval = videoSaveSettings.iFrameIntervalInSeconds
            val isEmptySource = loadState.videoSource?.sourceType == VideoSource.SOURCE_TYPE.EMPTY
            // Fast trim needs all three: it is still allowed, the save state needs no rendering,
            // and the source is not an empty one.
            val useFastTrim = allowFastTrim &&
                !saveState.requiresRendering(videoSaveSettings.allowFastTrim) &&
                !isEmptySource

            videoEncoder =
                if (parts.size == 1 && useFastTrim) {
                    // The range is the overlap of the trim range and the part's own trim. For
                    // example, a start of 2000 with trimStart 500 keeps 2000, and an end of 9000
                    // with trimEnd 8000 becomes 8000. The `!!` on videoSource throws if no source
                    // is loaded.
                    val part = parts[0]

                    VideoExporter2(
                        part.source,
                        outputUri, loadState.videoSource!!.rotation, exportWidth,
                        exportHeight, exportFPS, desiredBitrate,
                        mimeType,
                        0, Math.max(startTimeLimit, part.trimStart), Math.min(endTime, part.trimEnd),
                        iFrameInterval,
                        useFastTrim, trimSettings.isMuted,
                        videoSaveSettings.allowOrientationMatrixMetadata
                    )
                } else {
                    VideoExporter(stateHandler, outputUri,
                        exportWidth, exportHeight, exportFPS, desiredBitrate,
                        mimeType,
                        0, startTimeLimit, endTime,
                        iFrameInterval,
                        trimSettings.isMuted, videoSaveSettings.allowOrientationMatrixMetadata, 0
                    )
                }
        } catch (err: IllegalStateException) {
            // The recursive call turns progress updates on itself, so the assignment after this
            // block is then a no-op through the setter. A second IllegalStateException, with fast
            // trim already off, propagates.
            if (allowFastTrim) {
                allowFastTrim = false;
                // Retry without fast trim
                startExport()
            } else {
                throw err
            }
        }

        progressUpdateEnabled = true
    }

    @Keep
    public override fun processChunk(tile: Int): ChunkState {
        val startTimeLimit = trimSettings.startTimeLimit

        // The whole fast-trim export runs inside this single call. On IllegalStateException,
        // startExport replaces videoEncoder with a rendering exporter, and PROCESSING makes the
        // next call take the rendering path below.
        if (videoEncoder.supportsFastTrim()) {
            try {
                // Drain the encoder until it reports a negative timestamp
                while (true) {
                    val timestamp = videoEncoder.fastTrim()

                    if (timestamp < 0) {
                        return ChunkState.DONE
                    }
                    progressTime = timestamp
                }
            } catch (err: IllegalStateException) {
                allowFastTrim = false;
                // Retry without fast trim
                startExport()

                return ChunkState.PROCESSING
            }
        }

        // The rendering path ends when the video state is no longer ready, and it stops the
        // progress loop here.
        if (!videoState.ready) {
            progressUpdateEnabled = false
            return ChunkState.DONE
        }

        val rect = MultiRect.obtainFromPool()
        showState.fillRectFromSettings(rect)

        // When no tile is available, no frame is encoded and INIT_PHASE is returned instead of
        // PROCESSING.
        val tex = requestTile(rect)
        rect.recycle()
        if (tex != null) {
            // The last rendered texture is kept so interruptChunkBench can push it to the preview.
            previewTexture = tex

            progressTime = videoState.presentationTime - startTimeLimit
            videoEncoder.encodeFrame(tex, -1)
            // The next frame is requested only after this one is encoded, so each call encodes at
            // most one frame.
            videoState.notifyStateChange("VideoState.REQUEST_NEXT_FRAME", false)
        } else {
            return ChunkState.INIT_PHASE
        }
        return ChunkState.PROCESSING
    }

    @Keep
    override fun startChunkBench() {
        // GL resources are prepared here and released in interruptChunkBench, only for the
        // rendering exporter.
        if (!videoEncoder.supportsFastTrim()) {
            videoEncoder.prepareRendering()
        }
    }

    @Keep
    override fun interruptChunkBench() {
        if (!videoEncoder.supportsFastTrim()) {
            videoEncoder.releaseGlResources()
        }

        previewTexture?.let {
            // The preview is then cleared, so a later interruption with no new frame does not push
            // the same texture again.
            updatePreviewTexture(it)
        }

        previewTexture = null
    }

    @Keep
    override fun finishingExport() {
        // Ends the progress loop, which the fast trim never stops.
        progressUpdateEnabled = false
        // This runs after the progress loop is switched off, so the encoder is finished with no
        // further progress updates scheduled.
        videoEncoder.finishEncoding()
    }
}

/**
 * The load state's video source (null outside the video editor).
 */
private val LoadState.videoSource: VideoSource?
    get() = getVideoSource()
