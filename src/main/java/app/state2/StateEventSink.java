package app.state2;

/**
 * StateHandler creates this reflectively and binds it to itself through attachTo.
 */
public interface StateEventSink {
  void attachTo(StateModelProvider stateModelProvider);

  void addListener(Object listener);

  void removeListener(Object listener);

  void notifyStateChanged(String event, boolean bubbleEvent);
}
