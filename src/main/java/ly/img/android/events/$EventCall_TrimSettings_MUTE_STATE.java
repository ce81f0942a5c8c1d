/*
 * Forwards the TrimSettings.MUTE_STATE event in two phases: onStateChanged calls
 * $callEvent_TrimSettings_MUTE_STATE and onStateExit calls y0 for every item the store yields,
 * while onStateEnter does nothing. Both active phases take the read lock, walk indices from zero
 * until get returns null, and release the lock once, either at that null or just before a throw
 * propagates.
 */
package ly.img.android.events;

import app.lazylist.EventStore;
import app.lazylist.StateListener;

import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * One shared instance is registered under "TrimSettings.MUTE_STATE" when this class initializes; the
 * event registry loads this class by that name.
 */
public class $EventCall_TrimSettings_MUTE_STATE implements StateListener {
    static {
        ImglyEventDispatcher.eventCalls.put("TrimSettings.MUTE_STATE", new $EventCall_TrimSettings_MUTE_STATE());
    }

    public interface MainThread<T> {
        void y0(T any, boolean pushed);
    }

    public interface Synchrony<T> {
        void $callEvent_TrimSettings_MUTE_STATE(T any, boolean pushed);
    }

    @Override
    public void onStateChanged(EventStore eventStore, boolean pushed) {
        // Hands each stored item to $callEvent_TrimSettings_MUTE_STATE, on the thread that sends the event.
        if (eventStore.readLock()) {
            // Reached only when readLock returned true; a false result means no delivery and no
            // readUnlock.
            int index = 0;
            while (true) {
                try {
                    final Object any = eventStore.get(index);
                    if (any != null) {
                        ((Synchrony) eventStore).$callEvent_TrimSettings_MUTE_STATE(any, pushed);
                        // Step past the delivered item; a null ends the walk, so items stored
                        // after it are not reached.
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
        // Hands each stored item to y0, on the main thread.
        if (eventStore.readLock()) {
            // Same order as onStateChanged, with the pushed flag handed to y0 unchanged.
            int index = 0;
            while (true) {
                try {
                    final Object any = eventStore.get(index);
                    if (any != null) {
                        ((MainThread) eventStore).y0(any, pushed);
                        index++;
                        continue;
                    }
                } catch (Throwable e) {
                    // Unlock before rethrowing so a failing receiver never leaves the store
                    // read-locked.
                    eventStore.readUnlock();
                    // The Throwable propagates as is, and any remaining items miss y0 in this
                    // pass.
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
