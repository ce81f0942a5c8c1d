/*
 * Text is white with no stroke, so there is no plate, and a translucent black shadow.
 */
package sticker;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Date;
import java.util.Locale;

import text.drawable.StyledTextDrawable;

/** Text sticker with the current date, written the locale's way, e.g. "Dec 24" */
public final class SmartDateSticker extends StyledTextDrawable {
	public SmartDateSticker(Context context) {
		super(context, (int) 0xffffffff, FontName.OpenSans, 0, (int) 0x7f000000);
	}

	@Override
	public String generateText() {
		// The platform picks the locale's order and spelling of an abbreviated month and day; the
		// date is the one at first use, since StyledTextDrawable keeps the text once it is made.
		String pattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), "MMMd");
		return DateFormat.format(pattern, new Date()).toString();
	}
}
