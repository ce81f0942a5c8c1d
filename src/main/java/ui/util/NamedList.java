/*
 * Extends the data-source list with byName, an index from names to items that every add, set,
 * remove and clear path keeps in step with the list contents. Ordinary items are indexed under
 * their key, selection sources under each of their ids, and folders not at all. findByName can
 * also search one level into each folder's own list. The name index travels through parcels
 * alongside the list, while readFromParcel reads a plain count-and-values format and rebuilds
 * names by adding each item.
 */
package ui.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.crop.items.FolderItem;
import app.crop.items.KeyedItem;
import app.crop.items.SelectionSource;

import ly.img.android.pesdk.utils.DataSourceArrayList;

import kotlin.jvm.internal.Intrinsics;

public class NamedList<TYPE extends KeyedItem> extends DataSourceArrayList {

  public final HashMap<String, TYPE> byName = new HashMap<>();

  /**
   * A negative count is rejected; each value read is added through add, which registers its name.
   */
  public static final <T extends KeyedItem> NamedList<T> readFromParcel(Parcel parcel,
                                                                        ClassLoader loader) {
    Intrinsics.checkNotNullParameter(parcel, "parcel");
    int len = parcel.readInt();
    if (len < 0) {
      throw new RuntimeException("Is required to be not null");
    }
    NamedList<T> list = new NamedList<>(len);
    while (len > 0) {
      Object obj = parcel.readValue(loader);
      KeyedItem keyedItem = (KeyedItem)obj;
      list.add((T)keyedItem);
      len--;
    }
    return list;
  }

  public final TYPE findByName(String itemName, boolean includeSubItems) {
    TYPE findBy = (TYPE)byName.get(itemName);
    // On a miss, each folder's own list is searched by map lookup only, because findByNameOf with
    // mask 2 turns includeSubItems off. The search therefore goes one level deep and returns the
    // first folder hit in list order.
    if (findBy == null && includeSubItems) {
      Iterator iterator = iterator();
      while (iterator.hasNext()) {
        Object next = iterator.next();
        KeyedItem keyedItem = (KeyedItem)next;
        if (keyedItem instanceof FolderItem) {
          KeyedItem subItem = findByNameOf(((FolderItem)keyedItem).items, itemName, false, 2, null);
          if (subItem != null) {
            findBy = (TYPE)subItem;
            break;
          }
        }
      }
    }
    return findBy;
  }

  public NamedList(int initialCapacity) {
    super(initialCapacity, false, 2);
  }

  public NamedList() {
    super(false, 1);
  }

  public NamedList(Collection c) {
    super(c, false, 2);
    Intrinsics.checkNotNullParameter(c, "c");
    // The items came in through the superclass, before byName existed.
    for (Object item : c) {
      registerName((TYPE) item);
    }
  }

  public NamedList(Parcel parcel) {
    super(parcel);
    int mapSize = parcel.readInt();
    int i = 0;
    while (i < mapSize) {
      int i2 = i + 1;
      String key = parcel.readString();
      Class c = (Class) parcel.readSerializable();
      // A null class marks an entry written for a null item; no value follows it in the parcel, so
      // the entry is skipped.
      if (c != null) {
        byName.put(key, (TYPE)parcel.readValue(c.getClassLoader()));
      }
      i = i2;
    }
  }

  public static KeyedItem findByNameOf(NamedList list, String str, boolean includeSubItems, int mask, Object obj) {
    // Bit 2 of mask forces includeSubItems to false; obj is not used.
    if ((mask & 2) != 0) {
      includeSubItems = false;
    }
    return list.findByName(str, includeSubItems);
  }

  public final TYPE getByName(String key) {
    return (TYPE) findByNameOf(this, key, false, 2, null);
  }

  public final void registerName(TYPE item) {
    // Folders get no name of their own; their contents are reached only through findByName's
    // folder search.
    if (item instanceof FolderItem) {
      return;
    }
    if (item instanceof SelectionSource) {
      for (final String id : (Set<String>) ((SelectionSource)item).getIds()) {
        // The first item to claim a name keeps it, and a later item with the same id or key is not
        // indexed. Example: adding A, then B, both keyed x, leaves byName x pointing to A.
        if (!byName.containsKey(id)) {
          HashMap<String, TYPE> hashMap = byName;
          hashMap.put(id, item);
        }
      }
    } else {
      if (!byName.containsKey((item != null ? item.getKey() : null))) {
        HashMap<String, TYPE> map = byName;
        final String key = item != null ? item.getKey() : null;
        map.put(key, item);
      }
    }
  }

  public boolean removeItem(TYPE element) {
    // A null element fails here, before anything is unregistered or removed.
    Intrinsics.checkNotNull(element);
    unregisterName(element);
    return super.remove(element);
  }

  /**
   * Drops the names that registerName gave the element: each id of a selection source, else its
   * key.
   */
  private void unregisterName(KeyedItem element) {
    HashMap<String, TYPE> hashMap = byName;
    if (element instanceof SelectionSource) {
      for (final String id : (Set<String>) ((SelectionSource)element).getIds()) {
        if (hashMap.get(id) == element) {
          hashMap.remove(id);
        }
      }
    } else {
      final String str = element != null ? element.getKey() : null;
      hashMap.remove(str);
    }
  }

