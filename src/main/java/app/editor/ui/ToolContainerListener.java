/*
 * Refreshes a ToolContainer from the UiStateMenu model when the tool stack changes, on the main
 * thread. add posts container.e with the current model if initStates already names the event. The
 * callback f does the same, but only when its boolean argument is false.
 */
package app.editor.ui;

import app.state2.AbstractStateListener;

import ly.img.android.events.$EventCall_UiStateMenu_TOOL_STACK_CHANGED;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.widgets.ToolContainer;
import ly.img.android.pesdk.utils.ThreadUtils;

@Deprecated
public class ToolContainerListener extends AbstractStateListener implements $EventCall_UiStateMenu_TOOL_STACK_CHANGED.MainThread {
    public static final String[] SYNCHRONY_EVENT_NAMES = new String[0];
    public static final String[] MAIN_THREAD_EVENT_NAMES = new String[]{"UiStateMenu.TOOL_STACK_CHANGED"};
    public static final String[] WORKER_THREAD_EVENT_NAMES = new String[0];

    @Override
    public synchronized void add(Object o) {
        final ToolContainer container = (ToolContainer) o;
        super.add(container);
        // No flag is involved on this attach path, so the refresh is posted whenever the name is
        // present.
        if (this.initStates.contains("UiStateMenu.TOOL_STACK_CHANGED")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadTask() {
                @Override
                public void run() {
                    container.e(ToolContainerListener.this.getStateModel(UiStateMenu.class));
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

    @Override
    public void f(Object o, boolean z) {
        ToolContainer container = (ToolContainer) o;
        // f is the only callback in these listeners that reads its flag; a true value skips the
        // refresh entirely.
        if (!z) {
            container.e(getStateModel(UiStateMenu.class));
        }

    }
}
