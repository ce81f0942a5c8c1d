/*
 * A RecyclerView adapter driven by items that name their own layout and view holder class.
 * setItems wraps the list in a DataSource, which flattens it, together with an open folder's
 * children, into the visible list that every position refers to. When the list is observable, the
 * adapter subscribes to it, and each change rebuilds that visible list on the main thread. View
 * types are indexes into a growing list of layout and holder pairs, and holders are created by
 * reflection. Selection changes travel as Boolean payloads that only toggle the selected state,
 * while a dirty item is bound again in full.
 */
package listitem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.crop.items.FolderItem;
import app.crop.items.ThumbnailItem;
import app.state2.StateHandler2;

import ly.img.android.pesdk.utils.DataSourceArrayList;
import ly.img.android.pesdk.utils.DataSourceObservable;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * The adapter of every list in the editor. Each item names its layout and its view holder class;
 * the adapter follows the changes of an observable item list, shows the children of an open
 * folder right after it, keeps one selected item and reports taps to its click listener.
 */
public class AudioListAdapter extends RecyclerView.Adapter<AudioListAdapter.ViewHolder> implements DataSourceArrayList.Callback {

    public interface OnItemClickListener<T extends ListItem> {
        void onItemClick(T item);
    }

    /**
     * The shown items: the source list with the children of the open folder after it.
     */
    public final class DataSource {
        /**
         * The list setItems was given; update rebuilds visible from it, and visible is edited
         * nowhere else.
         */
        private List<? extends ListItem> source = new ArrayList<>();
        private final ArrayList<ListItem> visible = new ArrayList<>();
        /**
         * The open folder's children as inserted into visible; flavorOf uses it to give them the
         * sub-item layout.
         */
        private final ArrayList<ListItem> folderChildren = new ArrayList<>();
        /**
         * At most one folder is open, and its expanded flag is kept in step with this field.
         */
        private FolderItem openFolder;

        /**
         * The shown items, in order.
         */
        public List<ListItem> getItems() {
            return visible;
        }

        public int getCount() {
            return visible.size();
        }

        /**
         * An out-of-range index gives null rather than throwing.
         */
        public ListItem getItem(int index) {
            return index >= 0 && index < visible.size() ? visible.get(index) : null;
        }

        /**
         * Shows the folder's children after it and closes any other folder; null, or a folder not
         * in the list, closes the open one.
         */
        public void openFolder(FolderItem folder) {
            // For a list [A, F, B] where F holds [x, y], opening F shows A, F, x, y, B. Closing is
            // done by passing null, as dispatchItemClick does for a tap on the open folder.
            FolderItem toOpen = folder != null && source.contains(folder) ? folder : null;
            if (openFolder != null) {
                openFolder.expanded = false;
            }
            openFolder = toOpen;
            if (toOpen != null) {
                toOpen.expanded = true;
            }
            update();
            // DataSource is an inner class, so this notifies the enclosing adapter; update itself
            // only rebuilds the lists.
            notifyDataSetChanged();
        }

        private void update() {
            visible.clear();
            folderChildren.clear();
            // A folder that has left the source is closed here, so its children are not shown
            // under a missing parent.
            if (openFolder != null && !source.contains(openFolder)) {
                openFolder.expanded = false;
                openFolder = null;
            }
            for (ListItem item : source) {
                visible.add(item);
                if (item == openFolder) {
                    folderChildren.addAll(openFolder.items);
                    visible.addAll(openFolder.items);
                }
            }
        }
    }

    /**
     * Holds the views of one list entry. Subclasses are made by reflection through their
     * (View) constructor. Data that takes time (thumbnails, metadata) comes from createAsyncData on
     * the worker thread and is bound with bindData(item, data) on the main thread.
     */
    public abstract static class ViewHolder<T extends ListItem, U> extends RecyclerView.ViewHolder {
        public final StateHandler2 stateHandler;
        public final float uiDensity;
        public boolean isAttached = false;
        public boolean receiveTouches = true;
        public boolean isInVerticalLayout = false;
        private AudioListAdapter adapter;
        /**
         * Volatile because the worker thread reads it in asyncLoader while the main thread
         * rebinds.
         */
        private volatile T item;
        private final ThreadUtils.WorkerThreadRunnable asyncLoader;

