/*
 * Shows the frame a VideoSource pulls for a target time on the given Surface: setFrame passes
 * everything to doExtract, which attaches the surface and then pulls with an empty callback.
 */
package ly.img.android.pesdk.backend.decoder.video

import android.view.Surface
import ly.img.android.pesdk.backend.decoder.VideoSource

open class VideoFrameDecoder(val surface: Surface) {

  fun setFrame(
    targetTimeInNano: Long,
    videoSource: VideoSource
  ) {
    doExtract(surface, videoSource, targetTimeInNano)
  }

  companion object {

    private fun doExtract(
      surface: Surface,
      videoSource: VideoSource,
      targetTimeInNano: Long
    ) {
      videoSource.surface = surface
      videoSource.pullNextFrame(targetTimeInNano) {
        // nothing
      }
    }
  }
}
