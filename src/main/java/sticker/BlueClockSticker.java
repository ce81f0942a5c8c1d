/*
 * Clock sticker with a blue AM/PM marker and shadow and a white texture; mask 24 selects OpenSans
 * and zero stroke.
 */
package sticker;

import android.content.Context;

/** Blue {@link ClockTextSticker} */
public final class BlueClockSticker extends ClockTextSticker {
	public BlueClockSticker(Context context) {
		super(context, (int) 0xff0057ff, (int) 0xffffffff, null, 0, (int) 0xff0057ff, 24, null);
	}
}
