/*
 * Attaches to a model provider, registers and unregisters listeners, and marks named events dirty.
 */
package app.state2;

public interface StateEventSink {
  void attachTo(StateModelProvider stateModelProvider);

  void register(Object listener);

  void unregister(Object listener);

  void markDirty(String event, boolean forceOnWorker);
}
