/*
 * Keeps an ArrayList whose every change is reported to the registered callbacks and whose ListNode
 * items are relinked to their neighbours. Each mutating override changes the backing list first,
 * then calls linkNodes, then notifies, so callbacks already see the new neighbours; only removals
 * also notify before the change. Changes whose positions are not tracked (setAll, removeAll,
 * retainAll, removeIf, replaceAll, sort) are reported as one onListChanged. The Parcel constructor
 * and readList both rebuild a list from the size-and-values layout that writeToParcel writes.
 */
package ly.img.android.pesdk.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

/**
 * An ArrayList that tells its callbacks about every change, so lists and adapters built on it
 * stay in step. Callbacks are held weakly. Parcelled as a size followed by the values, the same
 * layout Parcel.writeList writes, so readList reads both.
 */
public class DataSourceArrayList<T> extends ArrayList<T> implements DataSourceObservable, Parcelable {

    /**
     * Receives the changes of a DataSourceArrayList. "ToRemove" calls come before the items go, so
     * they can still be read; all others come after the change.
     */
    public interface Callback {
        /** The whole content changed. */
        void onListChanged(List list);

        /**
         * index is where the new item now sits; for add(T) it is the last position, size() - 1
         * after the append.
         */
        void onItemAdded(List list, int index);

        /** Items from fromIndex up to, but not including, toIndex were added. */
        void onItemRangeAdded(List list, int fromIndex, int toIndex);

        void onItemChanged(List list, int index);

        void onItemToRemove(List list, int index);

        /** Items from fromIndex to toIndex, both included, are about to be removed. */
        void onItemRangeToRemove(List list, int fromIndex, int toIndex);

        /**
         * index is where the removed item was; each item that followed it has moved down by one.
         */
        void onItemRemoved(List list, int index);

        /** Items from fromIndex to toIndex, both included, were removed. */
        void onItemRangeRemoved(List list, int fromIndex, int toIndex);
    }

    /**
     * An item that knows its neighbours in the list. The list sets them after every change.
     */
    public interface ListNode extends ListNeighbours {
    }

    /**
     * Every mutating method walks this set after its change, and removals walk it before the
     * change too.
     */
    private final WeakCallSet<Callback> callbacks = new WeakCallSet<>();

    public DataSourceArrayList() {
        super();
    }

    /**
     * The flag is kept for its callers and changes nothing; bit 1 of the mask marks the initial
     * capacity as omitted.
     */
    public DataSourceArrayList(int initialCapacity, boolean flag, int mask) {
        // With the lowest mask bit set the given capacity is replaced by 10: (50, mask 1) gives
        // capacity 10, (50, mask 0) gives 50.
        super((mask & 1) != 0 ? 10 : initialCapacity);
    }

    public DataSourceArrayList(boolean flag, int mask) {
        super();
    }

    public DataSourceArrayList(Collection<? extends T> c, boolean flag, int mask) {
        super(c);
    }

    /**
     * Subclasses are not set up yet here, so the items go in without passing through add.
     */
    public DataSourceArrayList(Parcel parcel) {
        super();
        // Items read here are not linked as ListNodes; their neighbours are set on the next
        // change.
        int size = parcel.readInt();
        for (int i = 0; i < size; i++) {
            super.add((T) parcel.readValue(getClass().getClassLoader()));
        }
    }

    /**
     * Reads a list written by writeToParcel or Parcel.writeList. A negative size (a null list)
     * gives an empty list.
     */
    public static <T> DataSourceArrayList<T> readList(Parcel parcel, ClassLoader loader) {
        DataSourceArrayList<T> list = new DataSourceArrayList<>();
        int size = parcel.readInt();
        // Each item goes through add, but no callback is registered yet, so only linkNodes runs
        // for it.
        for (int i = 0; i < size; i++) {
            list.add((T) parcel.readValue(loader));
        }
        return list;
    }

    @Override
    public void addCallback(Callback callback) {
        callbacks.add(callback, false);
    }

    @Override
    public void removeCallback(Callback callback) {
        callbacks.remove(callback, false);
    }

    /**
     * Replaces the whole content; the callbacks hear of it once.
     */
    public void setAll(List<? extends T> list) {
        // Calling super skips this class's add and remove overrides, so no per-item callbacks fire
        // and only the single notice below does.
        super.clear();
        super.addAll(list);
        notifyListChanged();
    }

    protected void notifyListChanged() {
        // Nodes are linked before the callbacks run, so the callbacks read up-to-date neighbours.
        linkNodes();
        for (Callback callback : callbacks) {
            callback.onListChanged(this);
        }
    }

