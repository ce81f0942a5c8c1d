/*
 * Keeps callbacks through weak references so that registering does not keep them alive, and drops
 * entries whose referent is gone whenever the list is walked under the lock. Each thread keeps a
 * stack of snapshots, so nested readLock and readUnlock pairs on one thread each read their own
 * copy, and get reads the newest.
 */
package ly.img.android.pesdk.utils;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A set of weakly held callbacks. Readers take a snapshot of the live entries with readLock, walk
 * it with get and drop it with readUnlock; the set may change meanwhile.
 */
public class WeakCallSet<T> implements Iterable<T> {
    /**
     * Fair, so waiting threads get it in arrival order; public so callers can hold it across
     * several add or remove calls passed locked = true.
     */
    public final ReentrantLock lock = new ReentrantLock(true);
    private final ArrayList<WeakReference<T>> items = new ArrayList<>();
    private final ThreadLocal<ArrayDeque<ArrayList<T>>> snapshots = new ThreadLocal<>();

    /**
     * @param locked true when the caller already holds {@link #lock}.
     */
    public void add(T item, boolean locked) {
        if (!locked) {
            lock.lock();
        }
        try {
            // Compared by identity, so adding the same object twice keeps one entry.
            if (indexOf(item) < 0) {
                items.add(new WeakReference<>(item));
            }
        } finally {
            if (!locked) {
                lock.unlock();
            }
        }
    }

    public boolean remove(T item, boolean locked) {
        if (!locked) {
            lock.lock();
        }
        try {
            int index = indexOf(item);
            if (index >= 0) {
                items.remove(index);
            }
            return index >= 0;
        } finally {
            if (!locked) {
                lock.unlock();
            }
        }
    }

    private int indexOf(T item) {
        // Walks backward so removing a cleared entry does not shift the indices still to visit.
        for (int i = items.size() - 1; i >= 0; i--) {
            T value = items.get(i).get();
            if (value == null) {
                items.remove(i);
            } else if (value == item) {
                return i;
            }
        }
        return -1;
    }

    private ArrayList<T> liveItems() {
        ArrayList<T> live = new ArrayList<>();
        lock.lock();
        try {
            for (int i = items.size() - 1; i >= 0; i--) {
                if (items.get(i).get() == null) {
                    items.remove(i);
                }
            }
            // A referent can be collected between the two loops, hence the second null check.
            for (WeakReference<T> reference : items) {
                T value = reference.get();
                if (value != null) {
                    live.add(value);
                }
            }
        } finally {
            lock.unlock();
        }
        return live;
    }

    /**
     * Takes a snapshot of the live entries for this thread. Returns false, and takes nothing, when
     * the set is empty; otherwise readUnlock must follow.
     */
    public boolean readLock() {
        ArrayList<T> live = liveItems();
        if (live.isEmpty()) {
            return false;
        }
        ArrayDeque<ArrayList<T>> stack = snapshots.get();
        if (stack == null) {
            stack = new ArrayDeque<>();
            snapshots.set(stack);
        }
        stack.push(live);
        return true;
    }

    /**
     * The entry at index in this thread's snapshot, null past its end.
     */
    public T get(int index) {
        ArrayDeque<ArrayList<T>> stack = snapshots.get();
        ArrayList<T> live = stack == null ? null : stack.peek();
        // Past the end gives null, so a reader can call get(0), get(1) and so on until null; a
        // snapshot of 2 gives null at get(2).
        return live != null && index < live.size() ? live.get(index) : null;
    }

    public void readUnlock() {
        ArrayDeque<ArrayList<T>> stack = snapshots.get();
        if (stack != null) {
            // poll on an empty stack returns null, so an extra call does nothing.
            stack.poll();
        }
    }

    @Override
    public Iterator<T> iterator() {
        // Iterates a fresh copy, so add or remove during the loop does not affect it.
        return liveItems().iterator();
    }
}
