/*
 * Collects callbacks without duplicates under one ReentrantLock and hands out iterators over a
 * snapshot.
 */
package ly.img.android.pesdk.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A thread-safe list of callbacks; iteration runs over a copy, so callbacks may add or remove
 * others while being called.
 */
public class ObservableCallbacks<T> implements Iterable<T> {
    public final ReentrantLock lock = new ReentrantLock();
    public final List<T> callbacks = new ArrayList<>();

    public void add(T callback) {
        lock.lock();
        try {
            // contains uses equals, so an equal callback added twice is kept once.
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public Iterator<T> iterator() {
        lock.lock();
        try {
            // The copy is taken under the lock, so adds during an iteration neither appear in it
            // nor throw ConcurrentModificationException.
            return new ArrayList<>(callbacks).iterator();
        } finally {
            lock.unlock();
        }
    }
}
