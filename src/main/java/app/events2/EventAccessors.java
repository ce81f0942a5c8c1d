package app.events2;

import java.util.HashMap;

import ly.img.android.events.$EventAccessorMap;

public final class EventAccessors {
	public final static HashMap<Class<?>, Class<?>> accessorMap;

	static {
		// Same map object as $EventAccessorMap.accessorMap, so this entry lands in the shared map.
		accessorMap = $EventAccessorMap.accessorMap;
		accessorMap.size();
		accessorMap.put(
			tools.DisplayInfo.class,
			app.layer.TransformEventCall.class
		);
	}
}
