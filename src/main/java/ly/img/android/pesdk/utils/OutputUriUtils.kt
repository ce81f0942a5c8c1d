/*
 * Builds the destination of an export: either a plain file Uri under an absolute folder, or a new
 * MediaStore row in the image or video collection. Either way the result goes to the callback on
 * the calling thread. Below Android 10 the row needs an absolute path and a folder created by
 * hand; from Android 10 on a relative path is enough.
 */
package ly.img.android.pesdk.utils

import android.app.Activity
import android.content.ContentValues
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import ly.img.android.pesdk.backend.model.constant.ExportFormat

/**
 * Creates the Uri an export is written to when it goes to the gallery.
 */
object OutputUriUtils {

    /**
     * The container mime type of a format; the video formats name their codec instead.
     */
    private fun fileMimeType(format: ExportFormat) = when (format) {
        ExportFormat.VIDEO_MP4 -> "video/mp4"
        ExportFormat.VIDEO_VP8 -> "video/webm"
        else -> format.mimeType
    }

    /**
     * Hands [callback] the Uri of a new file [name] plus the format's extension in [folder]. An
     * absolute folder path gives a file Uri there; any other folder is taken relative to the
     * Pictures (images) or Movies (videos) folder and gives a new MediaStore entry.
     */
    @JvmStatic
    fun requestOutputUri(activity: Activity, format: ExportFormat, folder: String, name: String, callback: (Uri?) -> Unit) {
        // The name is joined directly to fileExtension, with nothing added between them.
        val fileName = name + format.fileExtension
        // mediaType 2 picks the Movies folder and the video collection; any other value picks the
        // image ones.
        val isVideo = format.mediaType == 2
        if (folder.startsWith(File.separator)) {
            val directory = File(folder)
            directory.mkdirs()
            // Only the directory is created here; the file itself is not.
            callback(Uri.fromFile(File(directory, fileName)))
            return
        }

        val baseFolder = if (isVideo) Environment.DIRECTORY_MOVIES else Environment.DIRECTORY_PICTURES
        // A folder "Edits" for an image gives Pictures/Edits; an empty folder gives Pictures
        // alone.
        val relativePath = if (folder.isEmpty()) baseFolder else baseFolder + File.separator + folder
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            put(MediaStore.MediaColumns.MIME_TYPE, fileMimeType(format))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)
            } else {
                @Suppress("DEPRECATION")
                val directory = File(Environment.getExternalStorageDirectory(), relativePath)
                directory.mkdirs()
                @Suppress("DEPRECATION")
                put(MediaStore.MediaColumns.DATA, File(directory, fileName).absolutePath)
            }
        }
        val collection = if (isVideo) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // insert may return null, which is passed on as it is.
        callback(activity.contentResolver.insert(collection, values))
    }
}
