/*
 * Delivers VideoState.VIDEO_STOP on two hooks. onStateExit calls o0 through MainThread, and
 * onStateEnter calls j1 through WorkerThread; onStateChanged does nothing. One shared instance is
 * registered with the dispatcher when the class loads. Each active hook acts only when readLock
 * returns true. It then gives the stored items, from index 0 until get returns null, with the
 * pushed flag, to its callback, and releases the lock once. The two hooks do not depend on each
 * other.
 */
package ly.img.android.events;

import app.lazylist.EventStore;
import app.lazylist.StateListener;

import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * One shared instance is registered under "VideoState.VIDEO_STOP" when this class initializes; the
 * event registry loads this class by that name.
 */
public class $EventCall_VideoState_VIDEO_STOP implements StateListener {
    static {
        ImglyEventDispatcher.eventCalls.put("VideoState.VIDEO_STOP", new $EventCall_VideoState_VIDEO_STOP());
    }

    /**
     * Used only by onStateExit, which casts the event store to this type before calling o0.
     */
    public interface MainThread<T> {
        void o0(T any, boolean pushed);
    }

    /**
     * Used only by onStateEnter. A store that lacks this interface fails the cast after locking,
     * and the catch unlocks and rethrows.
     */
    public interface WorkerThread<T> {
        void j1(T any, boolean pushed);
    }

    @Override
    public void onStateChanged(EventStore eventStore, boolean pushed) {
        // No accessor takes this event on the thread that sends the event.
    }

    @Override
    public void onStateExit(EventStore eventStore, boolean pushed) {
        // Hands each stored item to o0, on the main thread.
        if (eventStore.readLock()) {
            int index = 0;
            while (true) {
                try {
                    final Object any = eventStore.get(index);
                    // Stops at the first null. For example, one item at 0 gives one o0 call, then
                    // get(1) is null and the lock is released.
                    if (any != null) {
                        ((MainThread) eventStore).o0(any, pushed);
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
        // Hands each stored item to j1, on the worker thread.
        if (eventStore.readLock()) {
            int index = 0;
            while (true) {
                try {
                    final Object any = eventStore.get(index);
                    // Same null stopping rule. If j1 throws on an item, the items after it are not
                    // delivered.
                    if (any != null) {
                        ((WorkerThread) eventStore).j1(any, pushed);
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
