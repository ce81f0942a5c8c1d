/*
 * Defers one of two static calls behind a single Runnable. The first constructor pairs an
 * ImageSource with a worker task, the second pairs a tool panel with a view, and run casts the
 * stored target and argument back before forwarding them.
 */
package ly.img.android.pesdk.backend.decoder;

import android.view.View;

import ly.img.android.pesdk.ui.panels.AbstractToolPanel;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Runnable that forwards to one of two targets, chosen by {@code kind}.
 */
public final class TaskRunnable implements Runnable {
    /**
     * 0 routes run to ImageSource.runTask; any other value routes to
     * AbstractToolPanel.runShowAnimation.
     */
    public final int kind;
    public final Object target;
    public final Object argument;

    public TaskRunnable(ImageSource target, ThreadUtils.WorkerThreadRunnable source) {
        this.kind = 0;

        this.target = target;
        this.argument = source;
    }

    public TaskRunnable(ly.img.android.pesdk.ui.panels.AbstractToolPanel target, View source) {
        this.kind = 1;

        this.target = target;
        this.argument = source;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ImageSource.runTask((ImageSource) target, (ThreadUtils.WorkerThreadRunnable) argument);
                break;
            default:
                ly.img.android.pesdk.ui.panels.AbstractToolPanel.runShowAnimation((ly.img.android.pesdk.ui.panels.AbstractToolPanel) target, (View) argument);
                break;
        }
    }
}
