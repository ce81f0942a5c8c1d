package tools;

import asset.AssetItem;

/**
 * The title the title bar shows while the tool with this id is open: a string resource, or the
 * literal title when titleRes is 0.
 */
public class ToolTitle extends AssetItem {

    public final int titleRes;
    public final String title;

    public ToolTitle(String id, int titleRes) {
        super(id);
        this.titleRes = titleRes;
        this.title = null;
    }

    @Override
    public Class<? extends AssetItem> getType() {
        return ToolTitle.class;
    }
}
