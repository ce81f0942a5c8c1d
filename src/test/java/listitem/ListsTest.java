/*
 * Drives the horizontal item list and its AudioListAdapter inside a real Robolectric activity. It
 * checks the shown items, taps, selection, live list changes, crop aspect labels and folders that
 * open on tap. Each test hands the adapter a DataSourceArrayList, runs the main looper and lays
 * the list out at 2000 x 200, then finds each item's view by its adapter position. Taps reach the
 * test through the adapter's itemClickListener, which records them in order.
 */
package listitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;

import com.viddy_videoeditor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.crop.items.CropItem;
import app.crop.items.FolderItem;
import app.crop.items.IconOption;
import app.crop.items.SpaceItem;
import app.state2.HasStateHandler;
import app.state2.StateHandler2;

import ly.img.android.pesdk.ui.view.CropAspectView;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.utils.DataSourceArrayList;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    /**
     * An editor context: list item views find the state handler through it.
     */
    static class EditorContext extends ContextThemeWrapper implements HasStateHandler {
        /**
         * Built from the base context, one per EditorContext, and handed out by getStateHandler to
         * every view that asks this context.
         */
        final StateHandler2 stateHandler;

        EditorContext(Context base) {
            super(base, android.R.style.Theme_DeviceDefault);
            stateHandler = new StateHandler2(base);
        }

        @Override
        public StateHandler2 getStateHandler() {
            return stateHandler;
        }
    }

    private HorizontalListView list;
    private AudioListAdapter adapter;
    private final List<ListItem> clicked = new ArrayList<>();

    @Before
    public void setUp() {
        // setup() takes the activity through its start-up lifecycle, so the list can be placed in
        // it as content.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new HorizontalListView(new EditorContext(activity));
        // At 2000 px wide, every item the tests add gets a child view, so child counts equal item
        // counts.
        activity.setContentView(list, new ViewGroup.LayoutParams(2000, 200));
        adapter = new AudioListAdapter();
        // Every tapped item is appended here, so tests can compare the list with the expected taps
        // in order.
        adapter.itemClickListener = clicked::add;
        list.setAdapter(adapter);
    }

    private static IconOption option(int id) {
        // Every option shares the same label string and differs only by id; the label text the
        // tests read is "Color".
        return new IconOption(id, R.string.pesdk_brush_button_color, null);
    }

    private void layout() {
        // Pending main-looper work runs first so adapter updates land, then an exact measure and
        // layout to 2000 x 200 makes the child views match the data.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 200);
    }

    private View viewOf(ListItem item) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Matching on adapter position returns the view bound to the item's current index. The
            // method throws if the item has no child, for example after it was removed.
            if (list.getChildAdapterPosition(child) == adapter.indexOf(item)) {
                return child;
            }
        }
        throw new AssertionError("no view for " + item);
    }

    @Test
    public void listShowsItsItemsAndReportsTheTappedOne() {
        IconOption first = option(1);
        IconOption second = option(2);
        SpaceItem space = new SpaceItem(16);
        adapter.setItems(new DataSourceArrayList<>(Arrays.asList(first, space, second), false, 2));
        layout();

        // The SpaceItem gets a child view of its own, so three items give three children.
        assertEquals(3, list.getChildCount());
        assertEquals("Color", ((TextView) viewOf(first).findViewById(R.id.label)).getText().toString());

        viewOf(second).performClick();
        assertEquals(Arrays.asList(second), clicked);
    }

    @Test
    public void selectionMovesToTheTappedItemOnly() {
        IconOption first = option(1);
        IconOption second = option(2);
        adapter.setItems(new DataSourceArrayList<>(Arrays.asList(first, second), false, 2));
        // The selection is set before the first layout, so the selected state has to be on the
        // view as soon as it is bound.
        adapter.setSelection(first);
        layout();
        assertTrue(viewOf(first).isSelected());

        viewOf(second).performClick();
        layout();
        assertSame(second, adapter.getSelection());
        assertTrue(viewOf(second).isSelected());
        assertFalse(viewOf(first).isSelected());
        assertEquals(1, adapter.getSelectedPosition());

        // Spaces can't be selected: the selection stays.
        adapter.setSelection(new SpaceItem(8));
        assertSame(second, adapter.getSelection());
        adapter.setSelection(null);
        // null is accepted and clears the selection, unlike a SpaceItem, which is ignored.
        assertNull(adapter.getSelection());
    }

    @Test
    public void adapterFollowsItsListsChanges() {
        // Built empty; the adapter keeps following this very list, so later add, addAll and remove
        // calls show up without another setItems.
        DataSourceArrayList<ListItem> items = new DataSourceArrayList<>(false, 1);
        items.add(option(1));
        adapter.setItems(items);
        layout();
        assertEquals(1, list.getChildCount());

        items.add(option(2));
        items.addAll(Arrays.asList(option(3), option(4)));
        layout();
        assertEquals(4, list.getChildCount());

        items.remove(0);
        layout();
        assertEquals(3, list.getChildCount());
        // A fresh option(2) counts as equal to the stored one, so IconOption equality does not
        // rest on identity; after index 0 is removed, that option sits first.
        assertEquals(option(2), adapter.getItem(0));
    }

    @Test
    public void aspectItemShowsTheCropItNames() {
        CropItem wide = new CropItem("imgly_crop_16_9");
        CropItem free = new CropItem();
        adapter.setItems(new DataSourceArrayList<>(Arrays.asList(free, wide), false, 2));
        layout();

        View wideView = viewOf(wide);
        // The key imgly_crop_16_9 yields the label "16 : 9" and an aspect of 16 / 9, about 1.7778,
        // checked to 1e-4.
        assertEquals("16 : 9", ((TextView) wideView.findViewById(R.id.label)).getText().toString());
        assertEquals(16f / 9f, ((CropAspectView) wideView.findViewById(R.id.aspectImage)).getAspect(), 1e-4f);
        // A CropItem built without a key hides its aspect image as GONE, so the image takes up no
        // space.
        assertEquals(View.GONE, viewOf(free).findViewById(R.id.aspectImage).getVisibility());
    }

    @Test
    public void tappedFolderShowsItsItemsAfterItUntilTappedAgain() {
        CropItem inside = new CropItem("imgly_crop_4_3");
        FolderItem<CropItem> folder = new FolderItem<>("folder", R.string.pesdk_transform_button_freeCrop, null, Arrays.asList(inside));
        IconOption after = option(1);
        adapter.setItems(new DataSourceArrayList<>(Arrays.asList(folder, after), false, 2));
        layout();
        assertEquals(2, list.getChildCount());

        viewOf(folder).performClick();
        layout();
        // The first tap opens the folder: its items go into the adapter's data right after it, and
        // the folder itself becomes selected.
        assertEquals(Arrays.asList(folder, inside, after), adapter.getData());
        assertTrue(viewOf(folder).isSelected());

        viewOf(folder).performClick();
        layout();
        assertEquals(Arrays.asList(folder, after), adapter.getData());
        // The second tap closes the folder again, and both taps reached the click listener, so the
        // folder appears twice.
        assertEquals(Arrays.asList(folder, folder), clicked);
    }
}
