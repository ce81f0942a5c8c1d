/*
 * Delivers the "ColorAdjustmentSettings.SHARPNESS" event to the EventStore it is given.
 * onStateChanged casts the store to Synchrony and hands it every stored item through d, passing
 * the pushed flag along unchanged. The other two callbacks deliver nothing.
 */
package ly.img.android.events;

import app.lazylist.EventStore;
import app.lazylist.StateListener;

import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * One shared instance is registered under "ColorAdjustmentSettings.SHARPNESS" when this class initializes; the
 * event registry loads this class by that name.
 */
public class $EventCall_ColorAdjustmentSettings_SHARPNESS implements StateListener {
    static {
        // Runs once when the class loads; the class has no fields, so one instance serves every
        // store.
        ImglyEventDispatcher.eventCalls.put("ColorAdjustmentSettings.SHARPNESS", new $EventCall_ColorAdjustmentSettings_SHARPNESS());
    }

    public interface Synchrony<T> {
        /**
         * The store must implement this interface, or the cast throws ClassCastException, which
         * the catch below unlocks and rethrows.
         */
        void d(T any, boolean pushed);
    }

    @Override
    public void onStateChanged(EventStore eventStore, boolean pushed) {
        // Hands each stored item to d, on the thread that sends the event.
        if (eventStore.readLock()) {
            // Reads items from index 0 until get returns null. With items at 0 and 1 and null at
            // 2, d runs twice and then the lock is released. A null stops the walk even if later
            // indices hold items.
            int index = 0;
            while (true) {
                try {
                    final Object any = eventStore.get(index);
                    if (any != null) {
                        ((Synchrony) eventStore).d(any, pushed);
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
