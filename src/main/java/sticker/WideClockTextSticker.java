/*
 * Clock sticker with white marker and texture and a half-alpha white shadow, 0x7fffffff; mask 24
 * selects OpenSans and zero stroke.
 */
package sticker;

import android.content.Context;

/** White {@link ClockTextSticker} */
public final class WideClockTextSticker extends ClockTextSticker {
	public WideClockTextSticker(Context context) {
		super(context, (int) 0xffffffff, (int) 0xffffffff, null, 0, (int) 0x7fffffff, 24, null);
	}
}
