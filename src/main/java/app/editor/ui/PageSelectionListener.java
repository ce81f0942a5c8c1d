/*
 * Item click listener that links a tab list to a TabBar. The clicked item's position in the
 * adapter, found with indexOf, becomes the page to show with the 300 ms fade.
 */
package app.editor.ui;

import listitem.AudioListAdapter;
import listitem.ListItem;

public final class PageSelectionListener<T extends ListItem> implements AudioListAdapter.OnItemClickListener<ListItem> {
    public final AudioListAdapter tabList;
    public final TabBar tabBar;

    public PageSelectionListener(AudioListAdapter tabList, TabBar tabBar) {
        this.tabList = tabList;
        this.tabBar = tabBar;
    }


    @Override
    public final void onItemClick(ListItem item) {
        // A position that has no page, such as -1, leaves the bar unchanged.
        tabBar.setPage(tabList.indexOf(item));
    }
}
