/*
 * Runs on a worker thread to add a picked library clip to the video composition. A URI-based
 * source is first passed through UriResolver and replaced with a new VideoSource only when the
 * location changes. The clip is then wrapped as a VideoPart and passed to the panel's d, and the
 * panel's c.accept is called last.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.dallebex

import android.net.Uri
import app.crop.items.KeyedItem
import app.crop.items.VideoClipItem
import ly.img.android.pesdk.backend.decoder.VideoSource
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings
import ly.img.android.pesdk.ui.panels.VideoLibraryToolPanel
import ly.img.android.pesdk.utils.ThreadUtils
import ly.img.android.pesdk.utils.UriResolver

class VideoSourceUpdater(tag: String?,
						 token: Any?,
						 name: String,
						 val panel: VideoLibraryToolPanel,
						 val sourceItem: KeyedItem): ThreadUtils.WorkerThreadRunnable(name) {
	override fun run() {
		val stateHandler = panel.stateHandler
		// Throws ClassCastException unless the item is a VideoClipItem.
		var video = (sourceItem as VideoClipItem).video
		when (video.sourceType) {
			VideoSource.SOURCE_TYPE.URI -> {
				// Only uri based sources may need to be resolved to a new location
				val oldURI = video.uri
				// A null URI is resolved as Uri.EMPTY.
				val uri = UriResolver.resolveFileUri(stateHandler, oldURI ?: Uri.EMPTY)
				// When the resolved URI equals the old one, the original source object is kept.
				if (uri != oldURI) {
					video = VideoSource.create(uri)
				}
			}
			else -> {
			}
		}

		panel.d.addVideoPart(VideoCompositionSettings.VideoPart(video))
		panel.c.accept()
	}
}
