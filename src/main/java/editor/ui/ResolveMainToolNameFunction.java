/*
 * Picks the tool name the main menu should start with, using the configured main-menu tool list
 * and the product's features.
 */
package editor.ui;

import java.util.List;

import ly.img.android.pesdk.ui.activity.EditorActivity;
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu;

import app.crop.items.KeyedItem;
import app.crop.items.ToolItem;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import ui.util.NamedList;

public final class ResolveMainToolNameFunction extends Lambda implements Function0 {
    public final EditorActivity scope;

    public ResolveMainToolNameFunction(EditorActivity scope, List toolsList) {
        super(0);
        this.scope = scope;
    }

    public final Object invoke() {
        String tryMain = null;
        String tryFallBack;
        NamedList<ToolItem> toolList = ((UiConfigMainMenu) this.scope.getStateHandler().getStateModel(Reflection.getOrCreateKotlinClass(UiConfigMainMenu.class))).getToolList();
        // Without the composition feature, the result is the trim tool name. With it, the result
        // is the composition item's key if that item exists with a non-null key, else the trim
        // item's key, else the literal composition tool name.
        if (this.scope.getStateHandler().product.hasFeature(ly.img.android.ToolType.COMPOSITION)) {
            Object item = NamedList.findByNameOf(toolList, "imgly_tool_composition", false, 2, null);
            if (item != null && ((KeyedItem) item).key != null) {
                tryMain = ((KeyedItem) item).key;
            }
            else {
                // A composition item whose key is null also lands here. For example, a list
                // holding only a trim item keyed "t" yields "t".
                Object obj = NamedList.findByNameOf(toolList, "imgly_tool_trim", false, 2, null);
                if (obj != null) {
                    tryMain = ((KeyedItem) obj).key;
                }
            }
            if (tryMain != null) {
                tryFallBack = tryMain;
            }
            else {
                // Reached when neither lookup produced a key, including a trim item whose key is
                // null.
                tryFallBack = "imgly_tool_composition";
            }
        } else {
            tryFallBack = "imgly_tool_trim";
        }
        return tryFallBack;
    }
}
