package app.state2;

import app.lazylist.EventStore;
import app.lazylist.StateListener;

import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

import ly.img.android.pesdk.utils.ThreadUtils;
import ly.img.android.pesdk.utils.n1_2;

public class StateEventDispatcher {

    public final AtomicBoolean workerPending = new AtomicBoolean(false);
    public final AtomicBoolean mainPending = new AtomicBoolean(false);

    public StateHandler2 stateHandler;

    public HashSet<String> initStates;
    public StateListener eventSink;



    public final n1_2<EventStore> listeners;
    public final n1_2<EventStore> workerListeners;
    public final n1_2<EventStore> mainListeners;

    /**
     * The forced and unforced tasks differ only in the firstLoop value they pass on.
     */
    public final ThreadUtils.f_2 workerTaskUnforced = new ThreadUtils.f_2() {
        @Override
        public void run() {
            dispatchWorkerEvents(false);
        }
    };
    public final ThreadUtils.f_2 workerTaskForced = new ThreadUtils.f_2() {
        @Override
        public void run() {
            dispatchWorkerEvents(true);
        }
    };

    /**
     * Both main-thread tasks share one name and differ only in the firstLoop value.
     */
    public final ThreadUtils.m_2 mainTaskUnforced = new ThreadUtils.h_2("callWorkerEventsFromMainThread") {
        @Override
        public void run() {
            dispatchMainEvents(false);
        }
    };

    public final ThreadUtils.m_2 mainTaskForced = new ThreadUtils.h_2("callWorkerEventsFromMainThread") {
        @Override
        public void run() {
            dispatchMainEvents(true);
        }
    };



    public void dispatchWorkerEvents (boolean firstLoop) {
        // The pending flag is cleared before draining starts, so a flag set while the loop runs
        // stays set for a later pass.
        workerPending.set(false);
        EventStore listener;
        // The body runs only when c() returns true. The finally then always unlocks b, even if
        // eventSink throws.
        if (workerListeners.c()) {
            try {
                int i = 0;
                // Iteration stops at the first null returned by b(i).
                while ((listener = workerListeners.b(i++)) != null) {
                    eventSink.onStateExit(listener, firstLoop);
                }
            } finally {
                workerListeners.b.unlock();
            }
        }
    }

    /**
     * Same pattern as dispatchWorkerEvents, but each listener goes to onStateEnter instead of
     * onStateExit.
     */
    public void dispatchMainEvents(boolean firstLoop) {
        mainPending.set(false);
        EventStore listener;
        if (mainListeners.c()) {
            try {
                int i = 0;
                while ((listener = mainListeners.b(i++)) != null) {
                    eventSink.onStateEnter(listener, firstLoop);
                }
            } finally {
                mainListeners.b.unlock();
            }
        }
    }

    public StateEventDispatcher(StateHandler2 stateHandler, HashSet<String> initStates, StateListener stateListener) {
        this.stateHandler = stateHandler;
        this.initStates = initStates;
        this.eventSink = stateListener;

        listeners = new n1_2<EventStore>();
        workerListeners = new n1_2<EventStore>();
        mainListeners = new n1_2<EventStore>();
    }


}
