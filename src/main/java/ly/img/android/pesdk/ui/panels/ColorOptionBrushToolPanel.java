/*
 * Connects the generic color option panel to the brush. Colors come from the UiConfigBrush list,
 * and reads and writes go directly to BrushSettings, the same value BrushToolPanel shows in its
 * color swatch through updateBrushOptionValues.
 */
package ly.img.android.pesdk.ui.panels;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.util.ArrayList;

import app.crop.items.ColorItem;

import ly.img.android.pesdk.backend.model.state.BrushSettings;
import ly.img.android.pesdk.ui.model.state.UiConfigBrush;

import app.state2.StateHandler2;

public class ColorOptionBrushToolPanel extends ColorOptionToolPanel {

    public BrushSettings brushSettings;
    public UiConfigBrush uiConfig;

    @Keep
    public ColorOptionBrushToolPanel(@NonNull StateHandler2 stateHandler) {
        super(stateHandler);
        brushSettings = stateHandler.get(BrushSettings.class);
        uiConfig = stateHandler.get(UiConfigBrush.class);
    }

    @Override
    public ArrayList<ColorItem> getColorList() {
        return uiConfig.getColorList();
    }

    @Override
    public void setColor(int color) {
        // Writes straight into the shared brush settings, with no extra confirm step.
        brushSettings.setBrushColor(color);
    }

    @Override
    public int getColor() {
        return brushSettings.getBrushColor();
    }

    @Override
    public int getHistoryLevel() {
        return -1;
    }
}
