package app.editor.ui;

import ly.img.android.pesdk.ui.model.state.UiState;
import q3.a_2;
import r3.i_2;

/**
 * Looks up UiState from the state handler each time it is invoked.
 */
public final class UiStateProvider extends i_2 implements a_2 {
    public final k5.k_2 uiState;

    public UiStateProvider(k5.k_2 hasStateHandler) {
        super(0);
        this.uiState = hasStateHandler;
    }


    @Override
    public Object invoke() {
        return uiState.getStateHandler().k(UiState.class);
    }
}
