package sticker;

import android.content.Context;

import text.drawable.FontDrawable;

/** {@link ClockTextSticker} with the Nunito Bold font */
public final class NunitoClockSticker extends ClockTextSticker {
	public NunitoClockSticker(Context context) {
		// The six-argument constructor applies no mask defaults, so the font, stroke and shadow
		// are used as given.
		super(context, (int) 0xffffffff, (int) 0xffffffff, FontDrawable.FontName.NunitoBold, (int) 0xff8600ef, (int) 0xff27ffb1);
	}
}
