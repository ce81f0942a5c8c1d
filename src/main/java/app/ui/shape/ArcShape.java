/*
 * Material corner treatment whose corner is drawn as one straight line, sized by factor times
 * distance and aimed by the angle.
 */
package app.ui.shape;

import com.google.android.material.shape.CutCornerTreatment;
import com.google.android.material.shape.ShapePath;

public class ArcShape extends CutCornerTreatment {
    public ArcShape() {
        super(4);
    }

    @Override
    public void getCornerPath(ShapePath overlayLayer, float angle, float factor, float distance) {
        overlayLayer.reset(0f, distance * factor, 180f, 180f - angle);
        final double radians = Math.toRadians(angle);
        final double complementRadians = Math.toRadians(90f - angle);
        // The line runs from (0, d·f); at angle 90, sin 90° = 1 and sin 0° = 0, so it ends at
        // (d·f, 0).
        overlayLayer.lineTo((float) (Math.sin(radians) * distance * factor), (float) (Math.sin(complementRadians) * distance * factor));
    }
}
