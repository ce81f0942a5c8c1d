/*
 * Keeps one image sticker's picture config, placement and colour settings as managed properties,
 * all created in the Parcel constructor. Each property is read and written with the KProperty at
 * its index in PROPERTIES. createLayer picks the renderer by checking the first bytes of the
 * sticker's raw image stream for a GIF header. getColorMatrix folds ink, tint, saturation,
 * contrast, brightness and opacity into one Android ColorMatrix, or returns null when all of them
 * are at their neutral values, so a caller can draw without a filter.
 */
package ly.img.android.pesdk.backend.model.state.layer;

import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.io.InputStream;

import app.layer.LayerCallback;
import app.state2.StateHandler2;
import asset.ImageStickerConfig;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.reflect.KProperty;

import ly.img.android.ToolType;
import ly.img.android.pesdk.backend.layer.AnimatedStickerGlLayer;
import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import tools.DisplayInfo;

/**
 * Settings of one image sticker: its picture, where it stands on the image and the colours it is
 * drawn in. x and y are relative to the image's width and height, the size to its shorter side.
 */
public class ImageStickerLayerSettings extends SpriteLayerSettings {

  /**
   * Property references of the delegated values, in declaration order.
   */
  public static final KProperty[] PROPERTIES = new KProperty[] {
      new MutablePropertyReference1Impl(ImageStickerLayerSettings.class, "stickerConfig", "getStickerConfig()Lasset/ImageStickerConfig;", 0),
      new MutablePropertyReference1Impl(ImageStickerLayerSettings.class, "x", "getX()D", 0),
      new MutablePropertyReference1Impl(ImageStickerLayerSettings.class, "y", "getY()D", 0),
      new MutablePropertyReference1Impl(ImageStickerLayerSettings.class, "rotation", "getRotation()F", 0),
      new MutablePropertyReference1Impl(ImageStickerLayerSettings.class, "stickerSize", "getStickerSize()D", 0),
      new MutablePropertyReference1Impl(ImageStickerLayerSettings.class, "horizontalFlipped", "isHorizontalFlipped()Z", 0),
      new MutablePropertyReference1Impl(ImageStickerLayerSettings.class, "inkColor", "getInkColor()I", 0),
      new MutablePropertyReference1Impl(ImageStickerLayerSettings.class, "tintColor", "getTintColor()I", 0),
      new MutablePropertyReference1Impl(ImageStickerLayerSettings.class, "opacity", "getOpacity()F", 0),
      new MutablePropertyReference1Impl(ImageStickerLayerSettings.class, "brightness", "getBrightness()F", 0),
      new MutablePropertyReference1Impl(ImageStickerLayerSettings.class, "contrast", "getContrast()F", 0),
      new MutablePropertyReference1Impl(ImageStickerLayerSettings.class, "saturation", "getSaturation()F", 0)
  };

  /**
   * Rebuilds a sticker from a Parcel by handing it to the Parcel constructor, which passes it to
   * the superclass before building the properties.
   */
  public static final Parcelable.Creator<ImageStickerLayerSettings> CREATOR = new Parcelable.Creator<ImageStickerLayerSettings>() {
    @Override
    public ImageStickerLayerSettings createFromParcel(Parcel source) {
      return new ImageStickerLayerSettings(source);
    }

    @Override
    public ImageStickerLayerSettings[] newArray(int size) {
      return new ImageStickerLayerSettings[size];
    }
  };

  /**
   * These are assigned only in the Parcel constructor, so every other constructor has to chain to
   * it before touching them.
   */
  public final ManagedProperty stickerConfig;
  public final ManagedProperty x;
  public final ManagedProperty y;
  public final ManagedProperty rotation;
  public final ManagedProperty stickerSize;
  public final ManagedProperty horizontalFlipped;
  public final ManagedProperty inkColor;
  public final ManagedProperty tintColor;
  /**
   * From 0 (clear) to 1 (opaque).
   */
  public final ManagedProperty opacity;
  /**
   * From -1 to 1, 0 leaving the picture as it is.
   */
  public final ManagedProperty brightness;
  public final ManagedProperty contrast;
  public final ManagedProperty saturation;

