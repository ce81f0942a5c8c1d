/*
 * Robolectric tests that build a UiConfigMainMenu through a StateHandler2 for one editor mode and
 * check its default tool list and quick options. The photo test checks ten tools in a fixed order
 * and that only toggles 0 and 1 remain among the quick options. The video test checks the first
 * three tools and the tool count, then that a list set before onAttached replaces the defaults.
 */
package ly.img.android.pesdk.ui.model.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.crop.items.GenericOption;
import app.crop.items.SpaceItem;
import app.crop.items.ToggleOption;
import app.crop.items.ToolItem;
import app.state2.StateHandler;
import app.state2.StateHandler2;
import ly.img.android.EditorMode;

@RunWith(RobolectricTestRunner.class)
public class UiConfigMainMenuTest {

    private static UiConfigMainMenu mainMenu(EditorMode mode) {
        // Both handlers get the same mode, so the menu model is resolved for that mode alone.
        StateHandler2 handler = new StateHandler2(RuntimeEnvironment.getApplication(), mode, new StateHandler(mode));
        return handler.getStateModel(UiConfigMainMenu.class);
    }

    private static List<String> toolIds(UiConfigMainMenu menu) {
        List<String> ids = new ArrayList<>();
        for (Object item : menu.getToolList()) {
            // Every entry is cast to ToolItem, so a SpaceItem or other option in the tool list
            // would throw ClassCastException here.
            ids.add(((ToolItem) item).key);
        }
        return ids;
    }

    @Test
    public void photoEditorListsItsToolsAndHidesThePlayerOptions() {
        UiConfigMainMenu menu = mainMenu(EditorMode.PESDK);
        assertEquals(Arrays.asList("imgly_tool_transform", "imgly_tool_filter", "imgly_tool_adjustment",
                "imgly_tool_focus", "imgly_tool_sticker_selection", "imgly_tool_text", "imgly_tool_text_design",
                "imgly_tool_overlay", "imgly_tool_frame", "imgly_tool_brush"), toolIds(menu));

        // Mute (3) and play (2) give their places to spaces; undo (0) and redo (1) stay.
        List<Integer> toggles = new ArrayList<>();
        int spaces = 0;
        for (GenericOption option : menu.getQuickOptionsList()) {
            if (option instanceof ToggleOption) {
                toggles.add(option.id);
            } else if (option instanceof SpaceItem) {
                spaces++;
            }
        }
        assertEquals(Arrays.asList(0, 1), toggles);
        // Only a lower bound is checked, because the list may hold other spaces besides the two
        // taking mute's and play's places.
        assertTrue(spaces >= 2);
    }

    @Test
    public void videoEditorPutsItsVideoToolsFirstAndKeepsAConfiguredList() {
        UiConfigMainMenu menu = mainMenu(EditorMode.VESDK);
        List<String> ids = toolIds(menu);
        // Composition and trim exclude each other: with composition there is no trim tool.
        assertEquals(Arrays.asList("imgly_tool_composition", "imgly_tool_audio_overlay_options", "imgly_tool_transform"),
                ids.subList(0, 3));
        // Twelve tools, written as thirteen less one for the trim tool that composition leaves
        // out.
        assertEquals(13 - 1, ids.size());

        menu.setToolList(new ToolItem("imgly_tool_filter", "Filter", null));
        // Attaching after setToolList shows that the configured single-item list is not
        // overwritten by defaults.
        menu.onAttached();
        assertEquals(Arrays.asList("imgly_tool_filter"), toolIds(menu));
    }
}
