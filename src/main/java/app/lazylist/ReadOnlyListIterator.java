/*
 * Walks a LazyMappedList by position as a ListIterator that can only read. next and previous both
 * read through list.get, and every mutating method throws UnsupportedOperationException. The
 * cursor starts at 0 and is a public field, so callers can move it.
 */
package app.lazylist;

import java.util.ListIterator;

import kotlin.jvm.internal.markers.KMappedMarker;

public final class ReadOnlyListIterator<WrapperType> implements ListIterator<WrapperType>, KMappedMarker {
    public final LazyMappedList list;
    /**
     * The cursor sits between elements: next reads at index and then advances, and previous steps
     * back and then reads. No bound check happens before list.get.
     */
    public int index;

    @Override
    public boolean hasNext() {
        return this.list.size() > index;
    }

    @Override
    public WrapperType next() {
        return (WrapperType) list.get(index++);
    }

    @Override
    public int nextIndex() {
        return index;
    }

    @Override
    public int previousIndex() {
        return index - 1;
    }

    @Override
    public boolean hasPrevious() {
        return index > 0;
    }

    @Override
    public WrapperType previous() {
        return (WrapperType) list.get(--index);
    }

    public ReadOnlyListIterator(LazyMappedList list) {
        this.list = list;
    }



    //region unsupported
    @Override
    public void set(WrapperType element) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public void add(WrapperType element) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
    //endregion
}
