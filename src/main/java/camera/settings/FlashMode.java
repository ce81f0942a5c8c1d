/*
 * Pairs each flash mode with its Android Camera.Parameters string constant, kept in label.
 */
package camera.settings;

import android.hardware.Camera;

public enum FlashMode {
    ON(Camera.Parameters.FLASH_MODE_ON), OFF(Camera.Parameters.FLASH_MODE_OFF), AUTO(Camera.Parameters.FLASH_MODE_AUTO),
    TORCH(Camera.Parameters.FLASH_MODE_TORCH), RED_EYE(Camera.Parameters.FLASH_MODE_RED_EYE);

    final public String label;
    private FlashMode(String text) {
        this.label = text;
    }

    /**
     * Written as literals, not built from the constants, so changing them won't update it.
     */
    public static final String[] flashValues = {"torch", "off", "red-eye", "auto", "on", "off"};
}
