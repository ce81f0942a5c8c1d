/*
 * Sets up a MediaMuxer for an output Uri and feeds it tracks and samples. Below Android O the Uri
 * is turned into a file path; when no path is found, output goes to a temporary file that
 * finishOutput copies to the Uri. From O onward the muxer writes through a read-write file
 * descriptor. The encoders call addTrack until the count reaches tracks.size, which starts the
 * muxer; then they call writeSampleData, and finishOutput ends the output.
 */
package video.export

import android.content.ContentUris
import android.media.MediaCodec
import android.media.MediaFormat
import android.media.MediaMuxer
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.util.Log
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import ly.img.android.SdkCore
import ly.img.android.pesdk.utils.g0_2

/**
 * Wraps around [MediaMuxer]
 *
 */
class MuxerWrapper @Throws(IOException::class) constructor(val outputUri: Uri, format: Int) {

	@JvmField
	val muxer: MediaMuxer

	/**
	 * if file have no W permission, we write on temporary file and copy on file after exporting.
	 * this variable store temporary file.
	 */
	var tempFile: File? = null

	/**
	 * Volatile so writer threads see the start done inside the synchronized addTrack.
	 */
	@Volatile
	@JvmField
	var started = false
	/**
	 * Its size is the number of addTrack calls needed before the muxer starts.
	 */
	@JvmField
	val tracks = ArrayList<Any>()
	private var addedTrackCount = 0

	init {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            @Suppress("NAME_SHADOWING")
            val context = SdkCore.getContext()
		    val pfdPathUri = when {
					DocumentsContract.isDocumentUri(context, outputUri) -> {
						when (outputUri.authority) {
							"com.android.externalstorage.documents" -> {
								// ExternalStorageProvider
								val docId = DocumentsContract.getDocumentId(outputUri)
								// A document id "primary:Movies/a.mp4" gives the type "primary"
								// and a path under external storage ending in "Movies/a.mp4". Only
								// the text between the first and second colon is kept.
								val split = docId.split(":")
								val type = split[0]

								if ("primary".equals(type, ignoreCase = true)) {
									Environment.getExternalStorageDirectory().toString() + File.separator + split[1]
								} else {
									null
								}
							}
							"com.android.providers.downloads.documents" -> {
								// DownloadsProvider
								val id = DocumentsContract.getDocumentId(outputUri)
								// The document id must parse as a Long, or NumberFormatException
								// is thrown.
								val contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), java.lang.Long.valueOf(id))
								g0_2.c(context, contentUri, null, null)
							}
							"com.android.providers.media.documents" -> {
								// MediaProvider
								val docId = DocumentsContract.getDocumentId(outputUri)
								val split = docId.split(":")
								val type = split[0]

								// A media type other than video, image or audio aborts
								// construction with IllegalArgumentException.
								val (contentUri, selection, selectionArgs) = when {
									"video" == type -> Triple(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_id=?", arrayOf(split[1]))
									"image" == type -> Triple(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?", arrayOf(split[1]))
									"audio" == type -> Triple(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_id=?", arrayOf(split[1]))
									else -> throw IllegalArgumentException("Type not supported.")
								}

								g0_2.c(context, contentUri, selection, selectionArgs)
							}

							else -> null
						}
					}
					outputUri.scheme.equals("content", ignoreCase = true) -> {
						g0_2.c(context, outputUri, null, null)
					}
					// File
					outputUri.scheme.equals("file", ignoreCase = true) ||
							outputUri.scheme == null-> {
						outputUri.path
					}
					else -> null
				}

			if (pfdPathUri == null) {
				val TAG = "MediaMuxer"
				Log.e(TAG, "No write permission. The copy mode is active now and export needs more time.")
				tempFile = File.createTempFile("video_", null)
				muxer = MediaMuxer(tempFile!!.path, format)
			} else {
				// Any existing file at the path is removed before the muxer writes there.
				File(pfdPathUri).delete()
				muxer = MediaMuxer(pfdPathUri, format)
			}
		} else {
            @Suppress("DEPRECATION", "NAME_SHADOWING")
            val context = SdkCore.getContext()
			val pfd = context.contentResolver.openFileDescriptor(outputUri, "rw")
			val fd = pfd?.fileDescriptor

			// If openFileDescriptor returns null, the !! makes construction throw.
			muxer = MediaMuxer(fd!!, format)
		}
	}

	/**
	 * Copy output file data if we don't have permission for directly output,
	 */
	fun finishOutput() {
		try {
			// Stop has to come before release. On the direct-path route the method returns right
			// after release.
			muxer.stop()
			muxer.release()

			val tempFile = this.tempFile ?: return

			@Suppress("NAME_SHADOWING")
			val context = SdkCore.getContext()
            context.contentResolver.openOutputStream(outputUri).use { os ->
				tempFile.inputStream().use {
					it.copyTo(os!!)
				}
			}

			tempFile.delete()
		} catch (ignored: Exception) {
			tempFile?.delete()
		}
	}

	/**
	 * The video and audio encoders' output threads add their tracks; one at a time, so the count
	 * that starts the muxer loses none.
	 */
	@Synchronized
	fun addTrack(mediaFormat: MediaFormat): Int {
		try {
			val trackIndex = muxer.addTrack(mediaFormat)

			// With tracks.size 2, the first call brings the count to 1 and the second to 2, which
			// starts the muxer.
			if (++addedTrackCount == tracks.size) {
				muxer.start()
				started = true
			}
			return trackIndex
		} catch (e: IllegalStateException) {
			throw IllegalStateException()
		}

	}

	fun writeSampleData(trackIndex: Int, byteBuf: ByteBuffer, bufferInfo: MediaCodec.BufferInfo) {
		try {
			muxer.writeSampleData(trackIndex, byteBuf, bufferInfo)
		} catch (e: Exception) {
			e.printStackTrace()
			// Any muxer failure, including a write before start, is printed and rethrown as
			// IllegalStateException.
			throw IllegalStateException()
		}
	}

}
