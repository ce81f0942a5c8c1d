package app.editor.ui;

/**
 * Moves the tab bar to the page at the clicked item's position in tabList.
 */
public final class PageSelectionListener<T extends w6.a_2> implements w6.b_2.l_2<w6.a_2> {
    public final w6.b_2 tabList;
    public final TabBar tabBar;

    public PageSelectionListener(w6.b_2 tabList, TabBar tabBar) {
        this.tabList = tabList;
        this.tabBar = tabBar;
    }


    @Override
    public final void onItemClick(w6.a_2 item) {
        // An item not in the list gives index -1.
        tabBar.setPage(tabList.f.c().indexOf(item));
    }
}
