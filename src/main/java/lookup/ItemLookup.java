package lookup;

import java.util.Iterator;
import java.util.LinkedHashMap;

import asset.AssetItem;

/**
 * The assets of one type by id, in the order they were added. An asset added under an id that is
 * already taken replaces the earlier one in its place. A versioned asset is found by its id and by
 * its versioned id.
 */
public class ItemLookup<T extends AssetItem> implements Iterable<T> {

    public final Class<T> itemType;
    private final LinkedHashMap<String, T> items = new LinkedHashMap<>();

    public ItemLookup(Class<T> itemType) {
        this.itemType = itemType;
    }

    public void add(T item) {
        items.put(item.id, item);
    }

    /**
     * The asset with the id or the versioned id, or null.
     */
    public T find(String id) {
        T item = items.get(id);
        if (item == null && id != null) {
            for (T candidate : items.values()) {
                if (id.equals(candidate.getVersionedId())) {
                    return candidate;
                }
            }
        }
        return item;
    }

    public int size() {
        return items.size();
    }

    @Override
    public Iterator<T> iterator() {
        return items.values().iterator();
    }
}
