package app.state.listeners;

import android.net.Uri;

import j3.k_2;
import ly.img.android.pesdk.backend.model.state.CameraState;
import q3.a_2;
import q3.l_2;
import r3.i_2;

/**
 * Stores the received {@link Uri} in the {@link CameraState} and then invokes the callback.
 */
public final class CameraUriUpdater extends i_2 implements l_2 {
    public final CameraState cameraState;
    public final a_2 onDone;

    @Override
    public Object invoke(Object param) {
        // A non-Uri argument throws ClassCastException; null passes the cast and is stored.
        Uri uri = (Uri) param;
        // Stored before onDone runs, so the callback sees the new Uri.
        cameraState.s = uri;
        onDone.invoke();
        return k_2.a;
    }

    public CameraUriUpdater(CameraState cameraState, a_2 onDone) {
        super(1);
        this.cameraState = cameraState;
        this.onDone = onDone;
    }
}
