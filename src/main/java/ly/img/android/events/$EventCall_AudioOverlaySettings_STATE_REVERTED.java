/*
 * Registers one instance under "AudioOverlaySettings.STATE_REVERTED" in
 * ImglyEventDispatcher.eventCalls. On each notification it walks the supplied EventStore while
 * holding its read lock, passing each stored item and the pushed flag to a callback the store
 * implements. onStateChanged goes through Synchrony, onStateExit through MainThread and
 * onStateEnter through WorkerThread. If readLock returns false, the method returns without reading
 * or unlocking.
 */
package ly.img.android.events;

import app.lazylist.EventStore;
import app.lazylist.StateListener;

import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

public class $EventCall_AudioOverlaySettings_STATE_REVERTED implements StateListener {
    static {
        // The registration happens once, when the JVM initializes this class. Referring only to
        // one of the nested interfaces does not cause that, so the key is present only after this
        // class itself is initialized.
        ImglyEventDispatcher.eventCalls.put("AudioOverlaySettings.STATE_REVERTED", new $EventCall_AudioOverlaySettings_STATE_REVERTED());
    }


    public interface MainThread<T> {
        void $callMainThreadEvent_AudioOverlaySettings_STATE_REVERTED(T any, boolean pushed);
    }

    public interface WorkerThread<T> {
        void $callWorkerThreadEvent_AudioOverlaySettings_STATE_REVERTED(T any, boolean pushed);
    }

    public interface Synchrony<T> {
        void $callEvent_AudioOverlaySettings_STATE_REVERTED(T any, boolean pushed);
    }


    @Override
    public void onStateChanged(EventStore eventStore, boolean pushed) {
        if (eventStore.readLock()) {
            int index = 0;
            while (true) {
                try {
                    // The walk reads rising indices from 0 and stops at the first null. Three
                    // items give three calls, then index 3 returns null. Anything stored past a
                    // null is left unvisited.
                    final Object any = eventStore.get(index);
                    if (any != null) {
                        ((Synchrony) eventStore).$callEvent_AudioOverlaySettings_STATE_REVERTED(any, pushed);
                        index++;
                        continue;
                    }
                } catch (Throwable e) {
                    // The lock is freed before the throwable propagates. This includes a
                    // ClassCastException when the store does not implement Synchrony.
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
        // Same walk as onStateChanged, but each item goes to $callMainThreadEvent_AudioOverlaySettings_STATE_REVERTED.
        if (eventStore.readLock()) {
            int index = 0;
            while (true) {
                try {
                    final Object any = eventStore.get(index);
                    if (any != null) {
                        ((MainThread) eventStore).$callMainThreadEvent_AudioOverlaySettings_STATE_REVERTED(any, pushed);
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
        // Same walk again, handing each item to $callWorkerThreadEvent_AudioOverlaySettings_STATE_REVERTED.
        if (eventStore.readLock()) {
            int index = 0;
            while (true) {
                try {
                    final Object any = eventStore.get(index);
                    if (any != null) {
                        ((WorkerThread) eventStore).$callWorkerThreadEvent_AudioOverlaySettings_STATE_REVERTED(any, pushed);
                        index++;
                        continue;
                    }
                } catch (Throwable e) {
                    eventStore.readUnlock();
                    throw e;
                }
                // Reached only on the null item, so every walk ends with exactly one unlock.
                eventStore.readUnlock();
                return;
            }
        }
    }
}
