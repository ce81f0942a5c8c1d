/*
 * Clock sticker with white marker and texture; mask 56 selects OpenSans and zero stroke and
 * shadow.
 */
package sticker;

import android.content.Context;

/** White {@link ClockTextSticker} */
public final class WhiteDefaultClockSticker extends ClockTextSticker {
	public WhiteDefaultClockSticker(Context context) {
		super(context, (int) 0xffffffff, (int) 0xffffffff, null, 0, 0, 56, null);
	}
}
