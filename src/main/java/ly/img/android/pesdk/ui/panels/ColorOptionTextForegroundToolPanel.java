/*
 * Text foreground color picker, offering the text config's text color list. Picking a color always
 * sets textColor in the text UI state. When a text layer is current, it also sets that layer's
 * X().color and calls f0(). getColor reads only the current layer and returns 0 without one.
 */
package ly.img.android.pesdk.ui.panels;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.util.ArrayList;

import app.crop.items.ColorItem;

import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;

import app.state2.StateHandler2;

import app.dallebex.TextColorOptionPanel;

public class ColorOptionTextForegroundToolPanel extends TextColorOptionPanel {

    @Keep
    public ColorOptionTextForegroundToolPanel(@NonNull StateHandler2 stateHandler) {
        super(stateHandler);
    }

    @Override
    public ArrayList<ColorItem> getColorList() {
        return this.getTextConfig().getTextColorList();
    }

    @Override
    public int getColor() {
        TextLayerSettings currentTextLayerSettings = this.getCurrentTextLayerSettings();
        return currentTextLayerSettings != null ? currentTextLayerSettings.X().color : 0;
    }

    @Override
    public void setColor(int color) {
        // Set first and without conditions, so it holds even when getCurrentTextLayerSettings
        // returns null.
        this.getUiStateText().textColor = color;
        TextLayerSettings currentTextLayerSettings = this.getCurrentTextLayerSettings();
        if (currentTextLayerSettings != null) {
            currentTextLayerSettings.X().color = color;
            currentTextLayerSettings.f0();
        }

    }
}
