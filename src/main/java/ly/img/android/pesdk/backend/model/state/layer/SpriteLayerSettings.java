/*
 * Shared base of the sprite layers. It only forwards both constructors to AbsLayerSettings and
 * answers false to isLayerRelativeToCrop, so every subclass is placed against the whole image.
 */
package ly.img.android.pesdk.backend.model.state.layer;

import android.os.Parcel;

import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;

/**
 * Base of the layers placed on the image as a sprite (text, sticker, text design): a position,
 * a rotation, a size and a mirror flag, relative to the image, not to the crop.
 */
public abstract class SpriteLayerSettings extends AbsLayerSettings {

  public SpriteLayerSettings() {
    super();
  }

  public SpriteLayerSettings(Parcel parcel) {
    super(parcel);
  }

  @Override
  public boolean isLayerRelativeToCrop() {
    return false;
  }
}
