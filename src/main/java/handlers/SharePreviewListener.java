/*
 * Shares the preview's video. It sends an ACTION_SEND chooser carrying a share URI built from
 * activity.videoPath and grants read access to that URI. If no activity can handle the intent, it
 * shows a toast instead.
 */
package handlers;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.viddy_videoeditor.ui.PreviewActivity;

import utils.FileHelper;

public class SharePreviewListener implements View.OnClickListener {
    public final PreviewActivity activity;

    public SharePreviewListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        Uri uri = FileHelper.getShareUri(activity.videoPath, activity);
        // The read grant lets the chosen app open the URI without holding storage permission of
        // its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            activity.startActivity(Intent.createChooser(intent, "Share Video"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity.getApplicationContext(), "Installed Application First..", Toast.LENGTH_LONG).show();
        }

    }
}
