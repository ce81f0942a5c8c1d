/*
 * Checks the media comparators against the static sort settings in LoadingState. Each sort key bit
 * orders two albums one way, adding 0x008 reverses that order, and the date comparator flips when
 * sortFlags holds 0x400. The settings are static, so each test changes them in place and the
 * teardown resets them.
 */
package handlers;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.state.AlbumInfo;
import app.state.DayKey;
import utils.LoadingState;

public class SortRulesTest {
    @After
    public void tearDown() {
        // Both fields are static and shared by every test in the run; clearing them keeps one
        // test's sort setting from leaking into the next.
        LoadingState.sortFlags = LoadingState.sortMode = 0;
    }

    private static AlbumInfo album(String name, int count, long size, long date) {
        AlbumInfo album = new AlbumInfo();
        album.name = name;
        album.itemCount = count;
        album.totalSize = size;
        album.date = date;
        return album;
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> sorted(List<T> items, java.util.Comparator comparator) {
        // Sorting a copy leaves the input list in its order, which matters because the same
        // Arrays.asList lists are reused across checks.
        List<T> copy = new ArrayList<>(items);
        Collections.sort(copy, comparator);
        return copy;
    }

    @Test
    public void albumsSortByEachKeyInBothOrders() {
        AlbumInfo a = album("alpha", 3, 10, 200);
        AlbumInfo b = album("Beta", 1, 30, 100);
        List<AlbumInfo> ab = Arrays.asList(a, b);
        List<AlbumInfo> ba = Arrays.asList(b, a);
        // keys[i] pairs with ascending.get(i): for example, key 0x002 expects b before a, and with
        // 0x008 added it expects a before b.
        int[] keys = {0x001, 0x002, 0x004, 0x010};
        List<List<AlbumInfo>> ascending = Arrays.asList(ab, ba, ab, ba);
        for (int i = 0; i < keys.length; i++) {
            LoadingState.sortMode = keys[i];
            assertEquals(ascending.get(i), sorted(ba, new MediaSortComparator(null, 0)));
            LoadingState.sortMode = keys[i] | 0x008;
            List<AlbumInfo> descending = new ArrayList<>(ascending.get(i));
            Collections.reverse(descending);
            assertEquals(descending, sorted(ab, new MediaSortComparator(null, 0)));
        }
        // No key bit leaves the order as it is.
        LoadingState.sortMode = 0x008;
        // If the comparator rates both albums equal, the stable Collections.sort keeps ba exactly
        // as given.
        assertEquals(ba, sorted(ba, new MediaSortComparator(null, 0)));
    }

    @Test
    public void videosSortByDateInBothOrders() {
        DayKey early = new DayKey();
        early.startTime = 1000;
        DayKey late = new DayKey();
        late.startTime = 2000;
        assertEquals(Arrays.asList(early, late), sorted(Arrays.asList(late, early), new MediaDateComparator(null, 0)));
        // With sortFlags at 0x400 the same comparator puts the later start time first, so 2000
        // comes before 1000.
        LoadingState.sortFlags = 0x400;
        assertEquals(Arrays.asList(late, early), sorted(Arrays.asList(early, late), new MediaDateComparator(null, 0)));
    }
}
