/*
 * Registers one instance under "AudioOverlaySettings.START_TIME" in
 * ImglyEventDispatcher.eventCalls. Each notification walks the passed EventStore under its read
 * lock and hands every stored item, with the pushed flag, to a callback implemented by the store.
 * onStateChanged uses Synchrony, onStateExit MainThread and onStateEnter WorkerThread. A false
 * return from readLock means nothing is read and nothing is unlocked.
 */
package ly.img.android.events;

import app.lazylist.EventStore;
import app.lazylist.StateListener;

import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_AudioOverlaySettings_START_TIME implements StateListener {
    static {
        // This executes once, during class initialization. Using only a nested interface does not
        // initialize this class, so the entry exists only after the class itself has been
        // initialized.
        ImglyEventDispatcher.eventCalls.put("AudioOverlaySettings.START_TIME", new $EventCall_AudioOverlaySettings_START_TIME());
    }


    public interface MainThread<T> {
        void $callMainThreadEvent_AudioOverlaySettings_START_TIME(T any, boolean pushed);
    }

    public interface WorkerThread<T> {
        void $callWorkerThreadEvent_AudioOverlaySettings_START_TIME(T any, boolean pushed);
    }

    public interface Synchrony<T> {
        void b(T any, boolean pushed);
    }


    @Override
    public void onStateChanged(EventStore eventStore, boolean pushed) {
        if (eventStore.readLock()) {
            int index = 0;
            while (true) {
                try {
                    // Items are fetched from index 0 upward until get returns null. With two
                    // items, indices 0 and 1 are delivered and index 2 ends the walk. Items after
                    // a null are not reached.
                    final Object any = eventStore.get(index);
                    if (any != null) {
                        ((Synchrony) eventStore).b(any, pushed);
                        index++;
                        continue;
                    }
                } catch (Throwable e) {
                    // The read lock is released before rethrowing. That covers a throwing callback
                    // and a ClassCastException raised when the store lacks Synchrony.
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
        // Same walk, but each item goes to $callMainThreadEvent_AudioOverlaySettings_START_TIME.
        if (eventStore.readLock()) {
            int index = 0;
            while (true) {
                try {
                    final Object any = eventStore.get(index);
                    if (any != null) {
                        ((MainThread) eventStore).$callMainThreadEvent_AudioOverlaySettings_START_TIME(any, pushed);
                        index++;
                        continue;
                    }
                } catch (Throwable e) {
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
        // Same walk, handing each item to $callWorkerThreadEvent_AudioOverlaySettings_START_TIME.
        if (eventStore.readLock()) {
            int index = 0;
            while (true) {
                try {
                    final Object any = eventStore.get(index);
                    if (any != null) {
                        ((WorkerThread) eventStore).$callWorkerThreadEvent_AudioOverlaySettings_START_TIME(any, pushed);
                        index++;
                        continue;
                    }
                } catch (Throwable e) {
                    eventStore.readUnlock();
                    throw e;
                }
                // Only a null item leads here, so the lock is released once per walk.
                eventStore.readUnlock();
                return;
            }
        }
    }
}
