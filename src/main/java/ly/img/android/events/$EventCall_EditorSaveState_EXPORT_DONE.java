/*
 * Delivers the "EditorSaveState.EXPORT_DONE" event to the EventStore it is given, through two
 * callbacks. onStateChanged casts the store to Synchrony and calls p for each item. onStateEnter
 * casts it to WorkerThread and calls P. The pushed flag is passed along unchanged, and the
 * main-thread callback delivers nothing.
 */
package ly.img.android.events;

import app.lazylist.EventStore;
import app.lazylist.StateListener;

import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * One shared instance is registered under "EditorSaveState.EXPORT_DONE" when this class initializes; the
 * event registry loads this class by that name.
 */
public class $EventCall_EditorSaveState_EXPORT_DONE implements StateListener {
    static {
        // Runs once when the class loads; the class has no fields, so one instance serves every
        // store.
        ImglyEventDispatcher.eventCalls.put("EditorSaveState.EXPORT_DONE", new $EventCall_EditorSaveState_EXPORT_DONE());
    }

    public interface WorkerThread<T> {
        /**
         * Taken on the worker-thread path; a store without this interface makes the cast throw,
         * and the catch then unlocks and rethrows.
         */
        void P(T any, boolean pushed);
    }

    public interface Synchrony<T> {
        /**
         * Taken on the sending-thread path, with the same cast rule as the interface above.
         */
        void p(T any, boolean pushed);
    }

    @Override
    public void onStateChanged(EventStore eventStore, boolean pushed) {
        // Hands each stored item to p, on the thread that sends the event.
        if (eventStore.readLock()) {
            // Reads items from index 0 until get returns null. With items at 0 and 1 and null at
            // 2, p runs twice and then the lock is released. A null stops the walk even if later
            // items exist.
            int index = 0;
            while (true) {
                try {
                    final Object any = eventStore.get(index);
                    if (any != null) {
                        ((Synchrony) eventStore).p(any, pushed);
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
        // No accessor takes this event on the main thread.
    }

    @Override
    public void onStateEnter(EventStore eventStore, boolean pushed) {
        // Hands each stored item to P, on the worker thread.
        if (eventStore.readLock()) {
            // The same walk as above, with P as the receiver: it stops at the first null and
            // unlocks exactly once on every path.
            int index = 0;
            while (true) {
                try {
                    final Object any = eventStore.get(index);
                    if (any != null) {
                        ((WorkerThread) eventStore).P(any, pushed);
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
