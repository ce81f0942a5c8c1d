/*
 * Weather sticker from the imgly SDK built with an opaque black color, the black cloud drawable
 * and icons aligned to the top.
 */
package sticker;

import android.content.Context;

import com.viddy_videoeditor.R;

import ly.img.android.pesdk.backend.sticker_smart.SmartWeatherSticker;

/** Black {@link SmartWeatherSticker} with weather symbol */
public final class BlackTopWeatherSticker extends SmartWeatherSticker {
	public BlackTopWeatherSticker(Context context) {
		super(context, (int) 0xff000000, R.drawable.imgly_smart_weather_cloud_black, 0,
				SmartWeatherSticker.IconAlignment.Top, 8, null);
	}
}
