package app.lazylist;

import java.util.HashSet;

import app.state2.StateHandler2;

/**
 * Holds state objects looked up by an int identifier and sends named events to one StateHandler2.
 * Event names are reported in separate main-thread, worker-thread and synchronous groups.
 */
public interface EventStore {

    /**
     * Add a state object to the EventStore.
     *
     * @param state The state object to store.
     */
    void add(Object state);


    /**
     * Get a state object from the EventStore.
     *
     * @param stateClass identifier of the state object you want.
     * @return the desired state object
     */
    Object get(int stateClass);

    /**
     * Remove a state object from the EventStore.
     *
     * @param state state object you want to remove.
     */
    boolean remove(Object state);

    /**
     * Set the {@link StateHandler2} that takes the events.
     *
     * @param stateHandler The stateHandler who take the Events
     * @param eventNames   A set of event names that will trigger the call to the state handler
     */
    void setHandler(StateHandler2 stateHandler, HashSet<String> eventNames);

    String[] getMainThreadEventNames();

    String[] getWorkerThreadEventNames();

    String[] getSynchronyEventNames();

    boolean readLock();

    void readUnlock();


}
