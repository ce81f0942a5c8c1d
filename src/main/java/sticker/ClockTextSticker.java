/*
 * Builds a styled text sticker that shows the time taken once at construction as hour:minute,
 * following the device's 12/24-hour setting. In 12-hour mode it also measures a lowercase AM/PM
 * marker in OpenSans at size 100. It reserves that marker's height plus 50 through getExtraHeight
 * and draws the marker after the base drawable, in the bottom-right corner. The marker paint and
 * bounds are lazy and computed once, but the constructor forces the bounds, so textFont and
 * amPmText must be assigned before that point. The stickerFontColor argument reaches only the
 * marker paint; the main text colors go to the superclass.
 */
package sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.geometry.MultiRect;
import app.text2.TextMeasure;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import text.drawable.FontDrawable;
import text.drawable.StyledTextDrawable;

/** Text sticker with the current time and, in 12-hour mode, an AM/PM marker */
public class ClockTextSticker extends StyledTextDrawable {

	/** Extra height reserved below the time for the AM/PM marker */
	public final float markerHeight;

	/** The text size of the AM/PM marker */
	public final float textSize2 = 100;

	/**
	 * True when the device is not set to 24-hour format; it is read once, so later setting changes
	 * are not picked up.
	 */
	public final boolean use12Hour;

	public final float width = 330;

	/**
	 * Yields null in 24-hour mode; drawMarker reads it only when use12Hour is true.
	 */
	public final Lazy<TextPaint> markerPaint;
	public final Lazy<MultiRect> markerBounds = LazyKt.lazy(new MarkerBoundsAction());

	/**
	 * The texts are fixed at construction, so the sticker never advances with the clock.
	 */
	public final String hourText;
	public final String minuteText;
	public final String amPmText;

	/**
	 * Null in 24-hour mode; MarkerBoundsAction checks this before measuring.
	 */
	public final TextMeasure textFont;

	@SuppressWarnings("JavaDoc")
	public ClockTextSticker(Context context, int stickerFontColor, int stickerTextureColor, FontDrawable.FontName fontName, int strokeColor, int shadowColor) {
		super(context, stickerTextureColor, fontName, strokeColor, shadowColor);

		Date date = new Date();
		Locale local = Locale.getDefault();

		// "hh" yields 01–12 and "HH" yields 00–23; at 14:05 the 12-hour path gives "02" and "05"
		// plus the locale's PM marker, lowercased.
		use12Hour = !DateFormat.is24HourFormat(context);
		String hourFormat = use12Hour ? "hh" : "HH";

		hourText = new SimpleDateFormat(hourFormat, local).format(date);
		minuteText = new SimpleDateFormat("mm", local).format(date);

		textFont = use12Hour ? getDrawableFont(FontDrawable.FontName.OpenSans) : null;

		// Stays empty in 24-hour mode, so nothing is measured or drawn for it.
		String amPmText = "";
		if (use12Hour) {
			amPmText = new SimpleDateFormat("a", local).format(date).toLowerCase(local);
		}
		this.amPmText = amPmText;

		markerPaint = LazyKt.lazy(new TextPaintAction(stickerFontColor));

		// Forces the marker measurement now; if the marker measured 60 high, the extra height
		// would be 110.
		markerHeight = use12Hour ? markerBounds.getValue().height() + 50 : 0;
	}

	// Applies default values for the arguments flagged in defaultsMask
	public ClockTextSticker(Context context, int stickerFontColor, int stickerTextureColor, FontDrawable.FontName fontName, int strokeColor, int shadowColor, int defaultsMask, DefaultConstructorMarker marker) {
		// Mask bits 8, 0x10 and 0x20 replace fontName, strokeColor and shadowColor with defaults;
		// 24 replaces font and stroke, and 56 replaces all three.
		this(context, stickerFontColor, stickerTextureColor,
				(defaultsMask & 8) != 0 ? FontDrawable.FontName.OpenSans : fontName,
				(defaultsMask & 0x10) != 0 ? 0 : strokeColor,
				(defaultsMask & 0x20) != 0 ? 0 : shadowColor);
	}

	/**
	 * The main text size comes from the width field, 330.
	 */
	@Override
	public float getTextSize() {
		return width;
	}

	@Override
	public float getExtraHeight() {
		return markerHeight;
	}

	@Override
	public void draw(Canvas canvas) {
		// The marker is drawn after the superclass so it sits on top of the text.
		super.draw(canvas);
		drawMarker(canvas);
	}

	public final void drawMarker(Canvas canvas) {
		if (use12Hour) {
			MultiRect bound = markerBounds.getValue();
			String markerString = this.amPmText;

			// Subtracting the measured right and bottom puts the marker's bounds flush with the
			// sticker's right and bottom edges.
			float markerString_X = getSize().width - bound.right;
			float markerString_Y = getSize().height - bound.bottom;

			canvas.drawText(markerString, markerString_X, markerString_Y, markerPaint.getValue());
		}
	}

	@Override
	public String generateText() {
		return hourText + ':' + minuteText;
	}

	private class TextPaintAction implements Function0<TextPaint> {
		private final int fontColor;

		TextPaintAction(int fontColor) {
			this.fontColor = fontColor;
		}

		@Override
		public TextPaint invoke() {
			TextPaint paint = null;

			if (use12Hour) {
				paint = new TextPaint(getBasePaint());
				paint.setTextSize(textSize2);
				paint.setTypeface(textFont.typeface);
				paint.setColor(fontColor);
			}

			return paint;
		}
	}

	/**
	 * Falls back to an empty rect when no marker font is set.
	 */
	private class MarkerBoundsAction implements Function0<MultiRect> {
		@Override
		public MultiRect invoke() {
			if (textFont != null) {
				return TextMeasure.measureBounds(textFont, amPmText, textSize2, null, 0.0F, null, 28);
			} else {
				return MultiRect.obtainEmpty();
			}
		}
	}
}
