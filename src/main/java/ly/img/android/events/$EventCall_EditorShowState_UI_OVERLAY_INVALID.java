/*
 * Registers one listener for the UI_OVERLAY_INVALID event; onStateExit alone acts, forwarding each
 * stored item to $callEvent_EditorShowState_UI_OVERLAY_INVALID through the MainThread interface.
 * The walk takes the store's read lock, reads items by index from zero until get returns null, and
 * releases the lock before returning or rethrowing; the other two callbacks are empty.
 */
package ly.img.android.events;

import app.lazylist.EventStore;
import app.lazylist.StateListener;

import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * One shared instance is registered under "EditorShowState.UI_OVERLAY_INVALID" when this class initializes; the
 * event registry loads this class by that name.
 */
public class $EventCall_EditorShowState_UI_OVERLAY_INVALID implements StateListener {
    static {
        ImglyEventDispatcher.eventCalls.put("EditorShowState.UI_OVERLAY_INVALID", new $EventCall_EditorShowState_UI_OVERLAY_INVALID());
    }

    public interface MainThread<T> {
        void $callEvent_EditorShowState_UI_OVERLAY_INVALID(T any, boolean pushed);
    }

    @Override
    public void onStateChanged(EventStore eventStore, boolean pushed) {
        // No accessor takes this event on the sending thread.
    }

    @Override
    public void onStateExit(EventStore eventStore, boolean pushed) {
        // Hands each stored item to $callEvent_EditorShowState_UI_OVERLAY_INVALID, on the main thread.
        if (eventStore.readLock()) {
            // With two items the loop makes three get calls: two that deliver and one null that
            // ends the walk.
            int index = 0;
            while (true) {
                try {
                    final Object any = eventStore.get(index);
                    if (any != null) {
                        ((MainThread) eventStore).$callEvent_EditorShowState_UI_OVERLAY_INVALID(any, pushed);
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
                // Control leaves only through this return or the rethrow, and both come after an
                // unlock.
                return;
            }
        }
    }

    @Override
    public void onStateEnter(EventStore eventStore, boolean pushed) {
        // No accessor takes this event on the worker thread.
    }
}