    /**
     * Points each ListNode item at the items before and after it.
     */
    private void linkNodes() {
        // The first node gets a null previous and the last keeps the null next set on it. The walk
        // stops at the first item that is not a ListNode, so only the leading run of nodes is
        // linked, and a list that starts with another type links nothing.
        ListNode previous = null;
        for (int i = 0; i < super.size(); i++) {
            Object item = super.get(i);
            if (!(item instanceof ListNode)) {
                return;
            }
            ListNode node = (ListNode) item;
            node.setPrevious(previous);
            node.setNext(null);
            if (previous != null) {
                previous.setNext(node);
            }
            previous = node;
        }
    }

    @Override
    public boolean add(T item) {
        boolean added = super.add(item);
        linkNodes();
        int index = size() - 1;
        for (Callback callback : callbacks) {
            callback.onItemAdded(this, index);
        }
        return added;
    }

    @Override
    public void add(int index, T item) {
        super.add(index, item);
        linkNodes();
        for (Callback callback : callbacks) {
            callback.onItemAdded(this, index);
        }
    }

    @Override
    public boolean addAll(Collection<? extends T> items) {
        // Appends at size(), so adding 3 items to a list of 5 reports the range 5 to 8.
        return addAll(size(), items);
    }

    @Override
    public boolean addAll(int index, Collection<? extends T> items) {
        // An empty collection makes super return false, so nothing is linked or reported.
        boolean added = super.addAll(index, items);
        if (added) {
            linkNodes();
            for (Callback callback : callbacks) {
                // The end here is exclusive, unlike the inclusive end of the range removal
                // callbacks.
                callback.onItemRangeAdded(this, index, index + items.size());
            }
        }
        return added;
    }

    @Override
    public T set(int index, T item) {
        T previous = super.set(index, item);
        linkNodes();
        for (Callback callback : callbacks) {
            callback.onItemChanged(this, index);
        }
        return previous;
    }

    @Override
    public T remove(int index) {
        for (Callback callback : callbacks) {
            callback.onItemToRemove(this, index);
        }
        T removed = super.remove(index);
        linkNodes();
        for (Callback callback : callbacks) {
            callback.onItemRemoved(this, index);
        }
        return removed;
    }

    @Override
    public boolean remove(Object item) {
        // Only the first element equal to item is removed, and through remove(int), so both
        // removal callbacks fire.
        int index = indexOf(item);
        if (index < 0) {
            return false;
        }
        remove(index);
        return true;
    }

    @Override
    protected void removeRange(int fromIndex, int toIndex) {
        // An empty range returns before any callback, so clearing an empty list reports nothing.
        if (fromIndex >= toIndex) {
            return;
        }
        for (Callback callback : callbacks) {
            // The range callbacks take an inclusive end, hence toIndex - 1: removeRange(2, 5)
            // reports 2 to 4.
            callback.onItemRangeToRemove(this, fromIndex, toIndex - 1);
        }
        super.removeRange(fromIndex, toIndex);
        linkNodes();
        for (Callback callback : callbacks) {
            callback.onItemRangeRemoved(this, fromIndex, toIndex - 1);
        }
    }

    @Override
    public void clear() {
        // Going through removeRange rather than ArrayList.clear makes the range callbacks fire.
        removeRange(0, size());
    }

    @Override
    public boolean removeAll(Collection<?> items) {
        boolean changed = super.removeAll(items);
        // Nothing is reported when no item was removed.
        if (changed) {
            notifyListChanged();
        }
        return changed;
    }

    @Override
    public boolean retainAll(Collection<?> items) {
        boolean changed = super.retainAll(items);
        if (changed) {
            notifyListChanged();
        }
        return changed;
    }

    @Override
    public boolean removeIf(Predicate<? super T> filter) {
        boolean changed = super.removeIf(filter);
        if (changed) {
            notifyListChanged();
        }
        return changed;
    }

    @Override
    public void replaceAll(UnaryOperator<T> operator) {
        super.replaceAll(operator);
        // Reported even when the list is empty or no item changed; sort below does the same.
        notifyListChanged();
    }

    @Override
    public void sort(Comparator<? super T> comparator) {
        super.sort(comparator);
        notifyListChanged();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each item must be of a type Parcel.writeValue supports, or writing fails.
        dest.writeInt(size());
        for (T item : this) {
            dest.writeValue(item);
        }
    }

    public static final Parcelable.Creator<DataSourceArrayList> CREATOR = new Parcelable.Creator<DataSourceArrayList>() {
        @Override
        public DataSourceArrayList createFromParcel(Parcel source) {
            return new DataSourceArrayList(source);
        }

        @Override
        public DataSourceArrayList[] newArray(int size) {
            return new DataSourceArrayList[size];
        }
    };
}
