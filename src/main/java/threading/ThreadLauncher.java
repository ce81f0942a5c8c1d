/*
 * Wraps a Kotlin function in an InvokeThread, optionally marks it daemon, sets its priority and
 * starts it, then returns the thread whether or not it was started.
 */
package threading;

import kotlin.jvm.functions.Function0;

public final class ThreadLauncher {
    // Each set bit of defaultsMask makes the matching argument fall back to its default value.
    public static Thread startThread(boolean start, boolean daemon, ClassLoader contextClassLoader, String name, int priority, Function0 action, int defaultsMask) {
        // Each bit resets one argument to its default value, e.g. mask 0x13 forces start true,
        // daemon false and priority -1.
        if ((defaultsMask & 0x1) != 0) {
            start = true;
        }
        if ((defaultsMask & 0x2) != 0) {
            daemon = false;
        }
        if ((defaultsMask & 0x10) != 0) {
            priority = -1;
        }
        InvokeThread invokeThread = new InvokeThread(action);
        if (daemon) {
            invokeThread.setDaemon(true);
        }
        // Priority is applied only when positive, so the -1 default leaves the priority the new
        // Thread inherited from its creator.
        if (priority > 0) {
            invokeThread.setPriority(priority);
        }
        if (start) {
            invokeThread.start();
        }
        return invokeThread;
    }
}
