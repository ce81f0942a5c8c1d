/*
 * Keeps the assets of one type in a LinkedHashMap keyed by id, so iteration follows first
 * insertion. Re-adding an id replaces the asset but keeps its position, because LinkedHashMap
 * keeps insertion order on re-insertion. find tries the id key first and only then scans every
 * asset's versioned id, which costs one pass over the map. Parcelling writes the item class and
 * then the assets in order, and CREATOR adds them back the same way.
 */
package lookup;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import asset.AssetItem;

/**
 * The assets of one type by id, in the order they were added. An asset added under an id that is
 * already taken replaces the earlier one in its place. A versioned asset is found by its id and by
 * its versioned id. AssetConfig keeps its lookups in a settings value, so a lookup is parcelled
 * with the settings list.
 */
public class ItemLookup<T extends AssetItem> implements Iterable<T>, Parcelable {

    /**
     * Written to the parcel so CREATOR knows which class loader reads the assets back.
     */
    public final Class<T> itemType;
    private final LinkedHashMap<String, T> items = new LinkedHashMap<>();

    public ItemLookup(Class<T> itemType) {
        this.itemType = itemType;
    }

    public void add(T item) {
        // Adding ids "a", "b" and then "a" again iterates as the new "a", then "b".
        items.put(item.id, item);
    }

    /**
     * The asset with the id or the versioned id, or null.
     */
    public T find(String id) {
        T item = items.get(id);
        // A null id skips the scan. A plain id match wins over a versioned id match, and among
        // versioned matches the first asset in order is returned.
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(itemType);
        // Copied into an ArrayList because writeList takes a List and the map's values are only a
        // Collection.
        dest.writeList(new ArrayList<>(items.values()));
    }

    public static final Creator<ItemLookup> CREATOR = new Creator<ItemLookup>() {
        @Override
        public ItemLookup createFromParcel(Parcel source) {
            // Reads in the order writeToParcel wrote: the class, then the asset list.
            Class<? extends AssetItem> type = (Class<? extends AssetItem>) source.readSerializable();
            ItemLookup lookup = new ItemLookup(type);
            for (Object item : source.readArrayList(type.getClassLoader())) {
                // add keys each asset by its id again, so order and replacement follow the same
                // rules as before parcelling.
                lookup.add((AssetItem) item);
            }
            return lookup;
        }

        @Override
        public ItemLookup[] newArray(int size) {
            return new ItemLookup[size];
        }
    };
}
