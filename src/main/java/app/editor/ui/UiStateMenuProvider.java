package app.editor.ui;

import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Looks up UiStateMenu from the state handler each time it is invoked.
 */
public final class UiStateMenuProvider extends Lambda implements Function0 {
    public final k5.k_2 uiStateMenu;

    @Override
    public Object invoke() {
        return this.uiStateMenu.getStateHandler().k(UiStateMenu.class);
    }

    public UiStateMenuProvider(k5.k_2 hasStateHandler) {
        super(0);
        this.uiStateMenu = hasStateHandler;
    }
}
