/*
 * Keeps one process-wide weak reference to the last context handed to the constructor and resolves
 * system services through it. Constructing an instance only replaces that static reference; the
 * instance itself holds nothing. When nothing was set or the context was collected, SdkCore's
 * context answers instead.
 */
package helper;

import android.content.Context;

import java.lang.ref.WeakReference;

import ly.img.android.SdkCore;

/**
 * The context the editor's widgets use for system services: the last one an editor activity set,
 * themed like the editor, held weakly. The editor hands it a context nothing else keeps, so once
 * that is collected the app's context serves.
 */
public class ContextHelper {

    /**
     * Starts empty, so getSystemService falls back until a constructor runs.
     */
    public static WeakReference<Context> context = new WeakReference<>(null);

    public ContextHelper(Context context) {
        ContextHelper.context = new WeakReference<>(context);
    }

    public static Object getSystemService(String name) {
        Context current = context.get();
        // The reference is read once into a local, so the context cannot be collected between the
        // null check and the call.
        return (current != null ? current : SdkCore.getContext()).getSystemService(name);
    }
}
