/*
 * Checks that a DataSourceArrayList reports each change to its registered callbacks in order, and
 * that a SyncedFilterList subscribed to its source keeps only the items its filter accepts. The
 * first test runs every kind of change through a Recorder. The Recorder turns each callback into a
 * string that includes the list's contents at call time, so the expected log shows both the order
 * of notifications and whether the items are still present when a removal is announced. The second
 * test registers the mirror as a callback on its own source and checks it after batches of
 * changes.
 */
package ly.img.android.pesdk.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ui.util.SyncedFilterList;

public class DataSourceArrayListTest {

    /**
     * Writes down each call, and what the list held at that moment.
     */
    static class Recorder implements DataSourceArrayList.Callback {
        /**
         * Gets one entry per callback, and the test compares the whole list, so both the order and
         * the exact text of each entry matter.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void onListChanged(List list) {
            calls.add("changed " + list);
        }

        @Override
        public void onItemAdded(List list, int index) {
            // Reads the new item back through its index, so the item must already be in the list
            // when this callback fires.
            calls.add("added " + index + " " + list.get(index));
        }

        @Override
        public void onItemRangeAdded(List list, int fromIndex, int toIndex) {
            calls.add("added " + fromIndex + ".." + toIndex + " " + list);
        }

        @Override
        public void onItemChanged(List list, int index) {
            calls.add("set " + index + " " + list.get(index));
        }

        @Override
        public void onItemToRemove(List list, int index) {
            // Calls list.get(index), which only works while the item is still present; the
            // expected "removing 0 a" shows that it is.
            calls.add("removing " + index + " " + list.get(index));
        }

        @Override
        public void onItemRangeToRemove(List list, int fromIndex, int toIndex) {
            calls.add("removing " + fromIndex + ".." + toIndex + " " + list);
        }

        @Override
        public void onItemRemoved(List list, int index) {
            calls.add("removed " + index + " " + list);
        }

        @Override
        public void onItemRangeRemoved(List list, int fromIndex, int toIndex) {
            calls.add("removed " + fromIndex + ".." + toIndex + " " + list);
        }
    }

    @Test
    public void callbacksHearEveryChangeWithTheItemsStillThereBeforeARemoval() {
        DataSourceArrayList<String> list = new DataSourceArrayList<>(false, 1);
        Recorder recorder = new Recorder();
        list.addCallback(recorder);

        list.add("a");
        // Appending two items to a one-item list is expected as a single range callback, with the
        // list already holding all three items.
        list.addAll(Arrays.asList("b", "c"));
        list.set(1, "B");
        list.remove("a");
        // Clearing [B, c] is expected as a range removal, reported first with the items present
        // and then with the list empty.
        list.clear();
        // setAll is expected as a single onListChanged call with the new contents, not as separate
        // add and remove callbacks.
        list.setAll(Arrays.asList("x", "y"));
        list.removeCallback(recorder);
        // After removeCallback the recorder hears nothing, so this add leaves no entry in the
        // expected log.
        list.add("z");

        assertEquals(Arrays.asList(
                "added 0 a",
                "added 1..3 [a, b, c]",
                "set 1 B",
                "removing 0 a",
                "removed 0 [B, c]",
                "removing 0..1 [B, c]",
                "removed 0..1 []",
                "changed [x, y]"), recorder.calls);
    }

    @Test
    public void filterListMirrorsItsSourceInSourceOrder() {
        SyncedFilterList<String> mirror = new SyncedFilterList<>();
        // Items starting with a dash are kept out of the mirror.
        mirror.filter = item -> !item.startsWith("-");
        // The mirror only changes through this callback; without the subscription, edits to the
        // source never reach it.
        mirror.source.addCallback(mirror);

        mirror.source.addAll(Arrays.asList("a", "-b", "c"));
        assertEquals(Arrays.asList("a", "c"), mirror);

        mirror.source.add(1, "d");
        // Setting index 0 to a dashed value drops "a" from the mirror, while "d", inserted at 1,
        // lands before "c" because the mirror keeps source order.
        mirror.source.set(0, "-a");
        assertEquals(Arrays.asList("d", "c"), mirror);

        mirror.source.remove("c");
        // After the source is replaced wholesale, the mirror follows the new order, e then d.
        mirror.source.setAll(Arrays.asList("e", "d"));
        assertEquals(Arrays.asList("e", "d"), mirror);
    }
}
