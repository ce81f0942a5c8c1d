/*
 * Fans one event out to every item in an EventStore through two single-method interfaces that the
 * store itself must implement: onStateChanged calls M and onStateExit calls E, each walking items
 * in index order under the store's read lock. onStateEnter is empty.
 */
package ly.img.android.events;

import app.lazylist.EventStore;
import app.lazylist.StateListener;

import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * One shared instance is registered under "LayerListSettings.LAYER_LIST" when this class initializes; the
 * event registry loads this class by that name.
 */
public class $EventCall_LayerListSettings_LAYER_LIST implements StateListener {
    static {
        ImglyEventDispatcher.eventCalls.put("LayerListSettings.LAYER_LIST", new $EventCall_LayerListSettings_LAYER_LIST());
    }

    /**
     * Target of onStateExit; if the store does not implement it, the cast throws inside the try
     * and is rethrown after unlocking.
     */
    public interface MainThread<T> {
        void E(T any, boolean pushed);
    }

    /**
     * Target of onStateChanged; pushed is passed through untouched.
     */
    public interface Synchrony<T> {
        void M(T any, boolean pushed);
    }

    @Override
    public void onStateChanged(EventStore eventStore, boolean pushed) {
        // Hands each stored item to M, on the thread that sends the event.
        if (eventStore.readLock()) {
            int index = 0;
            while (true) {
                try {
                    // A null from get is the only normal way out: four items mean four M calls,
                    // and get(4) ends the walk.
                    final Object any = eventStore.get(index);
                    if (any != null) {
                        ((Synchrony) eventStore).M(any, pushed);
                        index++;
                        continue;
                    }
                } catch (Throwable e) {
                    // Unlock before rethrowing so a failing receiver never leaves the store
                    // read-locked.
                    eventStore.readUnlock();
                    throw e;
                }
                // Paired with the readLock above; a false readLock skips both.
                eventStore.readUnlock();
                return;
            }
        }
    }

    @Override
    public void onStateExit(EventStore eventStore, boolean pushed) {
        // Hands each stored item to E, on the main thread.
        if (eventStore.readLock()) {
            // Same walk as onStateChanged, starting again at index 0.
            int index = 0;
            while (true) {
                try {
                    final Object any = eventStore.get(index);
                    if (any != null) {
                        ((MainThread) eventStore).E(any, pushed);
                        index++;
                        continue;
                    }
                } catch (Throwable e) {
                    // Unlock before rethrowing so a failing receiver never leaves the store
                    // read-locked.
                    eventStore.readUnlock();
                    // A receiver that throws stops the walk, so later items miss the event.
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
