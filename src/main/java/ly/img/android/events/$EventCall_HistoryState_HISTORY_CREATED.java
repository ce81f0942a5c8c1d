/*
 * Delivers one event to every item in an EventStore through two single-method interfaces the store
 * must implement: onStateChanged calls L0 and onStateExit calls S, each walking items from index 0
 * under the store's read lock. onStateEnter does nothing.
 */
package ly.img.android.events;

import app.lazylist.EventStore;
import app.lazylist.StateListener;

import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * One shared instance is registered under "HistoryState.HISTORY_CREATED" when this class initializes; the
 * event registry loads this class by that name.
 */
public class $EventCall_HistoryState_HISTORY_CREATED implements StateListener {
    static {
        ImglyEventDispatcher.eventCalls.put("HistoryState.HISTORY_CREATED", new $EventCall_HistoryState_HISTORY_CREATED());
    }

    /**
     * onStateExit casts the store to this type; a store without it throws ClassCastException
     * inside the try, which unlocks and rethrows.
     */
    public interface MainThread<T> {
        void S(T any, boolean pushed);
    }

    /**
     * onStateChanged's target, receiving one item and the pushed flag per call.
     */
    public interface Synchrony<T> {
        void L0(T any, boolean pushed);
    }

    @Override
    public void onStateChanged(EventStore eventStore, boolean pushed) {
        // Hands each stored item to L0, on the thread that sends the event.
        if (eventStore.readLock()) {
            int index = 0;
            while (true) {
                try {
                    // With items X, Y, Z the calls are L0(X), L0(Y), L0(Z), then get(3) returns
                    // null and the walk ends.
                    final Object any = eventStore.get(index);
                    if (any != null) {
                        ((Synchrony) eventStore).L0(any, pushed);
                        index++;
                        continue;
                    }
                } catch (Throwable e) {
                    // Unlock before rethrowing so a failing receiver never leaves the store
                    // read-locked.
                    eventStore.readUnlock();
                    throw e;
                }
                // Only reached on a null from get; a false readLock skips both locking and
                // unlocking.
                eventStore.readUnlock();
                return;
            }
        }
    }

    @Override
    public void onStateExit(EventStore eventStore, boolean pushed) {
        // Hands each stored item to S, on the main thread.
        if (eventStore.readLock()) {
            // Walks the items in index order from 0, like onStateChanged, but hands them to S.
            int index = 0;
            while (true) {
                try {
                    final Object any = eventStore.get(index);
                    if (any != null) {
                        ((MainThread) eventStore).S(any, pushed);
                        index++;
                        continue;
                    }
                } catch (Throwable e) {
                    // Unlock before rethrowing so a failing receiver never leaves the store
                    // read-locked.
                    eventStore.readUnlock();
                    // Items after the throwing receiver are not handed this event.
                    throw e;
                }
                eventStore.readUnlock();
                return;
            }
        }
    }

    @Override
    public void onStateEnter(EventStore eventStore, boolean pushed) {
        // No accessor takes this event on the worker thread.
    }
}
