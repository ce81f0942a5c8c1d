package ly.img.android.pesdk.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import ly.img.android.SdkCore;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import app.state2.StateHandler2;

/**
 * UriResolver: Helper class to retrieve file from different sources/uris.
 * Uris without a readable file path are copied into an internal file.
 */
public final class UriResolver {

    /**
     * Returns the uri unchanged for file uris and for uris whose DATA column yields a path. Any
     * other uri is copied to an internal file, and that file's uri is returned.
     */
    public static final Uri resolveFileUri(StateHandler2 stateHandler, Uri uri) {
        ProgressState state = (ProgressState) stateHandler.get(ProgressState.class);

        // Check if we need to copy the uri
        String path = null;

        boolean isInternalFile = false;

        {
            // A uri without a scheme matches neither branch and goes on to the copy path.
            if ("content".equals(uri.getScheme())) {
                Context context = SdkCore.getContext();
                String[] filePathColumn = {MediaStore.Files.FileColumns.DATA};
                Cursor cursor = null;

                try {
                    cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                        path = cursor.getString(columnIndex);
                    }
                } catch (Exception ex) {
                    // If an error occurred the uri is treated as not readable
                    path = null;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // A content uri counts as readable only when the query returned a non-null path.
                isInternalFile = path != null;

            } else if ("file".equals(uri.getScheme())) {
                isInternalFile = true;
            }
        }

        if (!isInternalFile) {
            // compareAndSet makes only the caller that flips loading send LOADING_START, so
            // there is no second start event while already loading.
            if (state.loading.compareAndSet(false, true)) {
                state.notifyStateChange("ProgressState.LOADING_START", false);
            }
            try {
                // Check if the path exist
                Context context = SdkCore.getContext();
                String[] filePathColumn = {MediaStore.Files.FileColumns.DATA};
                Cursor cursor = null;

                try {
                    // Queried again for non-content schemes as well; any failure leaves path null
                    // and leads to the copy.
                    cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        path = cursor.getString(cursor.getColumnIndexOrThrow(filePathColumn[0]));
                    }
                } catch (Exception ex) {
                    path = null;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                if (path == null) {
                    // If not read bytes from the uri and write it to a internal file
                    File tmpImageFile = FileUriUtils.copyToInternalUri(uri);

                    // The copy is removed when the process exits normally.
                    tmpImageFile.deleteOnExit();
                    uri = Uri.fromFile(tmpImageFile);
                }
            } finally {
                // Runs in finally so loading ends even if the query or the copy throws.
                state.finishLoading();
            }
        }

        return uri;
    }
}
