/*
 * Routes a click on the preview screen's back control to the activity's onBackPressed, as the
 * system back key would.
 */
package handlers;

import android.view.View;

import com.viddy_videoeditor.ui.PreviewActivity;

public class PreviewBackListener implements View.OnClickListener {
    public final PreviewActivity activity;

    public PreviewBackListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
