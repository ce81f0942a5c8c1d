/*
 * Pairs each focus mode with its Android Camera.Parameters string constant, exposed through the
 * public label field.
 */
package camera.settings;

import android.hardware.Camera;

public enum FocusMode {

    AUTO(Camera.Parameters.FOCUS_MODE_AUTO), INFINITY(Camera.Parameters.FOCUS_MODE_INFINITY),
    MACRO(Camera.Parameters.FOCUS_MODE_MACRO), FIXED(Camera.Parameters.FOCUS_MODE_FIXED),
    EDOF(Camera.Parameters.FOCUS_MODE_EDOF), CONTINUOUS_VIDEO(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO),
    CONTINUOUS_PICTURE(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);

    final public String label;

    private FocusMode(String text) {
        this.label = text;
    }

    /**
     * Literal list separate from the constants and not built from values(), so adding a mode won't
     * add it here.
     */
    public static final String[] focusValues = {"continuous-picture", "continuous-video", "auto", "infinity", "fixed"};
}
