/*
 * Zero-argument function that looks up EditorShowState from the state handler of the given
 * StateHandlerAware on each invoke; RoxSaverJPEG wraps it in a lazy and reads the view size from
 * it.
 */
package ly.img.android.pesdk.backend.operator.rox.saver;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import ly.img.android.pesdk.backend.model.state.EditorShowState;

import app.state2.StateHandlerAware;

public final class EditorShowStateProvider extends Lambda implements Function0 {
	public final StateHandlerAware stateHandlerAware;

	@Override
	public Object invoke() {
		return this.stateHandlerAware.getStateHandler().getState(EditorShowState.class);
	}

	public EditorShowStateProvider(StateHandlerAware stateHandlerAware) {
		super(0);
		this.stateHandlerAware = stateHandlerAware;
	}
}
