/*
 * A white, shadowed text sticker without a plate, since its stroke color is 0.
 */
package sticker;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import text.drawable.StyledTextDrawable;

/** Text sticker with the name of the current day, e.g. "Tuesday" */
public final class SmartWeekdaySticker extends StyledTextDrawable {
	public SmartWeekdaySticker(Context context) {
		super(context, (int) 0xffffffff, FontName.OpenSans, 0, (int) 0x7f000000);
	}

	@Override
	public String generateText() {
		// "EEEE" is the full weekday name in the default locale; the text is made once, so it
		// keeps the day of first use.
		return new SimpleDateFormat("EEEE", Locale.getDefault()).format(new Date());
	}
}
