/*
 * Provides the base for drawable overlay elements. It holds position, size, anchor, rotation, an
 * optional external matrix and a paint. getViewMatrix serves drawing and applies the external
 * matrix. getScreenMatrix uses raw position and unscaled size, and Handle's touch measurement
 * relies on it. getBounds maps a local rect through the screen matrix. Position writes go through
 * markDirty, which invalidates the cached mapped position and calls onChanged.
 */
package editor.handles;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

import app.geometry.MultiRect;
import app.geometry.PooledMatrix;

import graphics.ColorMath;

import ly.img.android.SdkCore;
import ly.img.android.pesdk.utils.TransformedVector;

public abstract class UiElement {
	/**
	 * Inverts each RGB channel to 255 minus its value and keeps alpha unchanged.
	 */
	public static final ColorMatrixColorFilter highlightFilter = new ColorMatrixColorFilter((new ColorMatrix(new float[]{-1.0F, 0.0F, 0.0F, 0.0F, 255.0F, 0.0F, -1.0F, 0.0F, 0.0F, 255.0F, 0.0F, 0.0F, -1.0F, 0.0F, 255.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F})));
	public final Paint paint;
	public final int initialColor;
	public int highlightColor;
	public boolean selected;

	public float rotation;
	public final float[] position;
	public float width;
	public float height;
	public boolean visible;
	public final float[] anchor;
	public float minWidth;
	public final float[] scaledSize;
	public final float[] scaledOffset;
	public float minRadius;
	public float minTouchRadius;
	public PooledMatrix tempMatrix;
	public PooledMatrix viewMatrix;
	public PooledMatrix screenMatrix;
	public PooledMatrix inverseMatrix;
	public PooledMatrix matrix;
	public PooledMatrix matrixCopy;
	public boolean positionDirty;
	public final float[] mappedPosition;
	/**
	 * Display density, used to turn dp constants into pixels.
	 */
	public final float density;

	public MultiRect getBounds() {
		// Uses getScaledWidth and getTouchRadius as the extents. The rect is pooled, so the caller
		// must recycle it, as EdgeFrame does.
		MultiRect currentRect = MultiRect.obtain(0.0F, 0.0F, this.getScaledWidth(), this.getTouchRadius());
		Matrix getMap1 = this.getScreenMatrix();
		getMap1.mapRect(currentRect);
		return currentRect;
	}

	public abstract void drawContent(Canvas canvas);

	public final void draw(Canvas canvas) {
		// An invisible element skips drawing entirely, with no save or restore.
		if (this.visible) {
			canvas.save();
			canvas.concat(this.getViewMatrix());

			// invert the colors when the content is about as bright as the highlight color
			boolean useFilter = selected && this.getColor() != 0
					&& Math.abs(ColorMath.brightness(this.getColor()) - ColorMath.brightness(highlightColor)) < 0.3;

			// A color of 0 never gets the filter. The filter is set on every draw, so clearing the
			// selection removes it on the next frame.
			ColorMatrixColorFilter result = useFilter ? highlightFilter : null;

			this.paint.setColorFilter(result);

			this.drawContent(canvas);
			canvas.restore();
		}

	}

	public float getTouchRadius() {
		// Scales the size with the external matrix when one is set, and never returns less than
		// minTouchRadius. For example, a size of 28 with a matrix scale of 2 gives 56.
		float getSize = this.getSize();
		float maxTouch = 0f;

		Matrix getMap = matrix;
		if(getMap != null)
		{
			float mapRadius = getMap.mapRadius(getSize);
			maxTouch = Math.max(mapRadius, minTouchRadius);
		}
		else
		{
			maxTouch = Math.max(getSize, minTouchRadius);
		}
		return maxTouch;
	}

	public float getScaledWidth() {
		// Works like getTouchRadius but uses width, with minRadius as the floor.
		float maxWight	=	0f;
		float supScale;
		supScale	=	getWidth();

		Matrix getSize = this.matrix;
		if(getSize != null)
		{
			float mapRadius = getSize.mapRadius(supScale);
			maxWight = Math.max(mapRadius, minRadius);
		}
		else {
			maxWight = Math.max(supScale, minRadius);
		}
		return maxWight;

	}



	public int getColor() {
		return this.initialColor;
	}

	public void setHighlight(int colorIn) {
		this.selected = true;
		this.highlightColor = colorIn;
	}

	public void clearHighlight() {
		this.selected = false;
	}

	public void onChanged() {
	}

