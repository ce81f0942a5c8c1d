/*
 * Forwards the TrimSettings.END_TIME event in all three phases: onStateChanged calls V,
 * onStateExit calls i0 and onStateEnter calls F0 for each item the store yields. Every phase
 * repeats one routine on the same store: take the read lock, read indices from zero until get
 * returns null, and release the lock on both the normal and the throwing exit. Each phase locks
 * and unlocks on its own, so no lock is carried from one phase to the next, and the class itself
 * keeps no state.
 */
package ly.img.android.events;

import app.lazylist.EventStore;
import app.lazylist.StateListener;

import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * One shared instance is registered under "TrimSettings.END_TIME" when this class initializes; the
 * event registry loads this class by that name.
 */
public class $EventCall_TrimSettings_END_TIME implements StateListener {
    static {
        ImglyEventDispatcher.eventCalls.put("TrimSettings.END_TIME", new $EventCall_TrimSettings_END_TIME());
    }

    public interface MainThread<T> {
        void i0(T any, boolean pushed);
    }

    public interface WorkerThread<T> {
        void F0(T any, boolean pushed);
    }

    public interface Synchrony<T> {
        void V(T any, boolean pushed);
    }

    @Override
    public void onStateChanged(EventStore eventStore, boolean pushed) {
        // Hands each stored item to V, on the thread that sends the event.
        if (eventStore.readLock()) {
            // Only entered after readLock returned true; otherwise V is never called and no unlock
            // follows.
            int index = 0;
            while (true) {
                try {
                    final Object any = eventStore.get(index);
                    if (any != null) {
                        ((Synchrony) eventStore).V(any, pushed);
                        // A null from get ends delivery: with items a and b, V runs for index 0
                        // and 1, and get(2) returning null ends the loop.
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
        // Hands each stored item to i0, on the main thread.
        if (eventStore.readLock()) {
            // Same lock and walk as onStateChanged; pushed goes to i0 unchanged for every item.
            int index = 0;
            while (true) {
                try {
                    final Object any = eventStore.get(index);
                    if (any != null) {
                        ((MainThread) eventStore).i0(any, pushed);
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
        // Hands each stored item to F0, on the worker thread.
        if (eventStore.readLock()) {
            // The third phase again locks and walks from index zero, so F0 sees the items in the
            // same order as V and i0.
            int index = 0;
            while (true) {
                try {
                    final Object any = eventStore.get(index);
                    if (any != null) {
                        ((WorkerThread) eventStore).F0(any, pushed);
                        index++;
                        continue;
                    }
                } catch (Throwable e) {
                    // Unlock before rethrowing so a failing receiver never leaves the store
                    // read-locked.
                    eventStore.readUnlock();
                    // The Throwable reaches the caller unchanged, and items after the failing F0
                    // call are not delivered.
                    throw e;
                }
                eventStore.readUnlock();
                return;
            }
        }
    }
}
