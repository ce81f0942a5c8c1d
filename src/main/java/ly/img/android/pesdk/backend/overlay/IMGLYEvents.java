/*
 * Registers the overlay tool's blend modes as ModeItem assets. For event dispatch, it finds the
 * accessor class of an event by looking up the event's class, then its superclasses, in a
 * generated accessor map. The constructor only hands the state handler to the dispatcher base.
 */
package ly.img.android.pesdk.backend.overlay;

import androidx.annotation.Keep;

import asset.ModeItem;

import app.state2.StateHandler2;
import app.state2.StateModelProvider;

import ly.img.android.pesdk.backend.model.constant.BlendMode;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;

import ly.img.android.events.$EventAccessorMap;

import lookup.ItemLookup;

public class IMGLYEvents extends ImglyEventDispatcher {

    @Keep
    public IMGLYEvents(StateHandler2 mStateHandler) {
        super(mStateHandler);
    }

    @Override
    public void registerModelProvider(StateModelProvider mStateHandler) {

        // Each item is labelled with its blend mode's own name, and the items are appended in this
        // order, NORMAL first.
        ItemLookup s = mStateHandler.getSettings(AssetConfig.class).getAssetList(ModeItem.class);
        s.add(new ModeItem(BlendMode.NORMAL.getName(), BlendMode.NORMAL));
        s.add(new ModeItem(BlendMode.SCREEN.getName(), BlendMode.SCREEN));
        s.add(new ModeItem(BlendMode.DARKEN.getName(), BlendMode.DARKEN));
        s.add(new ModeItem(BlendMode.LIGHTEN.getName(), BlendMode.LIGHTEN));
        s.add(new ModeItem(BlendMode.OVERLAY.getName(), BlendMode.OVERLAY));
        s.add(new ModeItem(BlendMode.MULTIPLY.getName(), BlendMode.MULTIPLY));
        s.add(new ModeItem(BlendMode.COLOR_BURN.getName(), BlendMode.COLOR_BURN));
        s.add(new ModeItem(BlendMode.HARD_LIGHT.getName(), BlendMode.HARD_LIGHT));
        s.add(new ModeItem(BlendMode.SOFT_LIGHT.getName(), BlendMode.SOFT_LIGHT));
    }

    @Override
    public Class<?> findAccessorClass(Object event) {
        Class<?> eventClass = event.getClass();
        Class<?> backPort = $EventAccessorMap.accessorMap.get(eventClass);
        // Each miss climbs one superclass, and the search stops after Object has been tried, so a
        // subclass inherits the accessor of its nearest mapped ancestor. With no match anywhere
        // the result is null.
        while (backPort == null) {
            eventClass = eventClass.getSuperclass();
            backPort = $EventAccessorMap.accessorMap.get(eventClass);
            if (eventClass == null || eventClass == Object.class) {
                break;
            }
        }

        return /*can be null*/ backPort;
    }

}