  public TYPE set(int index, TYPE item) {
    KeyedItem previous = (KeyedItem)super.set(index, item);
    // The old name is dropped before the new one is added. Since registerName skips taken names,
    // the reverse order would leave a replacement with the same key unindexed and then delete its
    // entry.
    unregisterName(previous);
    registerName(item);
    return (TYPE)previous;
  }

  public void add(int index, Object obj) {
    KeyedItem keyedItem = (KeyedItem)obj;
    registerName((TYPE)keyedItem);
    super.add(index, keyedItem);
  }

  public boolean add(Object obj) {
    return add((TYPE)(KeyedItem)obj);
  }

  public boolean addAll(int index, Collection elements) {
    Intrinsics.checkNotNullParameter(elements, "elements");
    boolean added = super.addAll(index, elements);
    for (final KeyedItem keyedItem : (Collection<KeyedItem>) elements) {
      registerName((TYPE)keyedItem);
    }
    return added;
  }

  public boolean addAll(Collection elements) {
    Intrinsics.checkNotNullParameter(elements, "elements");
    boolean added = super.addAll(elements);
    for (final KeyedItem keyedItem : (Collection<KeyedItem>) elements) {
      registerName((TYPE)keyedItem);
    }
    return added;
  }

  public void clear() {
    byName.clear();
    super.clear();
  }

  public final boolean contains(Object key) {
    boolean contains;
    // Anything that is neither null nor a KeyedItem answers false without asking the superclass;
    // indexOf and lastIndexOf below answer -1 the same way.
    if (key == null || key instanceof KeyedItem) {
      contains = super.contains(((KeyedItem)key));
    } else {
      contains = false;
    }
    return contains;
  }

  public final int indexOf(Object obj) {
    int filter;
    if (obj == null || obj instanceof KeyedItem) {
      filter = super.indexOf(((KeyedItem)obj));
    } else {
      filter = -1;
    }
    return filter;
  }

  public final int lastIndexOf(Object obj) {
    int filter;
    if (obj == null || obj instanceof KeyedItem) {
      filter = super.lastIndexOf(((KeyedItem)obj));
    } else {
      filter = -1;
    }
    return filter;
  }

  public final boolean remove(Object obj) {
    boolean filter;
    if (obj == null || obj instanceof KeyedItem) {
      filter = removeItem((TYPE)(KeyedItem)obj);
    } else {
      filter = false;
    }
    return filter;
  }

  public Object remove(int index) {
    KeyedItem removed = (KeyedItem)super.remove(index);
    unregisterName(removed);
    return removed;
  }

  public boolean removeAll(Collection elements) {
    Intrinsics.checkNotNullParameter(elements, "elements");
    boolean removed = super.removeAll(elements);
    // Names are dropped for every KeyedItem in the argument, whether or not the list held it.
    for (final Object obj : elements) {
      if (obj instanceof KeyedItem) {
        unregisterName((KeyedItem)obj);
      }
    }
    return removed;
  }

  public void removeRange(int fromIndex, int toIndex) {
    int i = fromIndex;
    // Names are dropped while the doomed items can still be read by index; after the superclass
    // removal, these indices would hold the items that follow.
    for (int i2 = i; i2 < toIndex; i2++) {
      KeyedItem item = (KeyedItem)get(i2);
      unregisterName(item);
    }
    super.removeRange(i, toIndex);
  }

  public Object set(int index, Object element) {
    return set(index, (TYPE)(KeyedItem)element);
  }

  public void setAll(List list) {
    Intrinsics.checkNotNullParameter(list, "list");
    super.setAll(list);
    // The map is rebuilt from the new contents, so the names of replaced items do not linger.
    byName.clear();
    Iterator iterator = iterator();
    while (iterator.hasNext()) {
      Object next = iterator.next();
      TYPE item = (TYPE)next;
      registerName(item);
    }
  }

  public void insertItem(int position, TYPE item) {
    // Registers the item, then inserts it at the position through the superclass add; FilteredList
    // inserts through this to keep source order.
    registerName(item);
    super.add(position, item);
  }

  public void writeToParcel(Parcel dest, int flags) {
    Intrinsics.checkNotNullParameter(dest, "dest");
    super.writeToParcel(dest, flags);

    // After the list data come the map entries: the count, then for each entry its key, the item's
    // class and the item. A null item gets a null class alone. The Parcel constructor reads the
    // same layout back.
    int mapSize = byName.size();
    dest.writeInt(mapSize);

    for (Map.Entry<String, TYPE> entry : byName.entrySet()) {
      String key = entry.getKey();
      KeyedItem keyedItem = entry.getValue();
      dest.writeString(key);
      if (keyedItem != null) {
        dest.writeSerializable(keyedItem.getClass());
        dest.writeValue(keyedItem);
      } else {
        dest.writeSerializable(null);
      }
    }
  }

  public boolean add(TYPE item) {
    registerName(item);
    return super.add(item);
  }

  public static final Parcelable.Creator<NamedList<?>> CREATOR = new Parcelable.Creator<NamedList<?>>() {
    @Override
    public NamedList<?> createFromParcel(Parcel parcel) {
      Intrinsics.checkNotNullParameter(parcel, "parcel");
      return new NamedList<>(parcel);
    }

    @Override
    public NamedList<?>[] newArray(int size) {
      return new NamedList[size];
    }
  };
}
