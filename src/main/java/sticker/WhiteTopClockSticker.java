/*
 * Clock sticker with a white marker and shadow and texture 0; mask 24 selects OpenSans and zero
 * stroke.
 */
package sticker;

import android.content.Context;

/** White {@link ClockTextSticker} */
public final class WhiteTopClockSticker extends ClockTextSticker {
	public WhiteTopClockSticker(Context context) {
		super(context, (int) 0xffffffff, 0, null, 0, (int) 0xffffffff, 24, null);
	}
}
