/*
 * Click listener that forwards each click, together with the clicked view, to the camera preview
 * activity's onToggleFlashLight.
 */
package editor.ui;

import android.view.View;

import ly.img.android.pesdk.ui.activity.CameraPreviewActivity;

public final class FlashLightClickListener implements View.OnClickListener {
    public final CameraPreviewActivity cameraActivity;

    public FlashLightClickListener(CameraPreviewActivity activity) {
        this.cameraActivity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.cameraActivity.onToggleFlashLight(view);
    }
}
