/*
 * Pairs a tool id with the class of the panel that shows it, and reports its own class as its
 * asset type.
 */
package tools;

import asset.AssetItem;

/**
 * A tool of the editor: its id and the panel class that shows it.
 */
public class ToolPanelEntry extends AssetItem {

    public final Class<?> panelClass;

    public ToolPanelEntry(String id, Class<?> panelClass) {
        super(id);
        this.panelClass = panelClass;
    }

    @Override
    public Class<? extends AssetItem> getType() {
        return ToolPanelEntry.class;
    }
}
