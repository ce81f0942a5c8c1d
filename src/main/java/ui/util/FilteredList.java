/*
 * Keeps a named list in step with a separate source list, holding only the source items the filter
 * accepts, in the source's order. The source's change callbacks route to insertFromSource, remove
 * or a full syncWithSource. A removal must be reported while the item is still in source, since
 * each handler reads it by index. A filter that is set must be a FrameFilterPredicate, because
 * every check casts to it.
 */
package ui.util;

import java.util.List;

import app.crop.items.KeyedItem;
import app.dallebex.FrameFilterPredicate;

import ly.img.android.pesdk.utils.DataSourceArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class FilteredList<T extends KeyedItem> extends NamedList<T> implements DataSourceArrayList.Callback {

  public interface Filter<T> {

  }

  public Filter<T> filter;
  public DataSourceArrayList<T> source = new DataSourceArrayList<>(false, 1);

  public final void insertFromSource(int indexFromSource) {
    Object fromSource = source.get(indexFromSource);
    // Walks back from the item just before this one to find the nearest earlier source item
    // already shown, and inserts after it; if none is found, it inserts at the front. Example:
    // source [A, B, C], list [A, C], index 1: A is found at 0, so B goes to 1, giving [A, B, C].
    int i = indexFromSource - 1;
    if (i >= 0) {
      while (true) {
        int index = indexOf((T)source.get(i));
        if (index > -1) {
          insertItem(index + 1, (T)fromSource);
          return;
        }
        if (i == 0) {
          break;
        }
        i--;
      }
    }
    insertItem(0, (T)fromSource);
  }

  public final void syncWithSource() {
    int size = source.size();
    for (int index = 0; index < size; index++) {

      Object object = source.get(index);
      Object itemFromSource = (KeyedItem)object;
      boolean hasIt = contains((T)itemFromSource);
      boolean need;
      if (filter != null) {
        Filter<T> predicate = filter;
        Intrinsics.checkNotNull(filter);
        need = ((FrameFilterPredicate) predicate).accept(itemFromSource);
      } else {
        need = true;
      }

      if (need && !hasIt) {
        insertFromSource(index);
      } else if (!need && hasIt) {
        remove(itemFromSource);
      }
    }
    removeMissing();
  }

  public final void removeMissing() {
    int size = size();
    // The size is read once, so after removals the last indices run past the end; get then throws,
    // and the empty handler ends the checks for those indices.
    for (int i = 0; i < size; i++) {
      try {
        if (!source.contains((T)get(i))) {
          remove(i);
          i--;
        }
      } catch (Exception e) { }

    }
  }

  @Override
  public void onItemRangeAdded(List list, int indexFrom, int toIndex) {
    // The end index is exclusive here, unlike onItemRangeToRemove, whose end index is included.
    while (indexFrom < toIndex) {
      onItemAdded(list, indexFrom);
      indexFrom++;
    }
  }

  @Override
  public void onItemChanged(List list, int index) {
    removeMissing();
    Filter<T> predicate = filter;
    Object t = source.get(index);
    boolean filterResult = predicate == null || ((FrameFilterPredicate) predicate).accept(t);
    boolean contains = contains((T) t);
    if (filterResult && !contains) {
      insertFromSource(index);
    } else if (!filterResult && contains) {
      remove(t);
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
    Object t = source.get(index);
    if (filter != null) {
      if (!((FrameFilterPredicate) filter).accept(t)) {
        remove(t);
        return;
      }
    }
    insertFromSource(index);
  }

  @Override
  public void onItemRangeToRemove(List list, int indexFrom, int indexTo) {
    if (indexFrom > indexTo) {
      return;
    }
    while (true) {
      remove(source.get(indexFrom));
      if (indexFrom == indexTo) {
        break;
      } else {
        indexFrom++;
      }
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
