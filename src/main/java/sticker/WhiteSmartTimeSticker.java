/*
 * Leaf time sticker with white marker and texture; mask 8 selects the OpenSans font.
 */
package sticker;

import android.content.Context;

/** White {@link SmartTimeSticker} */
public final class WhiteSmartTimeSticker extends SmartTimeSticker{
	public WhiteSmartTimeSticker(Context context) {
		super(context, (int) 0xffffffff, (int) 0xffffffff, null, 8, null);
	}
}