  public ImageStickerLayerSettings(ImageStickerConfig stickerConfig) {
    // Chains to the Parcel constructor with null so every property exists with its default, then
    // stores the config. Before that call returns, the property fields are still unassigned.
    this((Parcel) null);
    this.stickerConfig.setValue(this, PROPERTIES[0], stickerConfig);
  }

  public ImageStickerLayerSettings(Parcel in) {
    super(in);
    // The config starts null, so getStickerConfig, and isAnimated through it, see null until a
    // config is set.
    stickerConfig = new ValueProperty<ImageStickerConfig>(null, ImageStickerConfig.class, RevertStrategy.PRIMITIVE, true,
        new String[] {"ImageStickerLayerSettings.CONFIG"}, null, null, null, null, null);
    // Placement defaults to halfway along both axes, no rotation and size 0.75. All five placement
    // values share the POSITION name.
    x = new ValueProperty<>(0.5d, Double.class, RevertStrategy.PRIMITIVE, true,
        new String[] {"ImageStickerLayerSettings.POSITION"}, null, null, null, null, null);
    y = new ValueProperty<>(0.5d, Double.class, RevertStrategy.PRIMITIVE, true,
        new String[] {"ImageStickerLayerSettings.POSITION"}, null, null, null, null, null);
    rotation = new ValueProperty<>(0f, Float.class, RevertStrategy.PRIMITIVE, true,
        new String[] {"ImageStickerLayerSettings.POSITION"}, null, null, null, null, null);
    stickerSize = new ValueProperty<>(0.75d, Double.class, RevertStrategy.PRIMITIVE, true,
        new String[] {"ImageStickerLayerSettings.POSITION"}, null, null, null, null, null);
    horizontalFlipped = new ValueProperty<>(false, Boolean.class, RevertStrategy.PRIMITIVE, true,
        new String[] {"ImageStickerLayerSettings.POSITION"}, null, null, null, null, null);
    // Ink and tint default to 0, which getColorMatrix treats as unset, so the colour int 0 can
    // never be applied as either.
    inkColor = new ValueProperty<>(0, Integer.class, RevertStrategy.PRIMITIVE, true,
        new String[] {"ImageStickerLayerSettings.SOLID_COLOR"}, null, null, null, null, null);
    tintColor = new ValueProperty<>(0, Integer.class, RevertStrategy.PRIMITIVE, true,
        new String[] {"ImageStickerLayerSettings.COLORIZE_COLOR"}, null, null, null, null, null);
    // Opacity 1 and zero brightness, contrast and saturation are the neutral values getColorMatrix
    // tests for. All four share the COLOR_FILTER name.
    opacity = new ValueProperty<>(1f, Float.class, RevertStrategy.PRIMITIVE, true,
        new String[] {"ImageStickerLayerSettings.COLOR_FILTER"}, null, null, null, null, null);
    brightness = new ValueProperty<>(0f, Float.class, RevertStrategy.PRIMITIVE, true,
        new String[] {"ImageStickerLayerSettings.COLOR_FILTER"}, null, null, null, null, null);
    contrast = new ValueProperty<>(0f, Float.class, RevertStrategy.PRIMITIVE, true,
        new String[] {"ImageStickerLayerSettings.COLOR_FILTER"}, null, null, null, null, null);
    saturation = new ValueProperty<>(0f, Float.class, RevertStrategy.PRIMITIVE, true,
        new String[] {"ImageStickerLayerSettings.COLOR_FILTER"}, null, null, null, null, null);
  }

