package app.crop.items;

import java.util.Set;

/**
 * Tracks selected entries by string id and selects one by id.
 */
public interface SelectionSource<ITEM> {

    Set<String> getIds();

    void select(String id);
}
