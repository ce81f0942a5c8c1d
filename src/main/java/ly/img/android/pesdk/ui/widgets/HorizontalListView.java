/*
 * Lays a RecyclerView out horizontally and scrolls it to given list items. Items become positions
 * through the adapter's indexOf, which only AudioListAdapter offers. With the placeholder adapter
 * set in the constructor, or any other adapter, every lookup yields -1 and both scroll methods do
 * nothing.
 */
package ly.img.android.pesdk.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import listitem.AudioListAdapter;
import listitem.ListItem;
import listitem.PlaceholderAdapter;

/**
 * A list laid out from left to right. It shows nothing until its adapter is set.
 */
public class HorizontalListView extends RecyclerView {

    /**
     * Kept as a field because scrollToPositionWithOffset belongs to LinearLayoutManager, not to
     * RecyclerView.
     */
    public final LinearLayoutManager layoutManager;

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);
        setAdapter(new PlaceholderAdapter());
    }

    /**
     * Returns -1 for an item that is not found, or when the adapter is of another type.
     */
    private int positionOf(ListItem item) {
        Adapter adapter = getAdapter();
        return adapter instanceof AudioListAdapter ? ((AudioListAdapter) adapter).indexOf(item) : -1;
    }

    /**
     * Scrolls the item to the offset from the list's start; an item not in the list changes nothing.
     */
    public void scrollItemToPositionWithOffset(ListItem item, int offset) {
        int position = positionOf(item);
        if (position >= 0) {
            layoutManager.scrollToPositionWithOffset(position, offset);
        }
    }

    /**
     * Scrolls just as far as needed to show the item.
     */
    public void scrollItemToVisibleArea(ListItem item) {
        int position = positionOf(item);
        if (position >= 0) {
            // smoothScrollToPosition animates the scroll instead of jumping.
            smoothScrollToPosition(position);
        }
    }
}
