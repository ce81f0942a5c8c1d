/*
 * Clock sticker with black marker and texture; mask 56 selects OpenSans and zero stroke and
 * shadow.
 */
package sticker;

import android.content.Context;

/** Black {@link ClockTextSticker} */
public final class ShadowClockSticker extends ClockTextSticker {
	public ShadowClockSticker(Context context) {
		super(context, (int) 0xff000000, (int) 0xff000000, null, 0, 0, 56, null);
	}
}
