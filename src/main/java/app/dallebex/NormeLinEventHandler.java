/*
 * Acts as a listener for one main-thread event. Each callback resolves the aspect from
 * TransformSettings and stores it on the panel. It then gives the panel's frame list a new
 * FrameFilterPredicate built from the panel and 0, and calls syncWithSource() on that list.
 */
package app.dallebex;

import ly.img.android.events.$EventCall_TransformSettings_ASPECT;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.ui.panels.NormeLinPanel;
import ly.img.android.pesdk.utils.ThreadUtils;
import app.state2.AbstractStateListener;
import ui.util.FilteredList;

/**
 * Rebuilds the frame list of each registered NormeLinPanel when TransformSettings.ASPECT fires.
 * It also does this once on add() if that event is already in initStates.
 */
@Deprecated
public class NormeLinEventHandler extends AbstractStateListener implements $EventCall_TransformSettings_ASPECT.MainThread {
    public static final String[] synchronyEventNames = new String[0];
    public static final String[] mainThreadEventNames = new String[]{"TransformSettings.ASPECT"};
    public static final String[] workerThreadEventNames = new String[0];

    @Override
    public void r(Object o, boolean advanced) {
        NormeLinPanel panel = (NormeLinPanel) o;
        panel.transformSettings = ((TransformSettings) getStateModel(TransformSettings.class)).resolveAspect();
        FilteredList frameItems = panel.frameItems;
        frameItems.filter = new FrameFilterPredicate(panel, 0);
        frameItems.syncWithSource();
    }

    @Override
    public synchronized void add(Object o) {
        final NormeLinPanel framePanel = (NormeLinPanel) o;
        super.add(framePanel);
        if (this.initStates.contains("TransformSettings.ASPECT")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadTask() {
                @Override
                public void run() {
                    NormeLinPanel normeLinPanel = framePanel;
                    TransformSettings transformSettings = (TransformSettings) NormeLinEventHandler.this.getStateModel(TransformSettings.class);
                    normeLinPanel.transformSettings = transformSettings.resolveAspect();
                    FilteredList frameItems = normeLinPanel.frameItems;
                    frameItems.filter = new FrameFilterPredicate(normeLinPanel, 0);
                    frameItems.syncWithSource();
                }
            });
        }
    }

    /**
     * Returns the shared static array itself; only the main-thread list has an entry.
     */
    @Override
    public String[] getMainThreadEventNames() {
        return mainThreadEventNames;
    }

    @Override
    public String[] getSynchronyEventNames() {
        return synchronyEventNames;
    }

    @Override
    public String[] getWorkerThreadEventNames() {
        return workerThreadEventNames;
    }
}
