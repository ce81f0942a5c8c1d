/*
 * Holds a tool's title as either a string resource or literal text, with titleRes 0 marking the
 * literal form.
 */
package tools;

import asset.AssetItem;

/**
 * The title the title bar shows for a tool: a string resource, or the text itself when titleRes
 * is 0.
 */
public class ToolTitle extends AssetItem {

    public final int titleRes;
    public final String title;

    public ToolTitle(String id, int titleRes) {
        super(id);
        this.titleRes = titleRes;
        // A resource title leaves the text null, so readers check titleRes first.
        this.title = null;
    }

    public ToolTitle(String id, String title) {
        super(id);
        // A literal title sets titleRes to 0, which marks that title is to be shown as it is.
        this.titleRes = 0;
        this.title = title;
    }

    @Override
    public Class<? extends AssetItem> getType() {
        return ToolTitle.class;
    }
}
