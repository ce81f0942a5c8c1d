/*
 * Deletes one video from the collection screen, then dismisses the activity's dialog. On Android R
 * and later it asks the system to confirm a MediaStore delete and leaves the list untouched. On
 * older versions it deletes the file itself, rescans the path and removes the item from
 * activity.paths by position.
 */
package handlers;

import android.app.PendingIntent;
import android.content.IntentSender;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;

import com.viddy_videoeditor.ui.CollectionActivity;

import utils.FileHelper;

import java.io.File;
import java.util.ArrayList;

public class DeleteVideoListener implements View.OnClickListener {
    public final CollectionActivity activity;
    public final String path;
    public final int position;

    public DeleteVideoListener(CollectionActivity activity, String path, int position) {
        this.activity = activity;
        this.path = path;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The assignment also stores this path in activity.selectedPath before the share URI
            // is resolved from it.
            Uri uri = FileHelper.getShareUri(activity.selectedPath = this.path, activity);
            ArrayList<Uri> listOfText = new ArrayList<>();
            // A null URI is left out, so the delete request can be made with an empty list.
            if (uri != null) {
                listOfText.add(uri);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                PendingIntent requestToDeleteFile = MediaStore.createDeleteRequest(activity.getContentResolver(), listOfText);
                try {
                    // The outcome comes back to the activity under DELETE_REQUEST_CODE; nothing is
                    // removed from the list on this branch.
                    activity.startIntentSenderForResult(
                            requestToDeleteFile.getIntentSender(),
                            FileHelper.DELETE_REQUEST_CODE,
                            null,
                            0,
                            0,
                            0
                    );
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        } else {
            File file = new File(path);
            // The list changes only when the file existed and the delete succeeded; otherwise the
            // item stays.
            if (file.exists()&&file.delete()) {
                // The scan tells the media store that the file at this path is gone.
                MediaScannerConnection.scanFile(activity.getApplicationContext(), new String[]{path}, null, null);
                // Removal is by index, so position must still match this path's index in
                // activity.paths.
                activity.paths.remove(position);
                activity.adapter.setItems(activity.paths);
            }
        }
        // Runs on every branch, including a failed delete or a failed request.
        activity.dialog.dismiss();

    }
}
