/*
 * Zero-argument Kotlin callback that, when invoked, casts the held layer settings to
 * ImageStickerLayerSettings, dispatches its "ImageStickerLayerSettings.CONFIG" state change and
 * returns Unit.
 */
package ly.img.android.pesdk.backend.model.state;

import kotlin.Unit;

import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class ConfigNotifier extends Lambda implements Function0 {

  public final AbsLayerSettings settings;

  public ConfigNotifier(AbsLayerSettings settings) {
    super(0);
    this.settings = settings;
  }

  @Override public Object invoke() {
    ((ImageStickerLayerSettings)settings).notifyStateChange("ImageStickerLayerSettings.CONFIG", false);
    return Unit.INSTANCE;
  }
}
