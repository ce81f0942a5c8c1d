package app.ui.panels;

import java.util.HashMap;

import app.events2.EventAccessors;
import ly.img.android.events.$EventAccessorMap;

public final class StickerEventAccessors {
	public final static HashMap<Class<?>, Class<?>> accessorMap;

	static {
		// Same map object as $EventAccessorMap.accessorMap.
		accessorMap = $EventAccessorMap.accessorMap;
		// Reading the other maps makes their registrations run first
		EventAccessors.accessorMap.size();
		$EventAccessorMap.accessorMap.size();
		accessorMap.size();
		// The other maps' static blocks have already run, so this entry goes in after theirs.
		accessorMap.put(
			ly.img.android.pesdk.ui.panels.StickerOptionToolPanel.class,
			app.dallebex.StickerOptionEventHandler.class
		);
	}
}
