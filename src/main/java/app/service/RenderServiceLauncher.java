/*
 * Starts an optional background render service, but only when its class can be found at runtime.
 * The class lookup runs once in the static initializer. startRenderService does nothing when that
 * lookup failed; otherwise it packs the state handler id and the two broadcast strings into an
 * intent and starts the service.
 */
package app.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.content.ContextCompat;

import app.state2.StateHandler2;

import kotlin.jvm.internal.Intrinsics;

public final class RenderServiceLauncher {

    public static final Class<?> renderServiceClass;
    public static final boolean renderServiceAvailable;

    static {
        Class<?> cls;
        try {
            // Looking the class up by name lets this launcher load even when the class is absent.
            // A missing class leaves renderServiceAvailable false.
            cls = Class.forName("ly.img.android.pesdk.backend.operator.headless.RenderService");
        } catch (ClassNotFoundException ignored) {
            cls = null;
        }
        renderServiceClass = cls;

        boolean z = cls != null;
        renderServiceAvailable = z;
    }

    public static final void startRenderService(Context context, StateHandler2 stateHandler, String str, String str2) {
        Intrinsics.checkNotNullParameter(stateHandler, "stateHandler");
        if (renderServiceAvailable) {
            Intent intent = new Intent(context, renderServiceClass);
            Integer num = stateHandler.id;
            // A null id is sent as -1.
            intent.putExtra("STATE_HANDLER_ID", num != null ? num.intValue() : -1);
            intent.putExtra("BROADCAST_ACTION", str);
            intent.putExtra("BROADCAST_PERMISSION", str2);
            // From API 26 the service is started as a foreground service through ContextCompat;
            // below that, plain startService is used.
            if (Build.VERSION.SDK_INT >= 26) {
                ContextCompat.startForegroundService(context, intent);
            } else {
                context.startService(intent);
            }
        }
    }
}
