/*
 * Kotlin no-argument function that returns the UiState model from the held state owner's state
 * handler, looked up again on each invoke.
 */
package app.editor.ui;

import app.state2.HasStateHandler;

import ly.img.android.pesdk.ui.model.state.UiState;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class UiStateProvider extends Lambda implements Function0 {
    public final HasStateHandler uiState;

    public UiStateProvider(HasStateHandler hasStateHandler) {
        super(0);
        this.uiState = hasStateHandler;
    }


    @Override
    public Object invoke() {
        return uiState.getStateHandler().getStateModel(UiState.class);
    }
}
