/*
 * FrameLayout whose children are pages shown one at a time. selectTab hides the current child,
 * shows the requested one with an optional fade, stores its index in page and calls tabListener.
 * setPage uses selectTab with a 300 ms fade. Each added child is hidden and page 0 is reselected
 * without a fade. getPageTitles turns the children's content descriptions into NamedTab items for
 * a tab list.
 */
package app.editor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public class TabBar extends FrameLayout {
    /**
     * Called after every successful page switch, including the one each added child triggers; when
     * null, nobody is told.
     */
    public Function0<Unit> tabListener;
    /**
     * Index of the current page. It starts at 0 and stays unchanged when a requested index has no
     * child.
     */
    public int page;

    public TabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Bit 2 of defaultsMask selects the default of -1 for speed.
    public static void selectTab(final TabBar tabBar, final int page, final int speed, final int defaultsMask, final Object unused) {
        // For example, addView passes speed 0 with mask 2, which gives -1, while setPage passes
        // 300 with mask 0, which keeps 300.
        int speedOrDefault = (defaultsMask & 2) != 0 ? -1 : speed;
        // getOrNull returns null for any out-of-range index, negative ones included, so the switch
        // below is skipped.
        View pageView = CollectionsKt.getOrNull(tabBar.getPages(), page);
        View otherView = CollectionsKt.getOrNull(tabBar.getPages(), tabBar.page);
        if (pageView == null) {
            return;
        }
        // A speed of -1 switches at once; any other speed fades the pages over that many ms.
        if (otherView != null && otherView != pageView) {
            // Cancelling stops a fade still running on the old page before that page is hidden.
            otherView.animate().cancel();
            otherView.setVisibility(View.GONE);
        }
        pageView.setVisibility(View.VISIBLE);
        // Only a positive speed starts a fade, so a speed of 0 also shows the page at once.
        if (speedOrDefault > 0) {
            pageView.setAlpha(0f);
            pageView.animate().alpha(1f).setDuration(speedOrDefault).start();
        }
        tabBar.page = page;
        Function0<Unit> listener = tabBar.tabListener;
        if (listener != null) {
            listener.invoke();
        }
    }

    public final void setPage(final int page) {
        selectTab(this, page, 300, 0, null);
    }

    @Override
    public void addView(final View view, final int index, final ViewGroup.LayoutParams layoutParams) {
        super.addView(view, index, layoutParams);
        // Adding a child selects page 0 with the default speed; the other pages are hidden.
        view.setVisibility(View.GONE);
        selectTab(this, 0, 0, 2, null);
    }

    @Override
    public boolean addViewInLayout(final View view, final int index, final ViewGroup.LayoutParams layoutParams, final boolean preventRequestLayout) {
        // Children added during layout get the same handling as in addView: each is hidden, then
        // page 0 is reselected.
        boolean added = super.addViewInLayout(view, index, layoutParams, preventRequestLayout);
        view.setVisibility(View.GONE);
        selectTab(this, 0, 0, 2, null);
        return added;
    }

    public final List<View> getPages() {
        // The list is built fresh on each call in child order, so it does not follow later
        // changes.
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            pages.add(getChildAt(i));
        }
        return pages;
    }

    public final int getPage() {
        return page;
    }

    public final int getPageCount() {
        return this.getChildCount();
    }

    /**
     * One tab for each page, named by the page's content description.
     */
    public final List<NamedTab> getPageTitles() {
        final List<NamedTab> list = new ArrayList<>();
        for (View pageView : getPages()) {
            CharSequence name = pageView.getContentDescription();
            list.add(new NamedTab(name != null ? name.toString() : ""));
        }
        return list;
    }

    public final Function0<Unit> getTabListener() {
        return this.tabListener;
    }

    public final void setTabListener(final Function0<Unit> tabListener) {
        this.tabListener = tabListener;
    }
}
