/*
 * Keeps an EditorRootView in step with the ProgressState model for loading and export events, all
 * delivered on the main thread. On attach, add looks in initStates for the export names and the
 * loading names as two separate groups. For each group found, it posts a main-thread task that
 * passes the current ProgressState to view.a or view.b. The four callbacks do the same directly:
 * Z0 and A pass it to a, and s and w pass it to b.
 */
package app.editor.ui;

import app.state2.AbstractStateListener;

import ly.img.android.events.$EventCall_ProgressState_EXPORT_FINISH;
import ly.img.android.events.$EventCall_ProgressState_EXPORT_START;
import ly.img.android.events.$EventCall_ProgressState_LOADING_FINISH;
import ly.img.android.events.$EventCall_ProgressState_LOADING_START;
import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.ui.widgets.EditorRootView;
import ly.img.android.pesdk.utils.ThreadUtils;

@Deprecated
public class EditorRootProgressListener extends AbstractStateListener implements $EventCall_ProgressState_LOADING_START.MainThread, $EventCall_ProgressState_EXPORT_START.MainThread, $EventCall_ProgressState_LOADING_FINISH.MainThread, $EventCall_ProgressState_EXPORT_FINISH.MainThread {
    /**
     * Empty arrays mean no events are requested for synchronous or worker-thread delivery; all
     * four go to the main thread.
     */
    public static final String[] SYNCHRONY_EVENT_NAMES = new String[0];
    public static final String[] MAIN_THREAD_EVENT_NAMES = new String[]{"ProgressState.LOADING_START", "ProgressState.EXPORT_START", "ProgressState.LOADING_FINISH", "ProgressState.EXPORT_FINISH"};
    public static final String[] WORKER_THREAD_EVENT_NAMES = new String[0];

    @Override
    public synchronized void add(Object o) {
        final EditorRootView view = (EditorRootView) o;
        super.add(view);
        // The export and loading checks are independent, so a view whose initStates hold names
        // from both groups receives both tasks.
        if (this.initStates.contains("ProgressState.EXPORT_START") || this.initStates.contains("ProgressState.EXPORT_FINISH")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadTask() {
                @Override
                public void run() {
                    // The model is fetched inside run, when the task executes, rather than
                    // captured while add holds the lock.
                    view.a(EditorRootProgressListener.this.getStateModel(ProgressState.class));
                }
            });
        }

        if (this.initStates.contains("ProgressState.LOADING_START") || this.initStates.contains("ProgressState.LOADING_FINISH")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadTask() {
                @Override
                public void run() {
                    view.b(EditorRootProgressListener.this.getStateModel(ProgressState.class));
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
     * Each callback fetches ProgressState afresh at call time and ignores its boolean argument.
     */
    @Override
    public void Z0(Object o, boolean z) {
        ((EditorRootView) o).a(getStateModel(ProgressState.class));
    }

    @Override
    public void A(Object o, boolean z) {
        ((EditorRootView) o).a(getStateModel(ProgressState.class));
    }

    @Override
    public void s(Object o, boolean z) {
        ((EditorRootView) o).b(getStateModel(ProgressState.class));
    }

    @Override
    public void w(Object o, boolean z) {
        ((EditorRootView) o).b(getStateModel(ProgressState.class));
    }
}
