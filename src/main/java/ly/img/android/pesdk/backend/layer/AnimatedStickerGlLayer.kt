/*
 * Draws an animated GIF sticker as a GL layer whose frame follows the video's playback position.
 * glSetup opens the sticker's raw stream into a GifTexture, or into a broken-icon GlTexture2 when
 * the stream can't be opened, and copies the texture size into the sprite size. afterGlSetupDone
 * then reloads through refresh. Before each draw, onDrawLayer seeks the GIF to the presentation
 * time measured from the trim start. No bitmap cache is built: the cache task does nothing and
 * cache loads return false at once.
 */
package ly.img.android.pesdk.backend.layer

import android.opengl.GLES20
import android.util.Log
import app.gltexture.GlTexture2
import app.gltexture.GifTexture
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.utils.BitmapFactoryUtils
import ly.img.android.pesdk.utils.ThreadUtils
import request.DrawLayerRequest
import snapping.SnappingHelper
import app.state2.StateHandler2
import tools.DisplayInfo
import kotlin.math.max

open class AnimatedStickerGlLayer(
  stateHandler: StateHandler2,
  settings: ImageStickerLayerSettings
) : DisplayInfo(stateHandler, settings) {
  /**
   * Both state models are looked up on first use, which is the first onDrawLayer call.
   */
  private val videoState by lazy { this.stateHandler.getStateModel(VideoState::class.java) }
  private val videoTrim by lazy { this.stateHandler.getStateModel(TrimSettings::class.java) }

  override val loadPictureCacheTask: LoadPictureCacheTask = LoadPictureCacheTask()
  override val snappingHelper: SnappingHelper = SnappingHelper(
    SNAP_RANGE_IN_DP,
    SNAP_PADDING_LEFT,
    SNAP_PADDING_TOP,
    SNAP_PADDING_RIGHT,
    SNAP_PADDING_BOTTOM,
    SNAP_TO_HORIZONTAL_CENTER,
    SNAP_TO_VERTICAL_CENTER,
    SORTED_ROTATION_SNAP_POINTS
  )

  override fun glSetup(): Boolean {
    if (super.glSetup()) {
      // Any exception while opening the stream is printed and becomes null, which selects the
      // broken-icon texture below.
      val stream = try {
        settings.getStickerConfig().imageSource.getRawStream()
      } catch (e: Exception) {
        e.printStackTrace()
        null
      }

      // Both apply blocks assign this, so it is always set before spriteHeight is assigned.
      var bitmapHeight: Int
      val glTexture = if (stream != null) {
        GifTexture().apply {
          setParameters(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE)
          load(stream)
          spriteWidth = width
          bitmapHeight = height
        }
      } else {
        Log.e("IMGLY", "AnimatedStickerGlLayer can't load the animated gif sticker. Source stream is broken.")
        GlTexture2().apply {
          setParameters(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE)
          uploadBitmap(BitmapFactoryUtils.missingOrBrokenIcon())
          spriteWidth = width
          bitmapHeight = height
        }
      }
      spriteHeight = bitmapHeight
      this.glTexture = glTexture

      // Setup ends with cache loading cleared and the first texture marked as rendered, because
      // this layer never loads a bitmap cache.
      setCacheLoading(false)
      setInitialTextureRendered(true)
      return true
    }
    return false
  }

  /**
   * Example: presentationTime 3,500,000,000 with a trim start of 1,000,000,000 seeks to
   * (3,500,000,000 − 1,000,000,000) / 1,000,000 = 2500. Any time before the trim start is clamped
   * to 0. A broken-icon texture is not a GifTexture, so nothing is seeked.
   */
  override fun onDrawLayer(requested: DrawLayerRequest) {
    // Seek State
    (glTexture as? GifTexture)?.seekTo(
      max(
        videoState.presentationTime - videoTrim.getStartTimeLimit(),
        0L
      ) / 1000000L
    )

    // Draw State
    super.onDrawLayer(requested)
  }

  override fun afterGlSetupDone() {
    refreshSync()
  }

  /**
   * Reloads only after setup and only into an existing GifTexture. A broken-icon texture or an
   * unreadable stream leaves the texture and sprite size unchanged.
   */
  override fun refresh() {
    if (isSetupDone()) {
      val stream = try {
        settings.getStickerConfig().imageSource.getRawStream()
      } catch (e: Exception) {
        e.printStackTrace()
        null
      }
      if (stream != null) {
        val safeTexture = glTexture
        if (safeTexture is GifTexture) {
          safeTexture.load(stream)
          spriteWidth = safeTexture.width
          spriteHeight = safeTexture.height
        }
      }
    }
  }

  override fun refreshSync(): Boolean {
    refresh()
    return true
  }

  /**
   * Ignores time and force: it clears the loading flag and returns false, because no cache is
   * loaded.
   */
  override fun internalLoadBitmapCache(time: Long, force: Boolean): Boolean {
    setCacheLoading(false)
    return false
  }

  /**
   * run is empty, so scheduling this task has no effect.
   */
  inner class LoadPictureCacheTask : ThreadUtils.WorkerThreadRunnable(renderTaskID) {
    @Synchronized
    override fun run() {
    }
  }

  /**
   * These copy the DisplayInfo defaults. snappingHelper reads them when each layer is built, so a
   * later change affects only layers created after it.
   */
  companion object {
    @JvmField
    var CACHE_THRESHOLD = DisplayInfo.CACHE_THRESHOLD
    @JvmField
    var SNAP_RANGE_IN_DP = DisplayInfo.SNAP_RANGE_IN_DP
    @JvmStatic
    var SNAP_PADDING_TOP = DisplayInfo.SNAP_PADDING_TOP
    @JvmStatic
    var SNAP_PADDING_LEFT = DisplayInfo.SNAP_PADDING_LEFT
    @JvmStatic
    var SNAP_PADDING_RIGHT = DisplayInfo.SNAP_PADDING_RIGHT
    @JvmStatic
    var SNAP_PADDING_BOTTOM = DisplayInfo.SNAP_PADDING_BOTTOM
    @JvmStatic
    var SNAP_TO_VERTICAL_CENTER = DisplayInfo.SNAP_TO_VERTICAL_CENTER
    @JvmStatic
    var SNAP_TO_HORIZONTAL_CENTER = DisplayInfo.SNAP_TO_HORIZONTAL_CENTER
    @JvmField
    var SORTED_ROTATION_SNAP_POINTS_90 = DisplayInfo.SORTED_ROTATION_SNAP_POINTS_90
    @JvmField
    var SORTED_ROTATION_SNAP_POINTS_45 = DisplayInfo.SORTED_ROTATION_SNAP_POINTS_45
    @JvmField
    var SORTED_ROTATION_SNAP_POINTS = DisplayInfo.SORTED_ROTATION_SNAP_POINTS
  }
}
