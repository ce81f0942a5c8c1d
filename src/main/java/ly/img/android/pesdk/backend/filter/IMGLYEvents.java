/*
 * Registers the filter presets with the editor settings and finds the event accessor class for a
 * sender. registerModelProvider builds an ordered preset map with no repeated ids and hands each
 * entry to both AssetConfig and the UiConfigFilter items. findAccessorClass looks the sender's
 * class up in $EventAccessorMap.accessorMap, then its superclasses.
 */
package ly.img.android.pesdk.backend.filter;

import android.content.res.Resources;

import androidx.annotation.Keep;

import app.crop.items.FilterItem;
import app.filter.presets.DuotonePresetSetOne;
import app.filter.presets.DuotonePresetSetThree;
import app.filter.presets.DuotonePresetSetTwo;
import app.filter.presets.LutPresetsPartOne;
import app.filter.presets.LutPresetsPartThree;
import app.filter.presets.LutPresetsPartTwo;

import app.state2.StateHandler2;
import app.state2.StateModelProvider;

import java.util.LinkedHashMap;

import ly.img.android.SdkCore;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;
import ly.img.android.pesdk.ui.model.state.UiConfigFilter;

import ly.img.android.events.$EventAccessorMap;

public class IMGLYEvents extends ImglyEventDispatcher {

  @Keep
  public IMGLYEvents(StateHandler2 context) {
    super(context);
  }

  @Override
  public void registerModelProvider(StateModelProvider context) {
    // The filter presets of app/filter/presets, each once, after "none": a preset class gives its
    // default preset for an index it does not name. Each preset's name is the string of its id.
    LinkedHashMap<String, FilterAsset> presets = new LinkedHashMap<>();
    presets.put(FilterAsset.NONE.id, FilterAsset.NONE);
    // Each LUT class is asked for indices 0 to 20 and each duotone class for 0 to 2. putIfAbsent
    // keeps the first preset with a given id, so a repeated default appears once, and the
    // LinkedHashMap keeps first-insertion order for the UI list.
    for (int index = 0; index <= 20; index++) {
      for (FilterAsset preset : new FilterAsset[]{new LutPresetsPartOne(index), new LutPresetsPartTwo(index), new LutPresetsPartThree(index)}) {
        presets.putIfAbsent(preset.id, preset);
      }
    }
    for (int index = 0; index <= 2; index++) {
      for (FilterAsset preset : new FilterAsset[]{new DuotonePresetSetOne(index), new DuotonePresetSetTwo(index), new DuotonePresetSetThree(index)}) {
        presets.putIfAbsent(preset.id, preset);
      }
    }
    AssetConfig assetConfig = context.getSettings(AssetConfig.class);
    UiConfigFilter uiConfig = context.getSettings(UiConfigFilter.class);
    Resources resources = SdkCore.getResources();
    for (FilterAsset preset : presets.values()) {
      assetConfig.addAssets(preset);
      // The label is the string resource whose name equals the preset id in the app package;
      // Resources.getIdentifier gives 0 when no such resource exists.
      uiConfig.items.add(new FilterItem(preset.id, resources.getIdentifier(preset.id, "string", SdkCore.getContext().getPackageName())));
    }
  }

  @Override
  public Class<?> findAccessorClass(Object sender) {
    Class senderClass = sender.getClass();

    // Walk up the class hierarchy until a registered event class is found.
    Class eventClass = $EventAccessorMap.accessorMap.get(senderClass);
    // Each pass tries the next superclass. Object is checked once before the loop stops, so the
    // result is null when no class in the chain is registered.
    while (eventClass == null) {
      senderClass = senderClass.getSuperclass();
      eventClass = $EventAccessorMap.accessorMap.get(senderClass);

      if (senderClass == null || senderClass == Object.class) {
        break;
      }
    }

    return eventClass;
  }
}
