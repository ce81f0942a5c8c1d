/*
 * Registers the sticker tool's content. Three catalog categories, built once, supply one image
 * sticker asset per sticker. The same category objects, plus a gallery entry, become the tool's
 * sticker lists. Accessor lookup walks the event's class hierarchy in the EventAccessors map.
 */
package ly.img.android.pesdk.backend.sticker;

import androidx.annotation.Keep;

import app.crop.items.StickerCategory;
import app.crop.items.StickerItem;
import app.events2.EventAccessors;
import app.sticker.StickerCatalog;

import app.state2.StateHandler2;
import app.state2.StateModelProvider;

import asset.ImageStickerConfig;

import items.GalleryItem;

import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;
import ly.img.android.pesdk.ui.model.state.UiConfigSticker;

public class IMGLYEvents extends ImglyEventDispatcher {

    @Keep
    public IMGLYEvents(StateHandler2 mStateHandler) {
        super(mStateHandler);
    }

    /**
     * Gives the sticker tool the gallery entry and the catalog's categories, and an image sticker
     * asset for each of their stickers.
     */
    @Override
    public void registerModelProvider(StateModelProvider provider) {
        AssetConfig assetConfig = provider.getSettings(AssetConfig.class);
        // The array order fixes the list order below, where indexes 0 to 2 are passed after the
        // gallery entry.
        StickerCategory[] categories = {
            StickerCatalog.createEmoticonCategory(),
            StickerCatalog.createAnimatedCategory(),
            StickerCatalog.createShapesCategory()
        };
        for (StickerCategory category : categories) {
            for (StickerItem sticker : category.items) {
                // Each asset takes the sticker's key as its ID and the sticker's thumbnail source
                // as its image.
                assetConfig.addAssets(new ImageStickerConfig(sticker.getKey(), sticker.getThumbnailSource(), 0));
            }
        }
        provider.getSettings(UiConfigSticker.class).setStickerListsValue(
            new GalleryItem(), categories[0], categories[1], categories[2]);
    }

    @Override
    public Class<?> findAccessorClass(Object event) {
        Class<?> eventClass = event.getClass();
        Class<?> backPort = EventAccessors.accessorMap.get(eventClass);
        // Same search as the other dispatchers: try the class, then each superclass up to and
        // including Object, and return null when none is mapped.
        while (backPort == null) {
            eventClass = eventClass.getSuperclass();
            backPort = EventAccessors.accessorMap.get(eventClass);
            if (eventClass == null || eventClass == Object.class) {
                break;
            }
        }

        return /*can be null*/ backPort;
    }

}
