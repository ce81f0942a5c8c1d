/*
 * Mirrors the source list, keeping only items the filter's test accepts. Each item is placed after
 * the nearest earlier source item already held, so source order is kept. Source callbacks drive
 * it: adds and changes insert or drop single items, and list changes run a full syncWithSource.
 * Removals are handled in the to-remove callbacks, while the item can still be read from source.
 */
package ui.util;

import java.util.List;

import ly.img.android.pesdk.utils.DataSourceArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class SyncedFilterList<T> extends DataSourceArrayList<T> implements DataSourceArrayList.Callback {


  public interface Predicate2<T> {
    boolean test(T item);
  }

  public Predicate2<T> filter;
  public DataSourceArrayList<T> source = new DataSourceArrayList<>(false, 1);

  public SyncedFilterList() {
    super(false, 1);
  }

  public final void insertSorted(int indexFromSource) {
    T fromSource = source.get(indexFromSource);
    // Example: source [A, B, C] with this list holding [C]; inserting index 1 checks A, finds
    // nothing and puts B at 0, giving [B, C].
    for (int i = indexFromSource - 1; i >= 0; i--) {
      int idx = indexOf(source.get(i));
      if (idx > -1) {
        add(idx + 1, fromSource);
        return;
      }
    }
    add(0, fromSource);
  }

  public final void syncWithSource() {
    for (int i = 0, len = source.size(); i < len; ++i) {
      final T itemFromSource = source.get(i);
      boolean need;
      boolean hasIt = contains(itemFromSource);
      if (filter != null) {
        Intrinsics.checkNotNull(filter);
        need = filter.test(itemFromSource);
      } else {
        need = true;
      }
      if (need && !hasIt) {
        insertSorted(i);
      } else if (!need && hasIt) {
        remove(itemFromSource);
      }
    }
    // The loop only reconciles items present in source; this pass drops the items the source no
    // longer has.
    removeMissing();
  }

  public final void removeMissing() {
    for (int i = 0, size = size(); i < size; ++i) {
      try {
        // The size is captured once, so after a removal the last indices run past the end; get
        // then throws, and the handler ends those checks.
        if (!source.contains(get(i))) {
          remove(i);
          --i;
        }
      } catch (Exception ignore) {
      }
    }
  }

  @Override
  public void onItemRangeAdded(List list, int indexFrom, int toIndex) {
    for (int i = indexFrom; i < toIndex; ++i) {
      onItemAdded(list, i);
    }
  }

  @Override
  public void onItemChanged(List list, int index) {
    removeMissing();

    Predicate2<T> f = filter;
    T item = source.get(index);
    boolean need = f == null || f.test(item);
    boolean hasIt = contains(item);

    if (need && !hasIt) {
      insertSorted(index);
    } else if (!need && hasIt) {
      remove(item);
    }
  }

  @Override
  public void onItemRangeRemoved(List list, int toPosition, int count) {

  }

  @Override
  public void onItemRemoved(List list, int index) {

  }

  @Override
  public void onItemAdded(List list, int index) {
    T item = source.get(index);
    boolean need = filter == null || filter.test(item);
    if (need) {
      insertSorted(index);
    } else {
      remove(item);
    }
  }

  @Override
  public void onItemRangeToRemove(List list, int indexFrom, int indexTo) {
    if (indexFrom > indexTo) {
      return;
    }
    for (int i = indexFrom; i <= indexTo; ++i) {
      remove(source.get(i));
    }
  }

  @Override
  public void onListChanged(List list) {
    syncWithSource();
  }

  @Override
  public void onItemToRemove(List list, int index) {
    remove(source.get(index));
  }
}
