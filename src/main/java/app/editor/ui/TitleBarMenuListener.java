/*
 * Updates an ImgLyTitleBar when the menu enters a tool, leaves it, or leaves and reverts it, with
 * all three events delivered on the main thread. On attach, add looks in initStates. The
 * enter-tool name posts setTitleAnimated, and either leave name posts setTitle, each through
 * runOnMainThread. The callbacks call the same two methods directly on the cast view and ignore
 * their boolean argument.
 */
package app.editor.ui;

import app.state2.AbstractStateListener;

import ly.img.android.events.$EventCall_UiStateMenu_ENTER_TOOL;
import ly.img.android.events.$EventCall_UiStateMenu_LEAVE_AND_REVERT_TOOL;
import ly.img.android.events.$EventCall_UiStateMenu_LEAVE_TOOL;
import ly.img.android.pesdk.ui.widgets.ImgLyTitleBar;
import ly.img.android.pesdk.utils.ThreadUtils;

@Deprecated
public class TitleBarMenuListener extends AbstractStateListener implements $EventCall_UiStateMenu_ENTER_TOOL.MainThread, $EventCall_UiStateMenu_LEAVE_TOOL.MainThread, $EventCall_UiStateMenu_LEAVE_AND_REVERT_TOOL.MainThread {
    public static final String[] SYNCHRONY_EVENT_NAMES = new String[0];
    public static final String[] MAIN_THREAD_EVENT_NAMES = new String[]{"UiStateMenu.ENTER_TOOL", "UiStateMenu.LEAVE_TOOL", "UiStateMenu.LEAVE_AND_REVERT_TOOL"};
    public static final String[] WORKER_THREAD_EVENT_NAMES = new String[0];

    @Override
    public synchronized void add(Object o) {
        final ImgLyTitleBar titleBar = (ImgLyTitleBar) o;
        super.add(titleBar);
        // The enter and leave checks are independent, so initStates holding both kinds of name
        // posts both title calls.
        if (this.initStates.contains("UiStateMenu.ENTER_TOOL")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadTask() {
                @Override
                public void run() {
                    titleBar.setTitleAnimated();
                }
            });
        }

        // Both leave variants lead to the same setTitle call, so reverting makes no difference to
        // the title here.
        if (this.initStates.contains("UiStateMenu.LEAVE_TOOL") || this.initStates.contains("UiStateMenu.LEAVE_AND_REVERT_TOOL")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadTask() {
                @Override
                public void run() {
                    titleBar.setTitle();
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
     * Two of these callbacks call setTitle and one calls setTitleAnimated, matching the split in add.
     */
    @Override
    public void z(Object o, boolean z) {
        ((ImgLyTitleBar) o).setTitle();
    }

    @Override
    public void v0(Object o, boolean z) {
        ((ImgLyTitleBar) o).setTitleAnimated();
    }

    @Override
    public void r0(Object o, boolean z) {
        ((ImgLyTitleBar) o).setTitle();
    }
}
