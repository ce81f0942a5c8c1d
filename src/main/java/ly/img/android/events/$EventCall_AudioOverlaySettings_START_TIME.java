package ly.img.android.events;

import app.lazylist.EventStore;
import app.lazylist.StateListener;

import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

/**
 * One shared instance is registered under "AudioOverlaySettings.START_TIME" when this class
 * initializes, so that key resolves only after the class is loaded.
 */
public class $EventCall_AudioOverlaySettings_START_TIME implements StateListener {
    static {
        ImglyEventDispatcher.i.put("AudioOverlaySettings.START_TIME", new $EventCall_AudioOverlaySettings_START_TIME());
    }


    public interface MainThread<T> {
        void acceptMain(T any, boolean pushed);
    }

    public interface WorkerThread<T> {
        void acceptWorker(T any, boolean pushed);
    }

    /**
     * For this key the method is named acceptSynchrony2, not acceptSynchrony, so receivers must
     * implement that name.
     */
    public interface Synchrony<T> {
        void acceptSynchrony2(T any, boolean pushed);
    }


    @Override
    public void onStateChanged(EventStore eventStore, boolean pushed) {
        // Delivers nothing if readLock returns false. Reading starts at index 0 and stops at the
        // first null.
        if (eventStore.readLock()) {
            int index = 0;
            while (true) {
                try {
                    final Object any = eventStore.get(index);
                    if (any != null) {
                        ((Synchrony) eventStore).acceptSynchrony2(any, pushed);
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
        // Same walk, but each item goes to acceptMain.
        if (eventStore.readLock()) {
            int index = 0;
            while (true) {
                try {
                    final Object any = eventStore.get(index);
                    if (any != null) {
                        ((MainThread) eventStore).acceptMain(any, pushed);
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
        // Same walk, handing each item to acceptWorker.
        if (eventStore.readLock()) {
            int index = 0;
            while (true) {
                try {
                    final Object any = eventStore.get(index);
                    if (any != null) {
                        ((WorkerThread) eventStore).acceptWorker(any, pushed);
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
}
