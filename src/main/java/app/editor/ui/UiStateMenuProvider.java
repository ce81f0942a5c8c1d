/*
 * Kotlin no-argument function that returns the UiStateMenu model from the held state owner's state
 * handler, looked up again on each invoke.
 */
package app.editor.ui;

import app.state2.HasStateHandler;

import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class UiStateMenuProvider extends Lambda implements Function0 {
    public final HasStateHandler uiStateMenu;

    @Override
    public Object invoke() {
        return this.uiStateMenu.getStateHandler().getStateModel(UiStateMenu.class);
    }

    public UiStateMenuProvider(HasStateHandler hasStateHandler) {
        super(0);
        this.uiStateMenu = hasStateHandler;
    }
}