	public float getWidth() {
		// A negative width is reported as 0.
		return Math.max(width, 0F);
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getSize() {
		// Returns the height, but never less than minWidth.
		return Math.max(this.height, this.minWidth);
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public float getRotation() {
		return this.rotation;
	}

	public final float[] getOffset() {
		// Fills and returns the shared scaledSize array, so the next call overwrites what an
		// earlier caller received.
		this.scaledSize[0] = anchor[0] * this.getWidth();
		this.scaledSize[1] = anchor[1] * this.getSize();
		return this.scaledSize;
	}

	public final float[] getScaledOffset() {
		this.scaledOffset[0] = anchor[0] * this.getScaledWidth();
		this.scaledOffset[1] = anchor[1] * this.getTouchRadius();
		return this.scaledOffset;
	}

	public float getX() {
		return this.getPosition()[0];
	}

	public float getY() {
		return this.getPosition()[1];
	}


	public void setPosition(float x, float y) {
		this.position[0] = x;
		this.markDirty();
		this.position[1] = y;
		this.markDirty();
	}

	public void setX(float x) {
		this.position[0] = x;
		this.markDirty();
	}

	public void setY(float y) {
		this.position[1] = y;
		this.markDirty();
	}

	/**
	 * Recomputes the mapped position only when it is dirty, passing it through the external matrix
	 * when there is one, then caches it until the next markDirty.
	 */
	public float[] getPosition() {
		float[] positionPos = this.mappedPosition;
		if (this.positionDirty) {
			this.positionDirty = false;
			positionPos[0] = position[0];
			positionPos[1] = position[1];


			Matrix getMatrix = this.matrix;
			if (getMatrix != null) {
				getMatrix.mapPoints(positionPos);
			}
		}

		return positionPos;
	}

	public final void markDirty() {
		this.positionDirty = true;
		this.onChanged();
	}

	/**
	 * Keeps the matrix and an inverted copy of it, recycling the previous copy first. Marking
	 * dirty forces the position to be remapped.
	 */
	public void setMatrix(PooledMatrix inpMatrix) {
		PooledMatrix matrixForCopy;
		this.matrix = inpMatrix;

		matrixForCopy = this.matrixCopy;
		if (matrixForCopy != null) {
			matrixForCopy.recycle2();
		}
		if (inpMatrix != null) {
			matrixForCopy = inpMatrix.invertedCopy();
		} else {
			matrixForCopy = null;
		}
		this.matrixCopy = matrixForCopy;


		this.markDirty();
	}

	public final PooledMatrix getViewMatrix() {
		// Translates by the mapped position minus the scaled anchor offset, then rotates about the
		// mapped position. The angle is adjusted by the external matrix when one is set. The same
		// viewMatrix object is reused, so the next call overwrites what is returned.
		PooledMatrix getSetUp = this.viewMatrix;
		getSetUp.reset();

		float getLeftX = this.getX();
		float getX = this.getX();
		float getOff = this.getScaledOffset()[0];
		float odfX = getLeftX - getOff;
		float getY = this.getY();
		float getoffY = this.getScaledOffset()[1];
		float odfY = getY - getoffY;
		getSetUp.postTranslate(odfX, odfY);

		float someAnge  = getRotation();
		PooledMatrix getAngle = this.matrix;
		if(getAngle != null)
		{
			someAnge = getAngle.adjustAngle(someAnge);
		}
		getSetUp.postRotate(someAnge, getX, getY());
		return getSetUp;
	}
	public final PooledMatrix getScreenMatrix() {
		// Works like getViewMatrix but uses the raw position, the unscaled offset and the
		// unadjusted rotation. The returned object is likewise reused on each call.
		PooledMatrix getSetUp = this.screenMatrix;
		getSetUp.reset();

		float getLeftX = this.position[0];
		float getOffX = getOffset()[0];

		float getRightX = this.position[1];
		float getOffY = getOffset()[1];

		float odfX = getLeftX - getOffX;
		float odfY = getRightX - getOffY;
		getSetUp.postTranslate(odfX, odfY);
		float someAnge = getRotation();

		float getPosX  = this.position[0];
		float getPosY  = this.position[1];

		getSetUp.postRotate(someAnge, getPosX, getPosY);
		return getSetUp;
	}

	public final TransformedVector getTransformedRect() {
		// The vector comes from a pool, so the caller must recycle it, as findNearest does.
		TransformedVector return24 = TransformedVector.pool.obtain();
		PooledMatrix getCopy  = getViewMatrix();
		return24.setTransform(getCopy, 1.0, 1.0);
		return return24;
	}

	public UiElement() {
		// SdkCore resources must be ready before any element is built. matrix and matrixCopy stay
		// null until setMatrix is called. positionDirty starts true so the first getPosition
		// computes the mapped position.
		Resources res = SdkCore.getResources();
		float den = res.getDisplayMetrics().density;
		this.density = den;
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		this.paint = paint;
		this.initialColor = paint.getColor();
		this.visible = true;

		this.anchor = new float[] {0.0F, 0.0F};
		this.scaledSize = new float[] {0.0F, 0.0F};
		this.scaledOffset = new float[] {0.0F, 0.0F};
		this.viewMatrix = PooledMatrix.obtainPermanent();
		this.tempMatrix = PooledMatrix.obtainPermanent();
		this.screenMatrix = PooledMatrix.obtainPermanent();
		this.inverseMatrix = PooledMatrix.obtainPermanent();
		this.position = new float[] {0.0F, 0.0F};
		this.positionDirty = true;
		this.mappedPosition = new float[] {0.0F, 0.0F};
	}


}
