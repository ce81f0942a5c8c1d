/*
 * Emits the stored key to every registered listener on the main thread once a deadline has passed.
 * delay pushes the deadline back and starts a DelayThread only if none is running. The thread
 * sleeps until the deadline and posts dispatchPending to the main looper, which clears the thread
 * and then either notifies the listeners or starts a new thread when the deadline was pushed
 * later. Repeated delay calls therefore merge into one event.
 */
package ly.img.android.pesdk.utils;

import android.os.Handler;
import android.os.Looper;

public class DelayedEnumDispatcher<T extends Enum<?>> {

    /**
     * Use to register at {@link DelayedEnumDispatcher} to get notified
     */
    public interface EnumListener<T extends Enum<?>> {
        void onEvent(T emittedEventEnum);
    }

    public class EnumListenerSet extends ObservableCallbacks<EnumListener<T>> {
    }

    public final T key;

    public final Handler handler;

    public final DelayedEnumDispatcher<T>.EnumListenerSet listeners;

    public volatile long deadline;

    public DelayedEnumDispatcher(T enumType) {
        key = enumType;
        listeners = new EnumListenerSet();
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Each call replaces the deadline, so delay(200) at t=0 and delay(200) at t=150 emit once,
     * near t=350.
     */
    public DelayedEnumDispatcher<T> delay(int delay) {
        this.deadline = System.currentTimeMillis() + delay;
        startThreadIfNeeded();
        return this;
    }

    public volatile DelayThread thread;

    /**
     * Being synchronized with dispatchPending keeps at most one waiting thread from being started
     * by these two methods.
     */
    public final synchronized void startThreadIfNeeded() {
        if (thread == null) {
            thread = new DelayThread();
            thread.start();
        }
    }

    /**
     * Runs on the main thread: tells the listeners once the deadline has passed, or waits out the
     * rest of a deadline pushed later meanwhile.
     */
    public final synchronized void dispatchPending() {
        thread = null;
        if (deadline - System.currentTimeMillis() < 1) {
            for (EnumListener<T> listener : listeners) {
                listener.onEvent(key);
            }
        } else {
            startThreadIfNeeded();
        }
    }

    public class DelayThread extends Thread {
        @Override
        public void run() {
            super.run();
            long diff;
            // Looping re-reads the deadline after each sleep, so a later deadline set meanwhile
            // extends the wait; interrupts only restart the loop.
            while ((diff = deadline - System.currentTimeMillis()) >= 1) {
                try {
                    Thread.sleep(diff);
                } catch (InterruptedException ignore) {

                }
            }
            synchronized (DelayedEnumDispatcher.this) {
                handler.post(DelayedEnumDispatcher.this::dispatchPending);
            }
        }
    }

}
