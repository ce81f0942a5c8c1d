package ly.img.android.pesdk.backend.operator.rox;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import ly.img.android.pesdk.backend.model.state.EditorShowState;

import app.state2.StateHandlerAware;

/**
 * Supplies the lazy EditorShowState holder by asking the receiver's state handler for that class.
 */
public final class EditorShowStateProvider extends Lambda implements Function0 {
    public final StateHandlerAware $instance;

    public EditorShowStateProvider(StateHandlerAware $receiver) {
        super(0);
        this.$instance = $receiver;
    }

    @Override
    public Object invoke() {
        return this.$instance.getStateHandler().getStateModel(EditorShowState.class);
    }
}
