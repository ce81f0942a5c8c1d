/*
 * Runnable that, when run, calls g() on the CameraView given to its constructor.
 */
package app.camera;

import ly.img.android.acs.CameraView;

public class CameraViewUpdater implements Runnable {
    public final CameraView view;

    public CameraViewUpdater(CameraView view) {
        this.view = view;
    }

    @Override
    public void run() {
        this.view.g();
    }
}
