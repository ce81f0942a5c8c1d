package app.elevation;

import android.content.Context;

import com.viddy_videoeditor.R;

import ui.text.ThemeAttributes;

import util.Lists;

public class ElevationOverlayConfig {
    public final boolean elevationOverlayEnabled;
    public final int elevationOverlayColor;
    public final int surfaceColor;
    public final float density;

    /**
     * The theme values are read once, when the object is built. density is the display's
     * pixels-per-dp scale factor.
     */
    public ElevationOverlayConfig(Context context) {
        elevationOverlayEnabled = ThemeAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
        elevationOverlayColor = Lists.resolveColor(context, R.attr.elevationOverlayColor, 0);
        surfaceColor = Lists.resolveColor(context, R.attr.colorSurface, 0);

        density = context.getResources().getDisplayMetrics().density;
    }
}
