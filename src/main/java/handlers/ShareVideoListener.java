/*
 * Shares one collection video through an ACTION_SEND chooser, using a share URI for the path and a
 * read grant. Any exception from starting the chooser shows a toast. The activity's dialog is
 * dismissed afterwards either way.
 */
package handlers;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.viddy_videoeditor.ui.CollectionActivity;

import utils.FileHelper;

public class ShareVideoListener implements View.OnClickListener {
    public final CollectionActivity activity;
    public final String path;

    public ShareVideoListener(CollectionActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void onClick(View v) {

        Log.d("aj12", "onClick: " + path);
        Uri uri = FileHelper.getShareUri(path, activity);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(Intent.createChooser(intent, "Share Video"));
        } catch (Exception e) {
            Toast.makeText(activity.getApplicationContext(), "Installed Application First..", Toast.LENGTH_LONG).show();
        }

        // Runs whether or not the chooser started.
        activity.dialog.dismiss();


    }
}
