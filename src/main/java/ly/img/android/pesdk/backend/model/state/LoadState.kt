package ly.img.android.pesdk.backend.model.state

import ly.img.android.EditorMode
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.decoder.VideoSource
import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.utils.ThreadUtils
import app.gltexture.IdentityStrings
import app.lazylist.ImageSize

open class LoadState : ImglyState() {
    var sourceState : Int = SOURCE_UNKNOWN

    private var pathLoadStarted = false
    private var imageSource : ImageSource? = null
    private var videoSource : VideoSource? = null

    private val loadSettingsProvider: LoadSettings by lazy { findState(LoadSettings::class.java) }
    private val saveSettingsProvider: SaveSettings by lazy { findState(SaveSettings::class.java) }

    open fun loadSource() {
        val sourceUri = loadSettingsProvider.getSource()

        if (sourceUri != null) {
            // The image decoder is tried first. getImageSource() is null outside PESDK, so in
            // other modes the video probe always runs.
            val imageSource = ImageSource.create(sourceUri)

            if (imageSource.isSupportedImage) {
                this.imageSource = imageSource
                this.sourceState = SOURCE_IMAGE
            }

            if (getImageSource() == null) {
                val videoSource = VideoSource.create(sourceUri)
                if (videoSource.isSupportedVideoContainer()) {
                    this.videoSource = videoSource
                    this.sourceState = SOURCE_VIDEO
                }
            }

            // Cleared so requestSourceInfo() can start another background load.
            pathLoadStarted = false
            // Neither decoder accepted the source.
            if (sourceState == SOURCE_UNKNOWN) {
                sourceState = SOURCE_BROKEN
            }

            getSettings()?.onLoadFinished()

            // IS_READY is sent even for a broken source; the BROKEN and UNSUPPORTED notices follow
            // it.
            notifyStateChange(IS_READY, false)

            if (sourceState == SOURCE_BROKEN) {
                notifyStateChange(SOURCE_IS_BROKEN, false)
            }

            // The source type does not match the editor mode, e.g. a video opened in PESDK.
            val unsupportedPesdkImage = getConfig() == EditorMode.PESDK &&
                sourceState != SOURCE_IMAGE
            val unsupportedVesdkVideo = getConfig() == EditorMode.VESDK &&
                sourceState != SOURCE_VIDEO
            if (unsupportedPesdkImage || unsupportedVesdkVideo) {
                notifyStateChange(SOURCE_IS_UNSUPPORTED, false)
            }
        } else {
            // With no source URI the state becomes BROKEN, but no notification is sent.
            this.sourceState = SOURCE_BROKEN
        }
    }

    open fun requestSourceInfo(editorShowState : EditorShowState) {
        // Runs only while ignoreUpdates is set, and pathLoadStarted stops a second load from
        // starting until loadSource() clears it.
        if (editorShowState.ignoreUpdates && !pathLoadStarted) {
            pathLoadStarted = true

            object : ThreadUtils.WorkerThreadRunnable(
                IdentityStrings.appendIdentity(null, StringBuilder("ImageSourcePathLoad"))
            ) {
                override fun run() {
                    loadSource()
                    notifyStateChange(SOURCE_INFO, false)
                }
            }.invalidate()
        }
    }

    /**
     * Each getter hides the source that does not belong to the current editor mode.
     */
    fun getVideoSource() : VideoSource? = if (getConfig() == EditorMode.VESDK) videoSource else null

    fun getImageSource() : ImageSource? = if (getConfig() == EditorMode.PESDK) imageSource else null

    fun getSourceSize() : ImageSize {
        val imageSource : ImageSource? = getImageSource()
        // Falls back from image size to video size, and then to ImageSize.EMPTY.
        return imageSource?.size ?: getVideoSource()?.size ?: ImageSize.EMPTY
    }

    companion object {
        const val IS_READY = "LoadState.IS_READY"
        /**
         * Sent after the source has been loaded in the background by [requestSourceInfo]
         */
        const val SOURCE_INFO = "LoadState.SOURCE_INFO"
        /**
         * Sent from [loadSource] when the source could not be loaded
         */
        const val SOURCE_IS_BROKEN = "LoadState.SOURCE_IS_BROKEN"
        /**
         * Sent from [loadSource] when the source does not fit the editor mode
         */
        const val SOURCE_IS_UNSUPPORTED = "LoadState.SOURCE_IS_UNSUPPORTED"

        /**
         * [sourceState] has not been determined yet
         */
        const val SOURCE_UNKNOWN    = 1
        /**
         * [sourceState] means that there is no source URL or it could not be loaded
         */
        const val SOURCE_BROKEN     = 2
        /**
         * [sourceState] means that the source URL is loaded and points to an image
         */
        const val SOURCE_IMAGE      = 3
        /**
         * [sourceState] means that the source URL is loaded and points to a video file
         */
        const val SOURCE_VIDEO      = 4
    }
}
