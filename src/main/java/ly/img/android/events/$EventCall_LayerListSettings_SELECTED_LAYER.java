/*
 * Delivers one event to each item in an EventStore by calling e on the store, cast to MainThread,
 * while the store's read lock is held; onStateChanged and onStateEnter do nothing.
 */
package ly.img.android.events;

import app.lazylist.EventStore;
import app.lazylist.StateListener;

import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * One shared instance is registered under "LayerListSettings.SELECTED_LAYER" when this class initializes; the
 * event registry loads this class by that name.
 */
public class $EventCall_LayerListSettings_SELECTED_LAYER implements StateListener {
    static {
        ImglyEventDispatcher.eventCalls.put("LayerListSettings.SELECTED_LAYER", new $EventCall_LayerListSettings_SELECTED_LAYER());
    }

    /**
     * Each call gets one item and pushed unchanged; the store must implement this type or
     * onStateExit's cast throws.
     */
    public interface MainThread<T> {
        void e(T any, boolean pushed);
    }

    @Override
    public void onStateChanged(EventStore eventStore, boolean pushed) {
        // No accessor takes this event on the thread that sends the event.
    }

    @Override
    public void onStateExit(EventStore eventStore, boolean pushed) {
        // Hands each stored item to e, on the main thread.
        if (eventStore.readLock()) {
            // The walk runs from index 0 to the first null; two items mean e runs twice and get(2)
            // stops it.
            int index = 0;
            while (true) {
                try {
                    final Object any = eventStore.get(index);
                    if (any != null) {
                        ((MainThread) eventStore).e(any, pushed);
                        index++;
                        continue;
                    }
                } catch (Throwable e) {
                    // Unlock before rethrowing so a failing receiver never leaves the store
                    // read-locked.
                    eventStore.readUnlock();
                    // Rethrown after unlocking; items after the failing receiver do not get the
                    // event.
                    throw e;
                }
                // Skipped along with the walk when readLock returns false.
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
