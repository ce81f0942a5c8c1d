package app.state2;

import app.lazylist.EventStore;
import app.lazylist.StateListener;

import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

import ly.img.android.pesdk.utils.ThreadUtils;
import ly.img.android.pesdk.utils.WeakCallSet;

public class StateEventDispatcher {

    public final AtomicBoolean workerPending = new AtomicBoolean(false);
    public final AtomicBoolean mainPending = new AtomicBoolean(false);

    public StateHandler2 stateHandler;

    public HashSet<String> initStates;
    public StateListener eventSink;



    public final WeakCallSet<EventStore> listeners;
    public final WeakCallSet<EventStore> workerListeners;
    public final WeakCallSet<EventStore> mainListeners;

    /**
     * Both worker tasks share one name and differ only in the firstLoop value they pass on.
     */
    public final ThreadUtils.WorkerThreadRunnable workerTaskUnforced = new ThreadUtils.WorkerThreadRunnable("callWorkerEventsFromMainThread") {
        @Override
        public void run() {
            dispatchWorkerEvents(false);
        }
    };
    public final ThreadUtils.WorkerThreadRunnable workerTaskForced = new ThreadUtils.WorkerThreadRunnable("callWorkerEventsFromMainThread") {
        @Override
        public void run() {
            dispatchWorkerEvents(true);
        }
    };

    /**
     * The forced and unforced main-thread tasks differ only in the firstLoop value.
     */
    public final ThreadUtils.MainThreadTask mainTaskUnforced = new ThreadUtils.MainThreadTask() {
        @Override
        public void run() {
            dispatchMainEvents(false);
        }
    };

    public final ThreadUtils.MainThreadTask mainTaskForced = new ThreadUtils.MainThreadTask() {
        @Override
        public void run() {
            dispatchMainEvents(true);
        }
    };

    /**
     * Calls the synchronous listeners at once, then queues the worker task and posts the
     * main-thread task, each unless it is already pending.
     */
    public void dispatchEvent(boolean forceOnWorker) {
        EventStore listener;
        if (listeners.readLock()) {
            try {
                int i = 0;
                while ((listener = listeners.get(i++)) != null) {
                    eventSink.onStateChanged(listener, forceOnWorker);
                }
            } finally {
                listeners.readUnlock();
            }
        }
        if (workerPending.compareAndSet(false, true)) {
            ThreadUtils.getWorker().addTask(forceOnWorker ? workerTaskForced : workerTaskUnforced);
        }
        if (mainPending.compareAndSet(false, true)) {
            ThreadUtils.postToMainThread(forceOnWorker ? mainTaskForced : mainTaskUnforced);
        }
    }



    public void dispatchWorkerEvents (boolean firstLoop) {
        // The pending flag is cleared before draining starts, so a flag set while the loop runs
        // stays set for a later pass.
        workerPending.set(false);
        EventStore listener;
        // The body runs only when readLock() returns true. The finally then always unlocks, even
        // if eventSink throws.
        if (workerListeners.readLock()) {
            try {
                int i = 0;
                // Iteration stops at the first null returned by get(i).
                while ((listener = workerListeners.get(i++)) != null) {
                    eventSink.onStateEnter(listener, firstLoop);
                }
            } finally {
                workerListeners.readUnlock();
            }
        }
    }

    /**
     * Same pattern as dispatchWorkerEvents, but each listener goes to onStateExit instead of
     * onStateEnter.
     */
    public void dispatchMainEvents(boolean firstLoop) {
        mainPending.set(false);
        EventStore listener;
        if (mainListeners.readLock()) {
            try {
                int i = 0;
                while ((listener = mainListeners.get(i++)) != null) {
                    eventSink.onStateExit(listener, firstLoop);
                }
            } finally {
                mainListeners.readUnlock();
            }
        }
    }

    public StateEventDispatcher(StateHandler2 stateHandler, HashSet<String> initStates, StateListener stateListener) {
        this.stateHandler = stateHandler;
        this.initStates = initStates;
        this.eventSink = stateListener;

        listeners = new WeakCallSet<EventStore>();
        workerListeners = new WeakCallSet<EventStore>();
        mainListeners = new WeakCallSet<EventStore>();
    }


}
