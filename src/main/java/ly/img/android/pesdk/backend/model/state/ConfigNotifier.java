package ly.img.android.pesdk.backend.model.state;

import j3.k_2;

import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings;

import q3.a_2;

import r3.i_2;

public final class ConfigNotifier extends i_2 implements a_2 {

  public final AbsLayerSettings settings;

  public ConfigNotifier(AbsLayerSettings settings) {
    super(0);
    this.settings = settings;
  }

  /**
   * The cast requires the stored settings to be ImageStickerLayerSettings. The CONFIG event is
   * dispatched immediately, not queued.
   */
  @Override public Object invoke() {
    ((ImageStickerLayerSettings)settings).dispatchEvent("ImageStickerLayerSettings.CONFIG", false);
    return k_2.a;
  }
}
