/*
 * A state listener that subscribes to nothing: all three getters hand back the same shared empty
 * array, so no synchronous, main-thread or worker-thread event ever reaches it.
 */
package panel;

import app.state2.AbstractStateListener;

/**
 * The accessor $EventAccessorMap gives PanelView: it delivers no event.
 */
@Deprecated
public class PanelEvents extends AbstractStateListener {
    public final static String[] eventNames = new String[]{};

    @Override
    public String[] getSynchronyEventNames() {
        return eventNames;
    }

    @Override
    public String[] getMainThreadEventNames() {
        return eventNames;
    }

    @Override
    public String[] getWorkerThreadEventNames() {
        return eventNames;
    }
}
