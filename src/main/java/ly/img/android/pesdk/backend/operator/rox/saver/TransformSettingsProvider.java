/*
 * Zero-argument function that looks up TransformSettings from the state handler of the given
 * StateHandlerAware on each invoke; RoxSaverJPEG wraps it in a lazy for the crop rect and aspect.
 */
package ly.img.android.pesdk.backend.operator.rox.saver;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import ly.img.android.pesdk.backend.model.state.TransformSettings;

import app.state2.StateHandlerAware;

public final class TransformSettingsProvider extends Lambda implements Function0 {
	public final StateHandlerAware stateHandlerAware;

	@Override
	public Object invoke() {
		return this.stateHandlerAware.getStateHandler().getState(TransformSettings.class);
	}

	public TransformSettingsProvider(StateHandlerAware stateHandlerAware) {
		super(0);
		this.stateHandlerAware = stateHandlerAware;
	}
}
