package app.lazylist;

/**
 * Receives enter, exit and change calls from an EventStore. Each call also says whether it is made
 * for the log.
 */
public interface StateListener {

    /**
     * Calls when the state of a state object was active
     *
     * @param eventStore The calling EventStore
     * @param isOnLog    true while the call is done for the log
     */
    void onStateEnter(EventStore eventStore, boolean isOnLog);

    /**
     * Calls when the state of a state object was exited
     *
     * @param eventStore The calling EventStore
     * @param isOnLog    true while the call is done for the log
     */
    void onStateExit(EventStore eventStore, boolean isOnLog);

    /**
     * Calls when the state of a state object was changed.
     *
     * @param eventStore The calling EventStore
     * @param isOnLog    true while the call is done for the log
     */
    void onStateChanged(EventStore eventStore, boolean isOnLog);
}
