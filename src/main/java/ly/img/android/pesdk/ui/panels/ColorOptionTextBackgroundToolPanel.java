/*
 * Background color picker for text layers, offering the text config's background color list.
 * Picking a color always stores it in the text UI state. When a text layer is current, the color
 * is also written to that layer's X().backgroundColor, followed by f0(). With no current layer,
 * getColor reports 0.
 */
package ly.img.android.pesdk.ui.panels;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.util.ArrayList;

import app.crop.items.ColorItem;

import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;

import app.state2.StateHandler2;

import app.dallebex.TextColorOptionPanel;

@Keep
public class ColorOptionTextBackgroundToolPanel extends TextColorOptionPanel {


    @NonNull
    public static final ColorOptionTextBackgroundToolPanel.Companion Companion = new ColorOptionTextBackgroundToolPanel.Companion();
    public static final String TOOL_ID = "imgly_tool_text_background_color";

    @Keep
    public ColorOptionTextBackgroundToolPanel(@NonNull StateHandler2 stateHandler) {
        super(stateHandler);
    }

    @Override
    public ArrayList<ColorItem> getColorList() {
        return this.getTextConfig().getTextBackgroundColorList();
    }

    @Override
    public int getColor() {
        TextLayerSettings currentTextLayerSettings = this.getCurrentTextLayerSettings();
        // Reads from the current layer, not from the UI state, so it returns 0 when no layer is
        // selected even if a color was picked.
        return currentTextLayerSettings != null ? currentTextLayerSettings.X().backgroundColor : 0;
    }

    @Override
    public void setColor(int color) {
        // Updated before the layer check, so the choice is kept even when no text layer is
        // current.
        this.getUiStateText().backgroundColor = color;
        TextLayerSettings currentTextLayerSettings = this.getCurrentTextLayerSettings();
        if (currentTextLayerSettings != null) {
            currentTextLayerSettings.X().backgroundColor = color;
            // Called only after the field has changed, and only when a layer exists.
            currentTextLayerSettings.f0();
        }

    }

    public static final class Companion {
    }
}
