/*
 * Weather sticker from the imgly SDK with an opaque white color, the white cloud drawable and top
 * icon alignment; Integer.MAX_VALUE is passed as the third argument.
 */
package sticker;

import android.content.Context;

import com.viddy_videoeditor.R;

import ly.img.android.pesdk.backend.sticker_smart.SmartWeatherSticker;

/** White {@link SmartWeatherSticker} with weather symbol */
public final class WhiteTopWeatherSticker extends SmartWeatherSticker {
	public WhiteTopWeatherSticker(Context context) {
		super(context, (int) 0xffffffff, R.drawable.imgly_smart_weather_cloud_white, Integer.MAX_VALUE,
				SmartWeatherSticker.IconAlignment.Top);
	}
}
