/*
 * Reads the elevation overlay switch, the overlay and surface colours from the context's Material
 * theme attributes, along with the display density, once at construction.
 */
package app.elevation;

import android.content.Context;

import com.viddy_videoeditor.R;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

public class ElevationOverlayConfig {
    public final boolean elevationOverlayEnabled;
    public final int elevationOverlayColor;
    public final int surfaceColor;
    public final float density;

    public ElevationOverlayConfig(Context context) {
        // A missing attribute falls back to false for the switch and to 0 for each colour.
        elevationOverlayEnabled = MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
        elevationOverlayColor = MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0);
        surfaceColor = MaterialColors.getColor(context, R.attr.colorSurface, 0);

        density = context.getResources().getDisplayMetrics().density;
    }
}
