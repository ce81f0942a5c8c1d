/*
 * Holds the request codes the app's screens pass to one another, the public Movies subfolder that
 * edited videos are written to along with their file name pattern, and a lookup that turns a
 * video's file path into its MediaStore content Uri.
 */
package utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Request codes of the app's screens, the folder edited videos are saved to, and the content Uri
 * of a video file.
 */
public class FileHelper {
    /**
     * The request codes are all distinct, so a result or permission callback can tell which
     * request it answers.
     */
    public static final int PERMISSION_REQUEST_CODE = 101;
    public static final int SETTINGS_REQUEST_CODE = 102;
    public static final int EDITOR_REQUEST_CODE = 103;
    public static final int DELETE_REQUEST_CODE = 104;

    public static final String OUTPUT_FOLDER = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
            + File.separator + "ViddyVideoEditor";
    // The part in angle brackets is replaced by the export date.
    public static final String OUTPUT_FILE = "vid_<yyyy_MM_dd_HH_mm_ss>";

    /**
     * The MediaStore Uri of the video at path, or null when MediaStore does not hold it. Share
     * targets can read it, and MediaStore.createDeleteRequest accepts it.
     */
    public static Uri getShareUri(String path, Context context) {
        Uri collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // Matches the DATA column exactly against path and asks only for _ID. The
        // try-with-resources block closes the cursor on every return path.
        try (Cursor cursor = context.getContentResolver().query(collection, new String[]{MediaStore.Video.Media._ID},
                MediaStore.Video.Media.DATA + "=?", new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Takes the first matching row's _ID. An _ID of 42, for example, gives the
                // collection Uri with /42 appended.
                return ContentUris.withAppendedId(collection, cursor.getLong(0));
            }
        }
        return null;
    }
}
