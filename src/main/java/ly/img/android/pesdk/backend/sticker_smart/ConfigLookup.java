/*
 * Function0 that, on each invoke, reads the SmartStickerConfig model from the held object's
 * current state handler; SmartWeatherSticker wraps it in a lazy value.
 */
package ly.img.android.pesdk.backend.sticker_smart;

import app.state2.StateHandlerAware;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import ly.img.android.pesdk.backend.model.state.SmartStickerConfig;

public final class ConfigLookup extends Lambda implements Function0 {
    public final StateHandlerAware stateHandler;

    @Override
    public Object invoke() {
        return this.stateHandler.getStateHandler().getStateModel(SmartStickerConfig.class);
    }

    public ConfigLookup(StateHandlerAware $this) {
        // Arity 0 for the Kotlin Lambda base.
        super(0);
        this.stateHandler = $this;
    }
}
