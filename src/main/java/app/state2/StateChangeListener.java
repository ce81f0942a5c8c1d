/*
 * Callback that receives one state event name as a String.
 */
package app.state2;

public interface StateChangeListener{
  void onStateChangeEvent(String event);
}
