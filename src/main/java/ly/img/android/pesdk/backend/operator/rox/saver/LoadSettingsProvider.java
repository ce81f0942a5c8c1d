/*
 * Zero-argument function that looks up LoadSettings from the state handler of the given
 * StateHandlerAware on each invoke; RoxSaverJPEG wraps it in a lazy to reach the source image for
 * EXIF.
 */
package ly.img.android.pesdk.backend.operator.rox.saver;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import ly.img.android.pesdk.backend.model.state.LoadSettings;

import app.state2.StateHandlerAware;

public final class LoadSettingsProvider extends Lambda implements Function0 {
	public final StateHandlerAware stateHandlerAware;

	@Override
	public Object invoke() {
		return this.stateHandlerAware.getStateHandler().getState(LoadSettings.class);
	}

	public LoadSettingsProvider(StateHandlerAware stateHandlerAware) {
		super(0);
		this.stateHandlerAware = stateHandlerAware;
	}
}
