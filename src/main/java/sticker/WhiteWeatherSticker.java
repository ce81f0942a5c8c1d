/*
 * Weather sticker from the imgly SDK with the white cloud drawable and top alignment; the long
 * 4294967295 casts to int 0xffffffff, opaque white.
 */
package sticker;

import android.content.Context;

import com.viddy_videoeditor.R;

import ly.img.android.pesdk.backend.sticker_smart.SmartWeatherSticker;

/** White {@link SmartWeatherSticker} with weather symbol */
public final class WhiteWeatherSticker extends SmartWeatherSticker {
	public WhiteWeatherSticker(Context context) {
		super(context, (int) 4294967295L, R.drawable.imgly_smart_weather_cloud_white, 0,
                SmartWeatherSticker.IconAlignment.Top, 8, null);
	}
}
