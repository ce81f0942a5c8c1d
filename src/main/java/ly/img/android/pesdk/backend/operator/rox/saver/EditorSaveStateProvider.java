/*
 * Zero-argument function that asks the state handler of the given StateHandlerAware for
 * EditorSaveState on each invoke, through getStateModel rather than getState; RoxSaverJPEG wraps
 * it in a lazy, so the lookup runs once.
 */
package ly.img.android.pesdk.backend.operator.rox.saver;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import ly.img.android.pesdk.backend.model.state.EditorSaveState;

import app.state2.StateHandlerAware;

public final class EditorSaveStateProvider extends Lambda implements Function0 {
	public final StateHandlerAware stateHandlerAware;

	@Override
	public Object invoke() {
		return this.stateHandlerAware.getStateHandler().getStateModel(EditorSaveState.class);
	}

	public EditorSaveStateProvider(StateHandlerAware stateHandlerAware) {
		super(0);
		this.stateHandlerAware = stateHandlerAware;
	}
}
