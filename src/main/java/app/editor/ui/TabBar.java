package app.editor.ui;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import q6.c_2;

/**
 * Tab bar in which each child view is one page.
 */
public class TabBar extends c_2 {
    public Function0<Unit> tabListener;

    protected TabBar() {
        super(null, null);
    }

    // Bit 2 of defaultsMask selects the default of -1 for speed.
    public static void selectTab(final TabBar tabBar, final int page, final int speed, final int defaultsMask, final Object unused) {
        // Example: a mask of 2 turns any given speed into -1.
        int speedOrDefault = (defaultsMask & 2) != 0 ? -1 : speed;
        View pageView = CollectionsKt.getOrNull(null, page);
        View otherView = CollectionsKt.getOrNull(null, speedOrDefault);
        throw null;
    }

    public final void setPage(final int page) {
        View pageView = CollectionsKt.getOrNull(null, page);
        View otherView = CollectionsKt.getOrNull(null, 0);
        throw null;
    }

    @Override
    public void addView(final View view, final int index, final ViewGroup.LayoutParams layoutParams) {
        super.addView(view, index, layoutParams);
        // Adding a child selects page 0 with the default speed.
        selectTab(this, 0, 0, 2, null);
        throw null;
    }

    @Override
    public boolean addViewInLayout(final View view, final int index, final ViewGroup.LayoutParams layoutParams, final boolean preventRequestLayout) {
        super.addViewInLayout(view, index, layoutParams, preventRequestLayout);
        // Adding a child during layout also selects page 0 with the default speed.
        selectTab(this, 0, 0, 2, null);
        throw null;
    }

    public final int getPage() {
        return 0;
    }

    public final int getPageCount() {
        // The page count is the number of child views.
        return this.getChildCount();
    }

    public final List<NamedTab> getPageTitles() {
        final List list = null;
        return list;
    }

    public final Function0<Unit> getTabListener() {
        return this.tabListener;
    }

    public final void setTabListener(final Function0<Unit> tabListener) {
        this.tabListener = tabListener;
    }
}
