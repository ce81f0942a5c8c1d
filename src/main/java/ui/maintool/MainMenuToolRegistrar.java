package ui.maintool;

import com.viddy_videoeditor.R;

import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.panels.MenuToolPanel;

import tools.ToolPanelEntry;
import tools.ToolTitle;

/**
 * Registers the MenuToolPanel and its title for the main menu tool.
 */
public final class MainMenuToolRegistrar {
    static {
        // Panel and title share the id "imgly_tool_mainmenu", which links them; both run once at
        // class initialization.
        UiState.addEvent(new ToolPanelEntry("imgly_tool_mainmenu", MenuToolPanel.class));
        UiState.addAction(
            new ToolTitle("imgly_tool_mainmenu", R.string.pesdk_editor_title_name));
    }
}
