/*
 * Delivers VideoCompositionSettings.VIDEO_LIST_CHANGED on all three hooks, each with its own
 * callback. onStateChanged calls k0 through Synchrony, onStateExit calls A0 through MainThread,
 * and onStateEnter calls k through WorkerThread. The shared instance is registered with the
 * dispatcher when the class loads. The three loops do not depend on each other. Each runs only
 * when readLock returns true, walks the items from index 0 until get returns null, and releases
 * the lock once. The store must implement whichever interface the called hook casts it to.
 */
package ly.img.android.events;

import app.lazylist.EventStore;
import app.lazylist.StateListener;

import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * One shared instance is registered under "VideoCompositionSettings.VIDEO_LIST_CHANGED" when this class initializes; the
 * event registry loads this class by that name.
 */
public class $EventCall_VideoCompositionSettings_VIDEO_LIST_CHANGED implements StateListener {
    static {
        ImglyEventDispatcher.eventCalls.put("VideoCompositionSettings.VIDEO_LIST_CHANGED", new $EventCall_VideoCompositionSettings_VIDEO_LIST_CHANGED());
    }

    /**
     * Used only by onStateExit, which casts the store to this type before calling A0 for each
     * item.
     */
    public interface MainThread<T> {
        void A0(T any, boolean pushed);
    }

    /**
     * Used only by onStateEnter. A store lacking this interface makes that hook throw
     * ClassCastException after locking, and the catch unlocks and rethrows it.
     */
    public interface WorkerThread<T> {
        void k(T any, boolean pushed);
    }

    /**
     * Used only by onStateChanged. The raw cast means any stored Object reaches k0, whatever T is.
     */
    public interface Synchrony<T> {
        void k0(T any, boolean pushed);
    }

    @Override
    public void onStateChanged(EventStore eventStore, boolean pushed) {
        // Hands each stored item to k0, on the thread that sends the event.
        if (eventStore.readLock()) {
            int index = 0;
            while (true) {
                try {
                    final Object any = eventStore.get(index);
                    // A null ends the walk. For example, items at 0 and 1 give two k0 calls, then
                    // get(2) returns null and the lock is released.
                    if (any != null) {
                        ((Synchrony) eventStore).k0(any, pushed);
                        index++;
                        continue;
                    }
                } catch (Throwable e) {
                    // Unlock before rethrowing so a failing receiver never leaves the store
                    // read-locked.
                    eventStore.readUnlock();
                    throw e;
                }
                eventStore.readUnlock();
                return;
            }
        }
    }

    @Override
    public void onStateExit(EventStore eventStore, boolean pushed) {
        // Hands each stored item to A0, on the main thread.
        if (eventStore.readLock()) {
            int index = 0;
            while (true) {
                try {
                    final Object any = eventStore.get(index);
                    // Same stopping rule as the other hooks. If A0 throws, the remaining items are
                    // skipped, but the lock is still released.
                    if (any != null) {
                        ((MainThread) eventStore).A0(any, pushed);
                        index++;
                        continue;
                    }
                } catch (Throwable e) {
                    // Unlock before rethrowing so a failing receiver never leaves the store
                    // read-locked.
                    eventStore.readUnlock();
                    throw e;
                }
                eventStore.readUnlock();
                return;
            }
        }
    }

    @Override
    public void onStateEnter(EventStore eventStore, boolean pushed) {
        // Hands each stored item to k, on the worker thread.
        if (eventStore.readLock()) {
            int index = 0;
            while (true) {
                try {
                    final Object any = eventStore.get(index);
                    // Walks the same store from index 0 again, independently of the other hooks. A
                    // null entry stops it.
                    if (any != null) {
                        ((WorkerThread) eventStore).k(any, pushed);
                        index++;
                        continue;
                    }
                } catch (Throwable e) {
                    // Unlock before rethrowing so a failing receiver never leaves the store
                    // read-locked.
                    eventStore.readUnlock();
                    throw e;
                }
                eventStore.readUnlock();
                return;
            }
        }
    }
}
