package accessors;

import panel.PanelEvents;

/**
 * The accessor app.registry.ViewHolderRegistry gives ImageFilterViewHolder. The list adapter does
 * not register its view holders with the state handler, and the holder's preview view takes the
 * editor's events itself (as a RenderSession), so like PanelEvents it delivers no event.
 */
@Deprecated
public class ImageFilterViewHolderAccessor extends PanelEvents {
}
