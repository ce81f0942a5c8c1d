/*
 * One-argument callback that selects the composition tool in the activity's menu state when passed
 * Boolean true. False does nothing, and a non-Boolean argument fails the cast.
 */
package editor.ui;

import ly.img.android.pesdk.ui.activity.EditorActivity;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class OpenCompositionToolFunction extends Lambda implements Function1 {
    public final EditorActivity activity;

    public OpenCompositionToolFunction(EditorActivity activity) {
        super(1);
        this.activity = activity;
    }

    public Unit invoke(Object t) {
        if (((Boolean) t).booleanValue()) {
            UiStateMenu menuState = this.activity.menuState;
            // An unset menu state raises the uninitialized-property exception instead of a plain
            // NullPointerException.
            if (menuState == null) {
                Intrinsics.throwUninitializedPropertyAccessException("menuState");
                throw null;
            }
            menuState.selectTool("imgly_tool_composition");
        }
        return Unit.INSTANCE;
    }
}
