/*
 * Opens the collection screen from MainActivity once storage permissions are granted; otherwise it
 * requests them, and the user must tap again.
 */
package handlers;

import android.content.Intent;
import android.view.View;

import com.viddy_videoeditor.ui.CollectionActivity;
import com.viddy_videoeditor.ui.MainActivity;

public class OpenCollectionListener implements View.OnClickListener {
    public final MainActivity activity;

    public OpenCollectionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.hasStoragePermissions(activity.getApplicationContext())) {
            activity.requestStoragePermissions(activity);
        } else {
            // A plain start, so MainActivity gets no result back.
            activity.startActivity(new Intent(activity, CollectionActivity.class));
        }
    }
}
