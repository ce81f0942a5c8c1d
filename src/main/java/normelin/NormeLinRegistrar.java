/*
 * Registers two tool identifiers with UiState from a static initialiser, so this runs once when
 * the class is first loaded. Each identifier gets a panel class through addEvent and a title
 * string resource through addAction.
 */
package normelin;

import tools.ToolPanelEntry;
import tools.ToolTitle;

import com.viddy_videoeditor.R;

import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.panels.FrameOptionToolPanel;
import ly.img.android.pesdk.ui.panels.NormeLinPanel;

public final class NormeLinRegistrar {
    static {
        // The panel entry and the title for a tool share the same identifier string.
        UiState.addEvent(new ToolPanelEntry("imgly_tool_frame", FrameOptionToolPanel.class));
        UiState.addAction(new ToolTitle("imgly_tool_frame", R.string.pesdk_frame_title_options));
        UiState.addEvent(new ToolPanelEntry("imgly_tool_frame_replacement", NormeLinPanel.class));
        UiState.addAction(new ToolTitle("imgly_tool_frame_replacement", R.string.pesdk_frame_title_name));
    }
}
