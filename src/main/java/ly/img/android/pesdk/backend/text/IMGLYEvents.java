/*
 * Registers the text tool's fonts: each catalog font becomes a font asset, then the same list is
 * appended to the text UI's font list. Accessor lookup walks the event's class hierarchy in the
 * AccessorRegistry map.
 */
package ly.img.android.pesdk.backend.text;

import androidx.annotation.Keep;

import app.crop.items.FontItem;
import app.sticker.StickerCatalog;
import app.state2.StateHandler2;
import app.state2.StateModelProvider;

import asset.FontAsset;

import events.mapping.AccessorRegistry;

import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;
import ly.img.android.pesdk.ui.model.state.UiConfigText;

import ui.util.NamedList;

public class IMGLYEvents extends ImglyEventDispatcher {

    @Keep
    public IMGLYEvents(StateHandler2 mStateHandler) {
        super(mStateHandler);
    }

    @Override
    public void registerModelProvider(StateModelProvider provider) {
        // The text tool's fonts: the catalog's list, each the file assets/fonts/ID.ttf.
        NamedList<FontItem> fonts = StickerCatalog.createFontList();
        AssetConfig assetConfig = provider.getSettings(AssetConfig.class);
        // Items are iterated as Object and cast, so an element that is not a FontItem would throw
        // ClassCastException.
        for (Object font : fonts) {
            String id = ((FontItem) font).getKey();
            assetConfig.addAssets(new FontAsset(id, "fonts/" + id + ".ttf"));
        }
        // The assets are registered before the list is passed to the UI, which receives every
        // catalog font in the list's iteration order.
        provider.getSettings(UiConfigText.class).getFontList().addAll(fonts);
    }

    @Override
    public Class<?> findAccessorClass(Object event) {
        Class<?> eventClass = event.getClass();
        Class<?> backPort = AccessorRegistry.accessorMap.get(eventClass);
        // Returns the accessor of the nearest mapped class, or null once Object has been tried
        // without a match.
        while (backPort == null) {
            eventClass = eventClass.getSuperclass();
            backPort = AccessorRegistry.accessorMap.get(eventClass);
            if (eventClass == null || eventClass == Object.class) {
                break;
            }
        }

        return /*can be null*/ backPort;
    }

}
