/*
 * Delivers the UiStateMenu.LEAVE_AND_REVERT_TOOL event through a single callback, z, which is
 * reached only from onStateExit; onStateChanged and onStateEnter do nothing. The dispatcher
 * receives one shared instance from the static block when the class loads. When readLock returns
 * false, nothing is delivered and nothing is unlocked. Otherwise every stored item, with the
 * pushed flag, goes to z in index order.
 */
package ly.img.android.events;

import app.lazylist.EventStore;
import app.lazylist.StateListener;

import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * One shared instance is registered under "UiStateMenu.LEAVE_AND_REVERT_TOOL" when this class initializes; the
 * event registry loads this class by that name.
 */
public class $EventCall_UiStateMenu_LEAVE_AND_REVERT_TOOL implements StateListener {
    static {
        ImglyEventDispatcher.eventCalls.put("UiStateMenu.LEAVE_AND_REVERT_TOOL", new $EventCall_UiStateMenu_LEAVE_AND_REVERT_TOOL());
    }

    /**
     * The raw cast of the store to this type means any stored Object reaches z, whatever T is. A
     * store that lacks this interface fails the cast.
     */
    public interface MainThread<T> {
        void z(T any, boolean pushed);
    }

    @Override
    public void onStateChanged(EventStore eventStore, boolean pushed) {
        // No accessor takes this event on the thread that sends the event.
    }

    @Override
    public void onStateExit(EventStore eventStore, boolean pushed) {
        // Hands each stored item to z, on the main thread.
        if (eventStore.readLock()) {
            int index = 0;
            while (true) {
                try {
                    final Object any = eventStore.get(index);
                    // Iteration stops at the first null from get, so entries after a null slot are
                    // never read. If z throws, the later items are skipped.
                    if (any != null) {
                        ((MainThread) eventStore).z(any, pushed);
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
