/*
 * Binds the inherited sticker color panel to the ink color of imageStickerSettings. While that
 * field is null, getColor returns 0 and setColor does nothing.
 */
package ly.img.android.pesdk.ui.panels;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import app.state2.StateHandler2;

import app.dallebex.StickerColorOptionPanel;

public class ColorOptionStickerInkToolPanel extends StickerColorOptionPanel {
    @Keep
    @SuppressWarnings("WeakerAccess")
    public ColorOptionStickerInkToolPanel(@NonNull StateHandler2 stateHandler) {
        super(stateHandler);
    }

    @Override
    public int getColor() {
        return imageStickerSettings == null ? 0x00 : imageStickerSettings.getInkColor();
    }

    @Override
    public void setColor(int color) {
        if (imageStickerSettings != null) {
            imageStickerSettings.setInkColor(color);
        }
    }
}
