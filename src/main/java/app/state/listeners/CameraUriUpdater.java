/*
 * Adapts a Kotlin one-argument callback: when invoked with a Uri, it stores that Uri as the
 * CameraState's outputUri and then runs onDone.
 */
package app.state.listeners;

import android.net.Uri;

import kotlin.Unit;
import ly.img.android.pesdk.backend.model.state.CameraState;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Stores the received {@link Uri} in the {@link CameraState} and then invokes the callback.
 */
public final class CameraUriUpdater extends Lambda implements Function1 {
    public final CameraState cameraState;
    public final Function0 onDone;

    @Override
    public Object invoke(Object param) {
        Uri uri = (Uri) param;
        // Stored before onDone runs, so the callback already sees the new outputUri; a null
        // argument passes the cast and is stored as null.
        cameraState.outputUri = uri;
        onDone.invoke();
        return Unit.INSTANCE;
    }

    public CameraUriUpdater(CameraState cameraState, Function0 onDone) {
        super(1);
        this.cameraState = cameraState;
        this.onDone = onDone;
    }
}
