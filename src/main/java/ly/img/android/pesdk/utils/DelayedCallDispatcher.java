/*
 * Collects users into a pending set and, once a deadline passes without a newer schedule call,
 * calls the callback for each of them on the main thread. schedule pushes the deadline back and
 * starts a worker thread if none is waiting. The worker sleeps until the deadline, then posts
 * dispatchPending to the main looper. dispatchPending either dispatches or, if the deadline moved
 * later meanwhile, starts a new worker; callback must be set before that happens.
 */
package ly.img.android.pesdk.utils;

import android.os.Handler;
import android.os.Looper;

public class DelayedCallDispatcher<T> {

    public interface Callback<T> {
        void onDispatch(T user);
    }

    public final WeakCallSet<T> pending;
    public volatile long deadline;
    public Callback<T> callback;
    public final Handler handler;
    public volatile DelayWorker thread;

    {
        pending = new WeakCallSet<T>() {
        };
        handler = new Handler(Looper.getMainLooper());
    }

    public DelayedCallDispatcher() {
    }

    /**
     * Each call resets the deadline, so calls keep postponing the dispatch: schedule(300) at t=0
     * and again at t=200 dispatches near t=500.
     */
    public DelayedCallDispatcher<T> schedule(int delay, T user) {
        this.deadline = System.currentTimeMillis() + delay;
        pending.add(user, false);
        if (thread == null) {
            thread = new DelayWorker();
            thread.start();
        }
        return this;
    }

    public static void dispatchPending(final DelayedCallDispatcher dispatcher) {
        dispatcher.thread = null;
        // A remaining time below 1 ms counts as reached.
        if (dispatcher.deadline - System.currentTimeMillis() < 1) {
            for (Object user : dispatcher.pending) {
                dispatcher.callback.onDispatch(user);
            }
        } else if (dispatcher.thread == null) {
            dispatcher.thread = dispatcher.new DelayWorker();
            dispatcher.thread.start();
        }
    }

    public class DelayWorker extends Thread {
        @Override
        public void run() {
            super.run();
            long diff;
            // The deadline is re-read after every sleep, so a deadline pushed later keeps the
            // worker waiting; an interrupt just loops again.
            while ((diff = deadline - System.currentTimeMillis()) >= 1) {
                try {
                    Thread.sleep(diff);
                } catch (InterruptedException ignore) {

                }
            }
            synchronized (DelayedCallDispatcher.this) {
                handler.post(() -> dispatchPending(DelayedCallDispatcher.this));
            }
        }
    }
}
