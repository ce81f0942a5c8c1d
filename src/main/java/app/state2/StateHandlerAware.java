/*
 * Objects that get and set a StateHandler2; the nested binder only calls setStateHandler on the
 * receiver it is given.
 */
package app.state2;

public interface StateHandlerAware {

    public StateHandler2 getStateHandler();

    public void setStateHandler(StateHandler2 stateHandler);

    public static final class StateHandlerBinder {

        public static void bindStateHandler (StateHandlerAware $receiver, StateHandler2 stateHandler) {
            $receiver.setStateHandler(stateHandler);

        }
    }
}
