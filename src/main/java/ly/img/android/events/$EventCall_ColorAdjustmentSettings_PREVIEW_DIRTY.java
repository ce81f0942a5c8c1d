/*
 * Delivers the "ColorAdjustmentSettings.PREVIEW_DIRTY" event to the EventStore it is given.
 * onStateChanged casts the store to Synchrony and hands it every stored item through f0, passing
 * the pushed flag along unchanged. The main-thread and worker-thread callbacks deliver nothing.
 */
package ly.img.android.events;

import app.lazylist.EventStore;
import app.lazylist.StateListener;

import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * One shared instance is registered under "ColorAdjustmentSettings.PREVIEW_DIRTY" when this class initializes; the
 * event registry loads this class by that name.
 */
public class $EventCall_ColorAdjustmentSettings_PREVIEW_DIRTY implements StateListener {
    static {
        // Runs once when the class loads; the class has no fields, so one instance serves every
        // store.
        ImglyEventDispatcher.eventCalls.put("ColorAdjustmentSettings.PREVIEW_DIRTY", new $EventCall_ColorAdjustmentSettings_PREVIEW_DIRTY());
    }

    public interface Synchrony<T> {
        /**
         * The store must implement this interface, or the cast throws ClassCastException, which
         * the catch below unlocks and rethrows.
         */
        void f0(T any, boolean pushed);
    }

    @Override
    public void onStateChanged(EventStore eventStore, boolean pushed) {
        // Hands each stored item to f0, on the thread that sends the event.
        if (eventStore.readLock()) {
            // Reads items from index 0 until get returns null. With items at 0 and 1 and null at
            // 2, f0 runs twice and then the lock is released. A null stops the walk even if later
            // indices hold items.
            int index = 0;
            while (true) {
                try {
                    final Object any = eventStore.get(index);
                    if (any != null) {
                        ((Synchrony) eventStore).f0(any, pushed);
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
        // No accessor takes this event on the worker thread.
    }
}
