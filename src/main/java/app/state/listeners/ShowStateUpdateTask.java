/*
 * A main-thread task that, when run, calls applySettingsRect(false) on the EditorShowState it was
 * built with; the show state is fixed when the task is made.
 */
package app.state.listeners;

import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Fits the view of the {@link EditorShowState} to the crop rect of its TransformSettings again,
 * after they were reverted.
 */
public class ShowStateUpdateTask extends ThreadUtils.MainThreadTask {

    public final EditorShowState showState;

    public ShowStateUpdateTask(EditorShowState showState) {
        this.showState = showState;
    }

    @Override
    public void run() {
        showState.applySettingsRect(false);
    }
}
