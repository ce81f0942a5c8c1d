/*
 * Checks that a TabBar shows exactly one of its child pages at a time and that a tap routed
 * through a list adapter switches the shown page. Pages are plain TextViews whose content
 * description becomes the tab title. The adapter is filled from the bar's page titles, and a
 * PageSelectionListener carries the adapter's item clicks back to the bar.
 */
package app.editor.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import listitem.AudioListAdapter;

@RunWith(RobolectricTestRunner.class)
public class TabBarTest {

    /**
     * The content description set here comes back as the page title, so the name must equal the
     * one in the NamedTab used for the tap.
     */
    private static View page(String name) {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        view.setContentDescription(name);
        return view;
    }

    @Test
    public void aTappedTabShowsItsPageOnly() {
        TabBar tabBar = new TabBar(RuntimeEnvironment.getApplication(), null);
        View first = page("Colors");
        View second = page("Fonts");
        tabBar.addView(first);
        tabBar.addView(second);
        // Adding pages keeps the first one shown.
        assertEquals(0, tabBar.getPage());
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals(View.GONE, second.getVisibility());

        AudioListAdapter tabs = new AudioListAdapter();
        tabs.setItems(tabBar.getPageTitles());
        tabs.itemClickListener = new PageSelectionListener<NamedTab>(tabs, tabBar);
        // The click is dispatched on the adapter directly, with no touch events. A new NamedTab is
        // enough because titles are matched by equality, as the final list comparison also shows.
        tabs.dispatchItemClick(new NamedTab("Fonts"));

        assertEquals(1, tabBar.getPage());
        assertEquals(View.GONE, first.getVisibility());
        assertEquals(View.VISIBLE, second.getVisibility());
        assertEquals(Arrays.asList(new NamedTab("Colors"), new NamedTab("Fonts")), tabBar.getPageTitles());
    }
}
