package accessors;

import app.state2.AbstractStateListener;

/**
 * The accessor app.registry.ViewHolderRegistry gives ImageFilterViewHolder. The list adapter does
 * not register its view holders with the state handler, and the holder's preview view takes the
 * editor's events itself (as a RenderSession), so it delivers no event.
 */
@Deprecated
public class ImageFilterViewHolderAccessor extends AbstractStateListener {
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
