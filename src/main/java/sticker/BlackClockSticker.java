/*
 * Clock sticker with a black AM/PM marker, white texture and black shadow; mask 24 selects
 * OpenSans and zero stroke.
 */
package sticker;

import android.content.Context;

/** Black {@link ClockTextSticker} */
public final class BlackClockSticker extends ClockTextSticker {
	public BlackClockSticker(Context context) {
		super(context, (int) 0xff000000, (int) 0xffffffff, null, 0, (int) 0xff000000, 24, null);
	}
}
