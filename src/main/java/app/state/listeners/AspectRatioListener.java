package app.state.listeners;

import app.state2.AbstractStateListener;
import ly.img.android.events.$EventCall_TransformSettings_ASPECT;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.FrameSettings;
import ly.img.android.pesdk.backend.model.state.TransformSettings;

/**
 * This {@link AbstractStateListener} work with {@link FrameSettings}, {@link TransformSettings} and {@link AssetConfig}
 * model. If the aspect of the {@link TransformSettings} was changed it passes the {@link TransformSettings} and the
 * {@link AssetConfig} to the {@link FrameSettings}.
 *
 */
@Deprecated
public class AspectRatioListener
        extends AbstractStateListener
        implements
        $EventCall_TransformSettings_ASPECT.Synchrony {


    public static final String[] synchronyEvents = {
            "TransformSettings.ASPECT",
    };

    /**
     * Empty arrays: this listener reacts to one synchrony event only.
     */
    public static final String[] mainThreadEvents = {
    };

    public static final String[] workerThreadEvents = {
    };

    /**
     * Hands the current TransformSettings and AssetConfig to the FrameSettings; add repeats the
     * same call.
     */
    @Override
    public void M0(Object stateModel, boolean immediate) {
        ((FrameSettings) stateModel).Y(getStateModel(TransformSettings.class), getStateModel(AssetConfig.class));
    }

    /**
     * If the aspect event was recorded before registration, applies it at once on the calling
     * thread, matching the synchrony handler, so a late FrameSettings is not left stale.
     */
    @Override
    public synchronized void add(Object stateModel) {
        FrameSettings state = (FrameSettings) stateModel;
        super.add(state);
        if (initStates.contains("TransformSettings.ASPECT")) {
            state.Y(getStateModel(TransformSettings.class), getStateModel(AssetConfig.class));
        }
    }

    @Override
    public String[] getMainThreadEventNames() {
        return mainThreadEvents;
    }

    @Override
    public String[] getSynchronyEventNames() {
        return synchronyEvents;
    }

    @Override
    public String[] getWorkerThreadEventNames() {
        return workerThreadEvents;
    }
}
