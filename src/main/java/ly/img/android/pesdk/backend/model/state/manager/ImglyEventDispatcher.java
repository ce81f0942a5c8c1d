/*
 * Routes state events, named by strings, to listener objects through one accessor per accessor
 * class. register builds the accessor once with accessorFor. accessorFor files the accessor under
 * the dispatcher of every event it names, in one of three lists chosen by the thread it wants.
 * markDirty records the event in initStates and then has its dispatcher deliver it. Dispatchers
 * exist only for events whose call is found in the static eventCalls map. The accessors lock is
 * held while dispatcherFor takes the dispatchers lock, and the shown code never takes them the
 * other way round.
 */
package ly.img.android.pesdk.backend.model.state.manager;

import app.lazylist.EventStore;
import app.lazylist.StateListener;
import app.state2.StateEventDispatcher;
import app.state2.StateEventSink;
import app.state2.StateHandler2;
import app.state2.StateModelProvider;

import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the IMGLYEvents class of each module. The module registers its assets with
 * registerModelProvider and names the accessor of a listener with findAccessorClass; the state
 * handler's event registry routes each event to the accessors registered for it.
 */
public abstract class ImglyEventDispatcher implements StateEventSink {

    /**
     * The event call of each event name. A $EventCall class puts itself here when it loads.
     */
    public static final ConcurrentHashMap<String, StateListener> eventCalls = new ConcurrentHashMap<>();

    /**
     * Handed to every accessor and dispatcher made here; register and unregister ask it for the
     * accessor class of a listener.
     */
    public final StateHandler2 stateHandler;

    /**
     * The events sent so far; an accessor brings a late listener up to date with them.
     */
    public final HashSet<String> initStates = new HashSet<String>() {
        // Only add and contains are synchronized on the set; markDirty adds to it from whatever
        // thread it runs on.
        @Override
        public synchronized boolean add(String event) {
            return super.add(event);
        }

        @Override
        public synchronized boolean contains(Object event) {
            return super.contains(event);
        }
    };

    /**
     * One accessor for each accessor class, shared by all listeners of that class, and read and
     * written only under its own lock.
     */
    private final HashMap<Class<?>, EventStore> accessors = new HashMap<>();
    private final HashMap<String, StateEventDispatcher> dispatchers = new HashMap<>();
    /**
     * Event names found to have no event call, so their class lookup is tried only once; used only
     * under the dispatchers lock.
     */
    private final HashSet<String> eventsWithoutCall = new HashSet<>();

    public ImglyEventDispatcher(StateHandler2 stateHandler) {
        this.stateHandler = stateHandler;
    }

    public abstract void registerModelProvider(StateModelProvider stateModelProvider);

    /**
     * The accessor class that delivers events to the object, or null.
     */
    public abstract Class<?> findAccessorClass(Object obj);

    @Override
    public void attachTo(StateModelProvider stateModelProvider) {
        registerModelProvider(stateModelProvider);
    }

    @Override
    public void register(Object listener) {
        // Builds the accessor on first use; a listener whose accessor class is null is ignored.
        EventStore accessor = accessorFor(stateHandler.findAccessorClass(listener));
        if (accessor != null) {
            accessor.add(listener);
        }
    }

    @Override
    public void unregister(Object listener) {
        // Looks up without creating. A listener whose accessor was never built finds nothing, and
        // so does a null class, which accessorFor never stores.
        Class<?> accessorClass = stateHandler.findAccessorClass(listener);
        EventStore accessor;
        synchronized (accessors) {
            accessor = accessors.get(accessorClass);
        }
        if (accessor != null) {
            accessor.remove(listener);
        }
    }

    /**
     * Delivers the event: at once to its synchronous accessors, and through a task to its main
     * thread and worker accessors.
     */
    @Override
    public void markDirty(String event, boolean forceOnWorker) {
        // Recorded before dispatching, and even when the event has no dispatcher, so an accessor
        // made later still sees that it was sent.
        initStates.add(event);
        StateEventDispatcher dispatcher = dispatcherFor(event);
        if (dispatcher != null) {
            dispatcher.dispatchEvent(forceOnWorker);
        }
    }

    private EventStore accessorFor(Class<?> accessorClass) {
        if (accessorClass == null) {
            return null;
        }
        synchronized (accessors) {
            EventStore accessor = accessors.get(accessorClass);
            if (accessor == null) {
                try {
                    // The accessor class needs a public no-argument constructor; if building
                    // fails, nothing is stored and the next register tries again.
                    accessor = (EventStore) accessorClass.getConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException("Can't create event accessor " + accessorClass, e);
                }
                // The handler and the shared initStates set are set before the accessor joins any
                // dispatcher that could call it.
                accessor.setHandler(stateHandler, initStates);
                accessors.put(accessorClass, accessor);
                // Events with no dispatcher are skipped, so an accessor may name events that
                // nothing delivers.
                for (String event : accessor.getSynchronyEventNames()) {
                    StateEventDispatcher dispatcher = dispatcherFor(event);
                    if (dispatcher != null) {
                        dispatcher.listeners.add(accessor, false);
                    }
                }
                for (String event : accessor.getMainThreadEventNames()) {
                    StateEventDispatcher dispatcher = dispatcherFor(event);
                    if (dispatcher != null) {
                        dispatcher.mainListeners.add(accessor, false);
                    }
                }
                for (String event : accessor.getWorkerThreadEventNames()) {
                    StateEventDispatcher dispatcher = dispatcherFor(event);
                    if (dispatcher != null) {
                        dispatcher.workerListeners.add(accessor, false);
                    }
                }
            }
            return accessor;
        }
    }

    /**
     * The dispatcher of the event, or null when no accessor can listen to it: its $EventCall class
     * (ly.img.android.events.$EventCall_Model_EVENT for "Model.EVENT") does not exist.
     */
    private StateEventDispatcher dispatcherFor(String event) {
        synchronized (dispatchers) {
            StateEventDispatcher dispatcher = dispatchers.get(event);
            if (dispatcher == null && !eventsWithoutCall.contains(event)) {
                StateListener eventCall = eventCalls.get(event);
                if (eventCall == null) {
                    try {
                        // Loading with initialization runs the class's static setup, which puts
                        // its call into eventCalls; every dot becomes an underscore, so A.B.C
                        // looks for $EventCall_A_B_C.
                        Class.forName("ly.img.android.events.$EventCall_" + event.replace('.', '_'), true,
                                ImglyEventDispatcher.class.getClassLoader());
                    } catch (ClassNotFoundException e) {
                        // no accessor can listen to this event
                    }
                    eventCall = eventCalls.get(event);
                }
                if (eventCall == null) {
                    eventsWithoutCall.add(event);
                    return null;
                }
                dispatcher = new StateEventDispatcher(stateHandler, initStates, eventCall);
                dispatchers.put(event, dispatcher);
            }
            return dispatcher;
        }
    }
}
