/*
 * Delivers VideoState.PRESENTATION_TIME on two hooks. onStateChanged calls c0 through Synchrony,
 * and onStateExit calls y through MainThread; onStateEnter is empty. The dispatcher gets one
 * shared instance when the class loads. Each active hook acts only when readLock returns true. It
 * then hands the stored items, from index 0 until get returns null, with the pushed flag, to its
 * callback, and unlocks once. The two hooks walk the store independently of each other.
 */
package ly.img.android.events;

import app.lazylist.EventStore;
import app.lazylist.StateListener;

import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * One shared instance is registered under "VideoState.PRESENTATION_TIME" when this class initializes; the
 * event registry loads this class by that name.
 */
public class $EventCall_VideoState_PRESENTATION_TIME implements StateListener {
    static {
        ImglyEventDispatcher.eventCalls.put("VideoState.PRESENTATION_TIME", new $EventCall_VideoState_PRESENTATION_TIME());
    }

    /**
     * Used only by onStateExit, which casts the event store to this type before calling y.
     */
    public interface MainThread<T> {
        void y(T any, boolean pushed);
    }

    /**
     * Used only by onStateChanged. A store that lacks this interface makes that hook throw
     * ClassCastException, and the catch unlocks and rethrows it.
     */
    public interface Synchrony<T> {
        void c0(T any, boolean pushed);
    }

    @Override
    public void onStateChanged(EventStore eventStore, boolean pushed) {
        // Hands each stored item to c0, on the thread that sends the event.
        if (eventStore.readLock()) {
            int index = 0;
            while (true) {
                try {
                    final Object any = eventStore.get(index);
                    // A null from get ends the walk. With items at 0 and 1, c0 runs twice, then
                    // get(2) returns null and the lock is released.
                    if (any != null) {
                        ((Synchrony) eventStore).c0(any, pushed);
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
        // Hands each stored item to y, on the main thread.
        if (eventStore.readLock()) {
            int index = 0;
            while (true) {
                try {
                    final Object any = eventStore.get(index);
                    // Same stopping rule. If y throws on one item, the items after it are not
                    // delivered.
                    if (any != null) {
                        ((MainThread) eventStore).y(any, pushed);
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
        // No accessor takes this event on the worker thread.
    }
}
