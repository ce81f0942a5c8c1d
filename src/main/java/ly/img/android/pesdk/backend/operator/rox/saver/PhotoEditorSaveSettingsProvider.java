/*
 * Zero-argument function that looks up PhotoEditorSaveSettings from the state handler of the given
 * StateHandlerAware on each invoke; RoxSaverJPEG wraps it in a lazy for JPEG quality and the EXIF
 * writer.
 */
package ly.img.android.pesdk.backend.operator.rox.saver;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings;

import app.state2.StateHandlerAware;

public final class PhotoEditorSaveSettingsProvider extends Lambda implements Function0 {
	public final StateHandlerAware stateHandlerAware;

	@Override
	public Object invoke() {
		return this.stateHandlerAware.getStateHandler().getState(PhotoEditorSaveSettings.class);
	}

	public PhotoEditorSaveSettingsProvider(StateHandlerAware stateHandlerAware) {
		super(0);
		this.stateHandlerAware = stateHandlerAware;
	}
}
