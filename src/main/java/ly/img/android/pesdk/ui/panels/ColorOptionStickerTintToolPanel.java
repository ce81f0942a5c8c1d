package ly.img.android.pesdk.ui.panels;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import app.state2.StateHandler2;

import app.dallebex.StickerColorOptionPanel;

/**
 * Like the ink panel, but it reads and writes the sticker's tint color. It returns 0 and ignores
 * writes while imageStickerSettings is null.
 */
public class ColorOptionStickerTintToolPanel extends StickerColorOptionPanel {
    @Keep
    @SuppressWarnings("WeakerAccess")
    public ColorOptionStickerTintToolPanel(@NonNull StateHandler2 stateHandler) {
        super(stateHandler);
    }

    @Override
    public int getColor() {
        return imageStickerSettings == null ? 0x00 : imageStickerSettings.getTintColor();
    }

    @Override
    public void setColor(int color) {
        if (imageStickerSettings != null) {
            imageStickerSettings.setTintColor(color);
        }
    }
}