        public ViewHolder(View itemView) {
            super(itemView);
            stateHandler = StateHandler2.fromContext(itemView.getContext());
            uiDensity = itemView.getResources().getDisplayMetrics().density;
            asyncLoader = new ThreadUtils.WorkerThreadRunnable("ListItemLoader" + System.identityHashCode(this)) {
                @Override
                public void run() {
                    // Read once, so the main-thread check compares against the item this data was
                    // made for.
                    final T loadFor = item;
                    if (loadFor == null) {
                        return;
                    }
                    final U data = createAsyncData(loadFor);
                    if (data != null) {
                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // A holder bound to another item meanwhile keeps its data.
                                if (item == loadFor) {
                                    bindData(loadFor, data);
                                }
                            }
                        });
                    }
                }
            };
        }

        public StateHandler2 getStateHandler() {
            return stateHandler;
        }

        /**
         * Called on every full bind, before any async data arrives; bindData(item, data) later
         * adds what createAsyncData produced.
         */
        public abstract void bindData(T item);

        public void bindData(T item, U data) {
        }

        /**
         * Runs on the worker thread; null binds nothing.
         */
        public U createAsyncData(T item) {
            return null;
        }

        /**
         * Called after every bind and for every Boolean payload, with whether the item equals the
         * adapter's selection.
         */
        public abstract void setSelectedState(boolean selected);

        /**
         * Order matters here. The item is stored before asyncLoader.invalidate, so the loader
         * reads the new item. The dirty flag is cleared, so a later payload-only update does not
         * bind again.
         */
        private void bind(AudioListAdapter adapter, T item) {
            this.adapter = adapter;
            this.item = item;
            bindData(item);
            item.onBind(itemView);
            item.setDirtyFlag(false);
            asyncLoader.invalidate();
        }

        /**
         * Selects this holder's item in its list.
         */
        public void dispatchSelection() {
            // adapter is set by the first bind, so a holder that has never been bound does
            // nothing.
            if (adapter != null) {
                adapter.setSelection(item);
            }
        }

        public void dispatchOnItemClick() {
            if (adapter != null) {
                adapter.dispatchItemClick(item);
            }
        }

        /**
         * Binds this holder's item again.
         */
        public void dispatchInvalidate() {
            if (adapter != null) {
                adapter.refreshItem(item);
            }
        }
    }

    /**
     * Two items share a view type only when both layout and holder class match. getItemViewType's
     * indexOf relies on this equals.
     */
    private static final class HolderType {
        final int layout;
        final Class<? extends ViewHolder> holderClass;

        HolderType(int layout, Class<? extends ViewHolder> holderClass) {
            this.layout = layout;
            this.holderClass = holderClass;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof HolderType && layout == ((HolderType) other).layout
                    && holderClass == ((HolderType) other).holderClass;
        }

        @Override
        public int hashCode() {
            return layout * 31 + holderClass.hashCode();
        }
    }

    /**
     * The index in this list is the view type. Entries are added as new pairs appear and never
     * removed, so types stay stable for holders already created.
     */
    private final ArrayList<HolderType> holderTypes = new ArrayList<>();
    /**
     * The RecyclerViews currently showing this adapter, tracked for scrollToItem.
     */
    private final ArrayList<RecyclerView> recyclerViews = new ArrayList<>();

    /**
     * Null until setItems is called.
     */
    public DataSource dataSource;
    /**
     * May name an item that is not shown, such as a child of a closed folder; getSelectedPosition
     * then gives -1.
     */
    public ListItem selectedItem;
    public OnItemClickListener itemClickListener;

    /**
     * Shows the items and follows their changes when the list is observable.
     */
    public void setItems(List<? extends ListItem> items) {
        if (dataSource == null) {
            dataSource = new DataSource();
        }
        // The old observable source loses this callback before the new one gets it, so a replaced
        // list stops triggering rebuilds.
        if (dataSource.source instanceof DataSourceObservable) {
            ((DataSourceObservable) dataSource.source).removeCallback(this);
        }
        // A null list becomes an empty one, so update never iterates null.
        dataSource.source = items != null ? items : new ArrayList<ListItem>();
        if (items instanceof DataSourceObservable) {
            ((DataSourceObservable) items).addCallback(this);
        }
        dataSource.update();
        notifyDataSetChanged();
    }

    public List<ListItem> getData() {
        // Before setItems this returns a fresh empty list, not the live visible list.
        return dataSource != null ? dataSource.getItems() : new ArrayList<ListItem>();
    }

    public ListItem getItem(int position) {
        return dataSource != null ? dataSource.getItem(position) : null;
    }

    public int indexOf(ListItem item) {
        return dataSource != null ? dataSource.visible.indexOf(item) : -1;
    }

    public ListItem getSelection() {
        return selectedItem;
    }

    public int getSelectedPosition() {
        return indexOf(selectedItem);
    }

    /**
     * Moves the selection to the item, or clears it with null. Items that are not selectable
     * leave the selection where it is.
     */
    public void setSelection(ListItem item) {
        // A tap on a non-selectable item therefore leaves the previous selection highlighted.
        if (item != null && !item.isSelectable()) {
            return;
        }
        ListItem previous = selectedItem;
        selectedItem = item;
        // Reselecting an equal item skips the FALSE refresh, so it is not shown deselected.
        // Clearing with null refreshes only the previous item.
        if (previous != null && !previous.equals(item)) {
            refreshItem(previous, Boolean.FALSE);
        }
        if (item != null) {
            refreshItem(item, Boolean.TRUE);
        }
    }

    /**
     * Scrolls the lists that show this adapter to the item.
     */
    public void scrollToItem(ListItem item) {
        int position = indexOf(item);
        if (position >= 0) {
            for (RecyclerView recyclerView : recyclerViews) {
                recyclerView.scrollToPosition(position);
            }
        }
    }

    /**
     * Binds the item's views again.
     */
    public void refreshItem(ListItem item) {
        int position = indexOf(item);
        if (position >= 0) {
            // The dirty flag makes onBindViewHolder bind in full even when the update arrives with
            // payloads.
            item.setDirtyFlag(true);
            notifyItemChanged(position);
        }
    }

    /**
     * Updates the item's views in place: its selected state, and its data when it is dirty.
     */
    public void refreshItem(ListItem item, Object payload) {
        int position = indexOf(item);
        if (position >= 0) {
            // The payload lets onBindViewHolder skip a full bind unless the item is dirty.
            notifyItemChanged(position, payload);
        }
    }

    /**
     * A tapped folder opens, or closes when it is open, before the listener hears of the tap.
     */
    public void dispatchItemClick(ListItem item) {
        if (item instanceof FolderItem && dataSource != null) {
            // Tapping the open folder closes it, and tapping another folder opens it and closes
            // the previous one. The listener runs afterwards, so it sees the new visible list.
            dataSource.openFolder(item == dataSource.openFolder ? null : (FolderItem) item);
        }
        if (itemClickListener != null) {
            itemClickListener.onItemClick(item);
        }
    }

    @Override
    public int getItemCount() {
        return dataSource != null ? dataSource.getCount() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on the flavor as well as the item, so a folder child and a top-level
        // item of the same class can get different layouts.
        ListItem item = dataSource.getItem(position);
        // Items with (layout L1, holder H), (L1, H) and (L2, H) get types 0, 0 and 1.
        HolderType type = new HolderType(item.getLayout(flavorOf(item)), item.getViewHolderClass());
        int index = holderTypes.indexOf(type);
        if (index < 0) {
            holderTypes.add(type);
            index = holderTypes.size() - 1;
        }
        return index;
    }

    private String flavorOf(ListItem item) {
        // Children of the open folder get the sub-item flavor; every other item, including the
        // folder itself, gets the plain list flavor.
        return dataSource.folderChildren.contains(item)
                ? ThumbnailItem.FLAVOR_OPTION_LIST_FOLDER_SUBITEM
                : ThumbnailItem.FLAVOR_OPTION_LIST;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        HolderType type = holderTypes.get(viewType);
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(type.layout, parent, false);
        ViewHolder holder;
        try {
            // Each holder class needs a public constructor taking only a View, because
            // getConstructor finds public constructors only. A failure is rethrown unchecked.
            holder = type.holderClass.getConstructor(View.class).newInstance(view);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Can't create view holder " + type.holderClass, e);
        }
        if (parent instanceof RecyclerView) {
            RecyclerView.LayoutManager layoutManager = ((RecyclerView) parent).getLayoutManager();
            // GridLayoutManager extends LinearLayoutManager, so a vertical grid also counts as
            // vertical.
            holder.isInVerticalLayout = layoutManager instanceof LinearLayoutManager
                    && ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.VERTICAL;
        }
        // Read right after construction, so a holder must set receiveTouches in its own
        // constructor for this to take effect.
        if (!holder.receiveTouches) {
            holder.itemView.setClickable(false);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ListItem item = dataSource.getItem(position);
        holder.bind(this, item);
        // Selection is compared with equals, matching setSelection and indexOf.
        holder.setSelectedState(Objects.equals(item, selectedItem));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // Empty payloads mean a full change, as after refreshItem(item) or notifyDataSetChanged.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }
        ListItem item = dataSource.getItem(position);
        // Only a dirty item binds again; otherwise just the selected state changes.
        if (item.isDirty()) {
            holder.bind(this, item);
        }
        holder.setSelectedState(Objects.equals(item, selectedItem));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        recyclerViews.add(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        recyclerViews.remove(recyclerView);
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        holder.isAttached = true;
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        holder.isAttached = false;
    }

    /**
     * Every change rebuilds visible from the source and reports a full data change, so positions
     * in the flattened list are recomputed rather than mapped.
     */
    private void sourceChanged() {
        dataSource.update();
        notifyDataSetChanged();
    }

    @Override
    public void onListChanged(List list) {
        // The rebuild and notification are posted to the main thread, where RecyclerView must be
        // notified.
        ThreadUtils.runOnMainThread(this::sourceChanged);
    }

    @Override
    public void onItemAdded(List list, int index) {
        ThreadUtils.runOnMainThread(this::sourceChanged);
    }

    @Override
    public void onItemRangeAdded(List list, int fromIndex, int toIndex) {
        ThreadUtils.runOnMainThread(this::sourceChanged);
    }

    @Override
    public void onItemChanged(List list, int index) {
        ThreadUtils.runOnMainThread(this::sourceChanged);
    }

    /**
     * Nothing happens before a removal; onItemRemoved rebuilds once the item is gone.
     */
    @Override
    public void onItemToRemove(List list, int index) {
    }

    @Override
    public void onItemRangeToRemove(List list, int fromIndex, int toIndex) {
    }

    @Override
    public void onItemRemoved(List list, int index) {
        ThreadUtils.runOnMainThread(this::sourceChanged);
    }

    @Override
    public void onItemRangeRemoved(List list, int fromIndex, int toIndex) {
        ThreadUtils.runOnMainThread(this::sourceChanged);
    }
}
