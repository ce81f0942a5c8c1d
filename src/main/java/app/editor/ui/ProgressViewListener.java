/*
 * Drives a ProgressView from five progress events, all delivered on the main thread. On attach,
 * add checks initStates. Any of the four start or finish names posts one updateState task, and the
 * export progress name posts a separate updateProgressText task. Both tasks go through
 * runOnMainThread. The callbacks apply the same two updates directly. Each fetches ProgressState
 * when it runs and ignores its boolean argument.
 */
package app.editor.ui;

import app.state2.AbstractStateListener;

import ly.img.android.events.$EventCall_ProgressState_EXPORT_FINISH;
import ly.img.android.events.$EventCall_ProgressState_EXPORT_PROGRESS;
import ly.img.android.events.$EventCall_ProgressState_EXPORT_START;
import ly.img.android.events.$EventCall_ProgressState_LOADING_FINISH;
import ly.img.android.events.$EventCall_ProgressState_LOADING_START;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.ui.widgets.ProgressView;
import ly.img.android.pesdk.utils.ThreadUtils;

@Deprecated
public class ProgressViewListener extends AbstractStateListener implements $EventCall_ProgressState_LOADING_START.MainThread, $EventCall_ProgressState_EXPORT_START.MainThread, $EventCall_ProgressState_EXPORT_PROGRESS.MainThread, $EventCall_ProgressState_LOADING_FINISH.MainThread, $EventCall_ProgressState_EXPORT_FINISH.MainThread {
    /**
     * Only the main-thread list is filled; the empty synchrony and worker lists request no other
     * delivery.
     */
    public static final String[] SYNCHRONY_EVENT_NAMES = new String[0];
    public static final String[] MAIN_THREAD_EVENT_NAMES = new String[]{"ProgressState.LOADING_START", "ProgressState.EXPORT_START", "ProgressState.EXPORT_PROGRESS", "ProgressState.LOADING_FINISH", "ProgressState.EXPORT_FINISH"};
    public static final String[] WORKER_THREAD_EVENT_NAMES = new String[0];

    @Override
    public synchronized void add(Object o) {
        final ProgressView view = (ProgressView) o;
        super.add(view);
        // The four names are joined with OR, so whether one or all four appear, at most one
        // updateState task is posted.
        if (this.initStates.contains("ProgressState.EXPORT_START") || this.initStates.contains("ProgressState.EXPORT_FINISH") || this.initStates.contains("ProgressState.LOADING_START") || this.initStates.contains("ProgressState.LOADING_FINISH")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadTask() {
                @Override
                public void run() {
                    // getStateModel runs inside the task, so the view gets the model as it is when
                    // the task executes.
                    view.updateState(ProgressViewListener.this.getStateModel(ProgressState.class));
                }
            });
        }

        // Checked separately from the first group, so one add can post both an updateState and an
        // updateProgressText task.
        if (this.initStates.contains("ProgressState.EXPORT_PROGRESS")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadTask() {
                @Override
                public void run() {
                    view.updateProgressText(ProgressViewListener.this.getStateModel(ProgressState.class));
                }
            });
        }

    }

    @Override
    public String[] getMainThreadEventNames() {
        return MAIN_THREAD_EVENT_NAMES;
    }

    @Override
    public String[] getSynchronyEventNames() {
        return SYNCHRONY_EVENT_NAMES;
    }

    @Override
    public String[] getWorkerThreadEventNames() {
        return WORKER_THREAD_EVENT_NAMES;
    }

    /**
     * Z0, A, s and w all have identical bodies, and none of them reads the flag.
     */
    @Override
    public void Z0(Object o, boolean z) {
        ((ProgressView) o).updateState(getStateModel(ProgressState.class));
    }

    /**
     * The only callback that uses updateProgressText; every other callback uses updateState.
     */
    @Override
    public void H0(Object o, boolean z) {
        ((ProgressView) o).updateProgressText(getStateModel(ProgressState.class));
    }

    @Override
    public void A(Object o, boolean z) {
        ((ProgressView) o).updateState(getStateModel(ProgressState.class));
    }

    @Override
    public void s(Object o, boolean z) {
        ((ProgressView) o).updateState(getStateModel(ProgressState.class));
    }

    @Override
    public void w(Object o, boolean z) {
        ((ProgressView) o).updateState(getStateModel(ProgressState.class));
    }
}
