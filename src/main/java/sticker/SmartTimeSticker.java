/*
 * Draws the time on two leaf images: the hour at the top left and the minutes at the top right,
 * each centered on its leaf, followed by the inherited AM/PM marker. It skips the texture
 * background and sizes itself 1024 wide and 478 plus the marker height tall. The leaf drawable is
 * rasterized into a fresh bitmap on every draw and scaled into 478×478 boxes.
 */
package sticker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.viddy_videoeditor.R;

import app.geometry.MultiRect;
import app.lazylist.ImageSize;
import app.text2.TextMeasure;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import ly.img.android.SdkCore;
import kotlin.math.MathKt;
import text.drawable.FontDrawable;

/** Sticker with the current hour and minute each drawn on a leaf image */
public class SmartTimeSticker extends ClockTextSticker {
	/**
	 * Side length of each leaf box, used both for drawing and for the sticker height.
	 */
	public static final int boxLeafWidth = 478;
	public static final int boxLeafHeight = 478;
	public static final SmartTimeStickerCompanion Companion = new SmartTimeStickerCompanion(null);

	public final float spacing = 30;

	/**
	 * Bounds are measured lazily, relative to the text origin, and are used to center each number
	 * on its leaf.
	 */
	public final Lazy<MultiRect> hourBounds = LazyKt.lazy(new HourBoundsAction());
	public final Lazy<MultiRect> minuteBounds = LazyKt.lazy(new MinuteBoundsAction());

	@SuppressWarnings("JavaDoc")
	public SmartTimeSticker(Context context, int stickerFontColor, int stickerTextureColor, FontDrawable.FontName fontName) {
		// Stroke and shadow are always 0 for this sticker.
		super(context, stickerFontColor, stickerTextureColor, fontName, 0, 0);
	}

	// Applies the default font when it is flagged in defaultsMask
	public SmartTimeSticker(Context context, int stickerFontColor, int stickerTextureColor, FontDrawable.FontName fontName, int defaultsMask, DefaultConstructorMarker marker) {
		// Mask bit 8 replaces fontName with OpenSans.
		this(context, stickerFontColor, stickerTextureColor, (defaultsMask & 8) != 0 ? FontDrawable.FontName.OpenSans : fontName);
	}

	/**
	 * Reuses the 30 spacing value as the corner radius.
	 */
	@Override
	public float getCornerRadius() {
		return spacing;
	}

	@Override
	public void drawBackground(Canvas canvas) {
		// don't draw any texture
	}

	@Override
	public ImageSize calculateSize() {
		// In 24-hour mode the height is 478; with a marker 60 high it becomes 478 + 110 = 588.
		return new ImageSize(1024, MathKt.roundToInt(boxLeafHeight + markerHeight));
	}

	@Override
	public void draw(Canvas canvas) {
		Resources resources;

		// Falls back to the SDK's resources when there is no context.
		Context context = getContext();
		if (context != null && context.getResources() != null) {
			resources = context.getResources();
		} else {
			resources = SdkCore.getResources();
		}

		// A 1×1 placeholder keeps drawBitmap supplied with a bitmap if the drawable is missing.
		Bitmap leafBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		Drawable leafDrawable = resources.getDrawable(R.drawable.imgly_smart_time_leafes);
		if (leafDrawable != null) {
			// getIntrinsicWidth/Height return -1 when a drawable has no intrinsic size, and
			// createBitmap rejects sizes below 1, so both are clamped to 1.
			final int boxWidth = Math.max(leafDrawable.getIntrinsicWidth(), 1);
			final int boxHeight = Math.max(leafDrawable.getIntrinsicHeight(), 1);
			leafBitmap = Bitmap.createBitmap(boxWidth, boxHeight, Bitmap.Config.ARGB_8888);
			Canvas leafCanvas = new Canvas(leafBitmap);
			// Bounds are set only when neither side fell back to 1.
			if (boxWidth != 1 && boxHeight != 1) {
				leafDrawable.setBounds(0, 0, boxWidth, boxHeight);
			}
			leafDrawable.draw(leafCanvas);
		}

		Paint paint = new Paint();
		paint.setFilterBitmap(true);

		// A null source rect draws the whole bitmap, scaled into the destination box.
		final Rect src = null;
		MultiRect dstHour = MultiRect.obtainFromInts(0, 0, boxLeafWidth, boxLeafHeight);

		float px, py;

		// top left
		canvas.drawBitmap(leafBitmap, src, dstHour, paint);
		// Subtracting the text-bounds center from the box center aligns the two; with a box center
		// of 239 and a bounds centerX of 150, px is 89.
		px = dstHour.centerX() - hourBounds.getValue().centerX();
		py = dstHour.centerY() - hourBounds.getValue().centerY();
		canvas.drawText(hourText, px, py, getTextPaint());

		// top right
		MultiRect dstMinutes = dstHour; // reuse the MultiRect
		// Reusing the same rect moves it so its right edge meets the sticker width: 1024 − 478 =
		// 546.
		dstMinutes.offsetTo(getSize().width - dstMinutes.width(), 0);
		canvas.drawBitmap(leafBitmap, src, dstMinutes, paint);
		px = dstMinutes.centerX() - minuteBounds.getValue().centerX();
		py = dstMinutes.centerY() - minuteBounds.getValue().centerY();
		canvas.drawText(minuteText, px, py, getTextPaint());

		// The rect goes back to its pool and must not be used after this.
		dstMinutes.recycle2();

		// super.draw is not called, so only the leaves, the numbers and the marker appear.
		drawMarker(canvas);
	}

	/**
	 * Measured at 330, the value getTextSize returns, from the superclass's drawableFont.
	 */
	private class HourBoundsAction implements Function0<MultiRect> {
		@Override
		public MultiRect invoke() {
			return TextMeasure.measureBounds(drawableFont, hourText, width, null, 0.0F, null, 28);
		}
	}

	private class MinuteBoundsAction implements Function0<MultiRect> {
		@Override
		public MultiRect invoke() {
			return TextMeasure.measureBounds(drawableFont, minuteText, width, null, 0.0F, null, 28);
		}
	}

	public static final class SmartTimeStickerCompanion {
		public SmartTimeStickerCompanion(DefaultConstructorMarker marker) {
		}
	}
}
