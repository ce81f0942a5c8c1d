/*
 * Adds touch measurement to drawable elements. Subclasses supply a distance in local space;
 * getDistance rescales it through the inverted screen matrix, and hitTest accepts distances up to
 * 20 dp. order holds a value taken from ElementGroup.nextIndex, or -1 when none is assigned.
 */
package editor.handles;

import android.graphics.Matrix;

import ly.img.android.pesdk.utils.TransformedVector;

public abstract class Handle extends UiElement {
	public int order = -1;
	public boolean touchable;

	public abstract float distanceTo(TransformedVector touch);

	public float getDistance(TransformedVector touch) {
		float distance;
		if (touchable) {
			Matrix inverseMatrix = this.inverseMatrix;
			getScreenMatrix().invert(inverseMatrix);
			// Rescales the local distance with mapRadius of the inverse screen matrix. The inverse
			// is written into the reusable inverseMatrix on every call.
			distance = inverseMatrix.mapRadius(this.distanceTo(touch));
		} else {
			distance = Float.MAX_VALUE;
		}
		return distance;
	}

	public boolean hitTest(TransformedVector touch) {
		boolean equals = false;
		float size;
		size = 20f * density;
		float distance = this.getDistance(touch);
		// The test is inclusive, so a distance of exactly 20 dp counts as a hit.
		if (size >= distance) {
			equals = true;
		}
		return equals;
	}
}