  /**
   * A GIF sticker gets the layer that plays it, any other the still one.
   */
  @Override
  public LayerCallback createLayer() {
    StateHandler2 stateHandler = getSettings();
    // The GIF check opens and reads the image source again each time a layer is created.
    return isAnimated() ? new AnimatedStickerGlLayer(stateHandler, this) : new DisplayInfo(stateHandler, this);
  }

  private boolean isAnimated() {
    byte[] head = new byte[3];
    // try-with-resources closes the stream on every path. A null config or image source throws a
    // NullPointerException, which the RuntimeException branch turns into false.
    try (InputStream stream = getStickerConfig().imageSource.getRawStream()) {
      // read may return fewer bytes than asked, or -1 at the end of the stream, and either makes
      // the check false. Example: a PNG starts with byte 0x89, so head[0] is not 'G' and the still
      // layer is used.
      return stream != null && stream.read(head) == 3 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F';
    } catch (IOException | RuntimeException e) {
      return false;
    }
  }

  @Override
  public boolean isEditable() {
    // Editable only when the configuration has the sticker tool enabled.
    return getConfig().hasFeature(ToolType.STICKER);
  }

  @Override
  public String getLayerName() {
    return "imgly_tool_sticker";
  }

  public final ImageStickerConfig getStickerConfig() {
    return (ImageStickerConfig) stickerConfig.getValue(this, PROPERTIES[0]);
  }

  /**
   * Swaps the sticker's picture (the sticker tool's replace), keeping where it stands.
   */
  public final void p0(ImageStickerConfig stickerConfig) {
    this.stickerConfig.setValue(this, PROPERTIES[0], stickerConfig);
  }

  public final double getX() {
    return ((Number) x.getValue(this, PROPERTIES[1])).doubleValue();
  }

  public final double getY() {
    return ((Number) y.getValue(this, PROPERTIES[2])).doubleValue();
  }

  public final float getRotation() {
    return ((Number) rotation.getValue(this, PROPERTIES[3])).floatValue();
  }

  public final double getStickerSize() {
    return ((Number) stickerSize.getValue(this, PROPERTIES[4])).doubleValue();
  }

  public final boolean isHorizontalFlipped() {
    return (Boolean) horizontalFlipped.getValue(this, PROPERTIES[5]);
  }

  public final void setHorizontalFlipped(boolean flipped) {
    horizontalFlipped.setValue(this, PROPERTIES[5], flipped);
  }

  /**
   * Moves the sticker: position, rotation and size, relative to the image.
   */
  public final void setPosition(double x, double y, float rotation, double size) {
    // Stores the four values one after another through their own properties, x, y, rotation then
    // size, using PROPERTIES[1] to PROPERTIES[4].
    this.x.setValue(this, PROPERTIES[1], x);
    this.y.setValue(this, PROPERTIES[2], y);
    this.rotation.setValue(this, PROPERTIES[3], rotation);
    this.stickerSize.setValue(this, PROPERTIES[4], size);
  }

  public final int getInkColor() {
    return ((Number) inkColor.getValue(this, PROPERTIES[6])).intValue();
  }

  public final void setInkColor(int color) {
    inkColor.setValue(this, PROPERTIES[6], color);
  }

  public final int getTintColor() {
    return ((Number) tintColor.getValue(this, PROPERTIES[7])).intValue();
  }

  public final void setTintColor(int color) {
    tintColor.setValue(this, PROPERTIES[7], color);
  }

  public final float getOpacity() {
    return ((Number) opacity.getValue(this, PROPERTIES[8])).floatValue();
  }

  public final void setOpacity(float value) {
    opacity.setValue(this, PROPERTIES[8], value);
  }

  public final float getBrightness() {
    return ((Number) brightness.getValue(this, PROPERTIES[9])).floatValue();
  }

  public final void setBrightness(float value) {
    brightness.setValue(this, PROPERTIES[9], value);
  }

  public final float getContrast() {
    return ((Number) contrast.getValue(this, PROPERTIES[10])).floatValue();
  }

