/*
 * Keeps an undo stack per history level: save snapshots the named settings into a SavePoint,
 * appends it after the current index and drops anything past it, while SavePoint.revert writes the
 * snapshots back through findState. levels creates lists on demand, and currentIndex holds each
 * level's position, with -1 meaning empty; clear resets it. save locks the level's list while it
 * compares, trims and appends, and notifies listeners only when a point was added.
 */
package ly.img.android.pesdk.backend.model.state;

import android.util.SparseArray;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.state.manager.ImglyState;
import ly.img.android.pesdk.backend.model.state.manager.Settings;

/**
 * The undo history. Each history level (a tool and the tools it opens) keeps a list of save
 * points and the index of the current one; undo and redo move that index and bring the settings
 * back to the save point there.
 */
public class HistoryState extends ImglyState {

    /**
     * The save point list of each level, made on first use.
     */
    public final SparseArray<SavePointList> levels = new SparseArray<SavePointList>() {
        // Synchronized so two threads asking for a new level at once share one list instead of
        // each creating its own.
        @Override
        public synchronized SavePointList get(int level) {
            SavePointList list = super.get(level);
            if (list == null) {
                list = new SavePointList(level);
                put(level, list);
            }
            return list;
        }
    };

    /**
     * The index of the current save point of each level; -1 while the level has none.
     */
    public final SparseIntArray currentIndex = new SparseIntArray();

    /**
     * The saved states of some settings classes at one point.
     */
    public class SavePoint {
        public final HashMap<Class<? extends Settings>, Settings.SaveState> states = new HashMap<>();

        /**
         * Brings each saved settings back to its state here.
         */
        public void revert() {
            // HashMap order: the settings are reverted in no fixed order.
            for (Map.Entry<Class<? extends Settings>, Settings.SaveState> entry : states.entrySet()) {
                ((Settings<?>) findState(entry.getKey())).revertState(entry.getValue());
            }
        }
    }

    public class SavePointList extends ArrayList<SavePoint> {
        public final int level;

        public SavePointList(int level) {
            this.level = level;
        }

        @Override
        public SavePoint get(int index) {
            // Out-of-range indices, including -1 for an empty level, give null instead of
            // throwing; save and current rely on this.
            return index >= 0 && index < size() ? super.get(index) : null;
        }

        @Override
        public void clear() {
            super.clear();
            // Keeps currentIndex in step with the emptied list, so current adds a fresh point.
            currentIndex.put(level, -1);
        }

        /**
         * The save point at the current index, added when the level has none yet.
         */
        public SavePoint current() {
            SavePoint savePoint = get(getCurrentIndex(level));
            if (savePoint == null) {
                savePoint = new SavePoint();
                add(savePoint);
                currentIndex.put(level, size() - 1);
            }
            return savePoint;
        }
    }

    public int getCurrentIndex(int level) {
        return currentIndex.get(level, -1);
    }

    /**
     * Saves the state of the settings classes as a new save point after the current one; the save
     * points that redo could reach are dropped. States equal to the current save point's add none.
     */
    public void save(int level, Class<? extends Settings>[] settingsClasses) {
        if (settingsClasses == null) {
            return;
        }
        SavePointList list = levels.get(level);
        SavePoint savePoint = new SavePoint();
        for (Class<? extends Settings> settingsClass : settingsClasses) {
            // The snapshots are taken before the list is locked.
            savePoint.states.put(settingsClass, ((Settings<?>) findState(settingsClass)).createSaveState());
        }
        synchronized (list) {
            int index = getCurrentIndex(level);
            // Nothing changed since the current save point: no new one.
            SavePoint current = list.get(index);
            // Skipped when every new entry already sits in the current point, even if the current
            // point holds more classes.
            if (current != null && current.states.entrySet().containsAll(savePoint.states.entrySet())) {
                return;
            }
            // Example: three points with index 1 after an undo: point 2 is removed and the new one
            // becomes index 2, so redo is no longer possible.
            while (list.size() > index + 1) {
                list.remove(list.size() - 1);
            }
            list.add(savePoint);
            currentIndex.put(level, list.size() - 1);
        }
        notifyStateChange("HistoryState.HISTORY_CREATED", false);
    }

    public boolean canUndo(int level) {
        // Index 0 is the first save point, which has nothing before it to go back to.
        return getCurrentIndex(level) > 0;
    }

    public boolean canRedo(int level) {
        // An empty level has index -1 and size 0, so -1 < -1 gives false.
        return getCurrentIndex(level) < levels.get(level).size() - 1;
    }
}