  public final void setContrast(float value) {
    contrast.setValue(this, PROPERTIES[10], value);
  }

  public final float getSaturation() {
    return ((Number) saturation.getValue(this, PROPERTIES[11])).floatValue();
  }

  public final void setSaturation(float value) {
    saturation.setValue(this, PROPERTIES[11], value);
  }

  /**
   * The colours the sticker is drawn in: the ink colour paints every pixel in it (alpha kept),
   * the tint colour multiplies the picture's colours; then saturation, contrast (around the middle
   * grey), brightness and opacity apply. Null when all are neutral.
   */
  public final ColorMatrix getColorMatrix() {
    // Reads all six values once, so the neutral test and the matrix steps use the same values.
    int ink = getInkColor();
    int tint = getTintColor();
    float saturation = getSaturation();
    float contrast = getContrast();
    float brightness = getBrightness();
    float opacity = getOpacity();
    // Neutral means no ink, no tint, zero adjustments and full opacity. Any single change, for
    // example opacity 0.5 alone, builds a full matrix.
    if (ink == 0 && tint == 0 && saturation == 0 && contrast == 0 && brightness == 0 && opacity == 1) {
      return null;
    }
    // A new ColorMatrix starts as identity, so when neither ink nor tint is set the picture's own
    // colours enter the later steps unchanged.
    ColorMatrix matrix = new ColorMatrix();
    if (ink != 0) {
      // set replaces the identity. Output red, green and blue become the ink's channels as fixed
      // offsets, whatever the source pixel, and alpha becomes source alpha times the ink's alpha /
      // 255. Example: ink 0x80FF0000 gives pure red at about 0.502 of the original alpha.
      matrix.set(new float[] {
          0, 0, 0, 0, Color.red(ink),
          0, 0, 0, 0, Color.green(ink),
          0, 0, 0, 0, Color.blue(ink),
          0, 0, 0, Color.alpha(ink) / 255f, 0});
    }
    if (tint != 0) {
      // postConcat applies the tint after whatever the matrix already holds, scaling each channel
      // by the tint's channel / 255, so after an ink it tints the ink colour. Example: tint
      // 0xFF808080 multiplies red, green and blue by about 0.502 and keeps alpha.
      matrix.postConcat(new ColorMatrix(new float[] {
          Color.red(tint) / 255f, 0, 0, 0, 0,
          0, Color.green(tint) / 255f, 0, 0, 0,
          0, 0, Color.blue(tint) / 255f, 0, 0,
          0, 0, 0, Color.alpha(tint) / 255f, 0}));
    }
    if (saturation != 0) {
      ColorMatrix saturated = new ColorMatrix();
      // setSaturation(1 + saturation) maps -1 to 0, full greyscale. A value of 0 would give
      // identity, which is why the check above skips it.
      saturated.setSaturation(1 + saturation);
      matrix.postConcat(saturated);
    }
    // This last step is always appended, even when it is identity (contrast 0, brightness 0,
    // opacity 1), because an earlier step already made the matrix necessary.
    float scale = 1 + contrast;
    // The offset keeps mid grey 127.5 fixed under the contrast scale, then shifts everything by
    // brightness * 255. Example: contrast 0.2 and brightness 0 give scale 1.2 and offset -25.5,
    // and 127.5 * 1.2 - 25.5 = 127.5. Brightness 0.1 adds 25.5 on top.
    float offset = (1 - scale) * 127.5f + brightness * 255f;
    // The alpha row multiplies alpha by opacity, so opacity 0.5 halves whatever alpha the earlier
    // steps produced.
    matrix.postConcat(new ColorMatrix(new float[] {
        scale, 0, 0, 0, offset,
        0, scale, 0, 0, offset,
        0, 0, scale, 0, offset,
        0, 0, 0, opacity, 0}));
    return matrix;
  }
}
