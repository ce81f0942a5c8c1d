/*
 * Keeps one text layer's TextStickerConfig and its placement as managed properties assigned in the
 * Parcel constructor, each read or written with the KProperty at the matching index of G. The
 * config reverts with CLONE_REVERT, while the placement values revert as primitives. Because the
 * config object can be changed in place, f0 only sends the CONFIG change name. g0 and i0 write the
 * placement, and createLayer hands the settings to a TextLayerRenderer.
 */
package ly.img.android.pesdk.backend.model.state.layer;

import android.graphics.ColorMatrix;
import android.os.Parcel;
import android.os.Parcelable;

import app.editor.tools.TextLayerRenderer;
import app.layer.LayerCallback;
import app.state2.StateHandler2;
import asset.TextStickerConfig;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.reflect.KProperty;

import ly.img.android.ToolType;
import ly.img.android.pesdk.backend.model.constant.RevertStrategy;

/**
 * Settings of one text layer: its text config and where it stands on the image. Position and
 * sizes are relative to the image; a negative size means the text is not placed yet.
 */
public class TextLayerSettings extends SpriteLayerSettings {

  /**
   * Property references of the delegated values, in declaration order.
   */
  public static final KProperty[] G = new KProperty[] {
      new MutablePropertyReference1Impl(TextLayerSettings.class, "config", "getConfig()Lasset/TextStickerConfig;", 0),
      new MutablePropertyReference1Impl(TextLayerSettings.class, "positionX", "getPositionX()D", 0),
      new MutablePropertyReference1Impl(TextLayerSettings.class, "positionY", "getPositionY()D", 0),
      new MutablePropertyReference1Impl(TextLayerSettings.class, "rotation", "getRotation()F", 0),
      new MutablePropertyReference1Impl(TextLayerSettings.class, "size", "getSize()D", 0),
      new MutablePropertyReference1Impl(TextLayerSettings.class, "sizeAlt", "getSizeAlt()D", 0),
      new MutablePropertyReference1Impl(TextLayerSettings.class, "horizontalFlipped", "getHorizontalFlipped()Z", 0),
      new MutablePropertyReference1Impl(TextLayerSettings.class, "colorMatrix", "getColorMatrix()Landroid/graphics/ColorMatrix;", 0),
      new MutablePropertyReference1Impl(TextLayerSettings.class, "editMode", "getEditMode()Z", 0),
      new MutablePropertyReference1Impl(TextLayerSettings.class, "placementInvalid", "getPlacementInvalid()Z", 0),
      new MutablePropertyReference1Impl(TextLayerSettings.class, "fitToHeight", "getFitToHeight()Z", 0)
  };

  public static final Parcelable.Creator<TextLayerSettings> CREATOR = new Parcelable.Creator<TextLayerSettings>() {
    @Override
    public TextLayerSettings createFromParcel(Parcel source) {
      return new TextLayerSettings(source);
    }

    @Override
    public TextLayerSettings[] newArray(int size) {
      return new TextLayerSettings[size];
    }
  };

  /**
   * Field to G index: x 0 config, y 1 position x, z 2 position y, A 3 rotation, B 4 size, C 5
   * alternate size, D 6 flipped, E 7 colour matrix, H 8 edit mode, I 9 placement invalid, F 10 fit
   * to height. After E, the letters no longer follow G's order.
   */
  public final ManagedProperty x;
  public final ManagedProperty y;
  public final ManagedProperty z;
  public final ManagedProperty A;
  public final ManagedProperty B;
  public final ManagedProperty C;
  public final ManagedProperty D;
  public final ManagedProperty E;
  public final ManagedProperty H;
  public final ManagedProperty I;
  public final ManagedProperty F;

  public TextLayerSettings(TextStickerConfig config) {
    // Chains to the Parcel constructor with null so every property exists at its default, then
    // stores the config. Both sizes start at -1.
    this((Parcel) null);
    x.setValue(this, G[0], config);
  }

  public TextLayerSettings(Parcel in) {
    super(in);
    x = new ValueProperty<TextStickerConfig>(null, TextStickerConfig.class, RevertStrategy.CLONE_REVERT, true,
        new String[] {"TextLayerSettings.CONFIG"}, null, null, null, null, null);
    y = new ValueProperty<>(0.5d, Double.class, RevertStrategy.PRIMITIVE, true,
        new String[] {"TextLayerSettings.POSITION"}, null, null, null, null, null);
    z = new ValueProperty<>(0.5d, Double.class, RevertStrategy.PRIMITIVE, true,
        new String[] {"TextLayerSettings.POSITION"}, null, null, null, null, null);
    A = new ValueProperty<>(0f, Float.class, RevertStrategy.PRIMITIVE, true,
        new String[] {"TextLayerSettings.POSITION"}, null, null, null, null, null);
    // Both sizes default to -1, below any real relative size. The alternate size and fit-to-height
    // carry BOUNDING_BOX instead of POSITION.
    B = new ValueProperty<>(-1d, Double.class, RevertStrategy.PRIMITIVE, true,
        new String[] {"TextLayerSettings.POSITION"}, null, null, null, null, null);
    C = new ValueProperty<>(-1d, Double.class, RevertStrategy.PRIMITIVE, true,
        new String[] {"TextLayerSettings.BOUNDING_BOX"}, null, null, null, null, null);
    D = new ValueProperty<>(false, Boolean.class, RevertStrategy.PRIMITIVE, true,
        new String[] {"TextLayerSettings.POSITION"}, null, null, null, null, null);
    // Colour matrix, edit mode and the placement-invalid flag use RevertStrategy.NONE and false,
    // unlike the other properties.
    E = new ValueProperty<ColorMatrix>(null, null, RevertStrategy.NONE, false,
        new String[] {"TextLayerSettings.COLOR_FILTER"}, null, null, null, null, null);
    H = new ValueProperty<>(false, Boolean.class, RevertStrategy.NONE, false,
        new String[] {"TextLayerSettings.EDIT_MODE"}, null, null, null, null, null);
    I = new ValueProperty<>(false, Boolean.class, RevertStrategy.NONE, false,
        new String[] {"TextLayerSettings.PLACEMENT_INVALID"}, null, null, null, null, null);
    F = new ValueProperty<>(false, Boolean.class, RevertStrategy.PRIMITIVE, true,
        new String[] {"TextLayerSettings.BOUNDING_BOX"}, null, null, null, null, null);
  }

  @Override
  public LayerCallback createLayer() {
    StateHandler2 stateHandler = getSettings();
    return new TextLayerRenderer(stateHandler, this);
  }

  @Override
  public boolean isEditable() {
    // Editable only when the configuration enables the text tool.
    return getConfig().hasFeature(ToolType.TEXT);
  }

  @Override
  public String getLayerName() {
    return "imgly_tool_text_options";
  }

  public final TextStickerConfig X() {
    return (TextStickerConfig) x.getValue(this, G[0]);
  }

  /**
   * The text config was changed in place (text, colours, font): the layer lays it out again.
   */
  public final void f0() {
    // Sends the same CONFIG name the config property carries, with false as the second argument.
    // This is needed because changing the held TextStickerConfig itself does not go through
    // setValue.
    notifyStateChange("TextLayerSettings.CONFIG", false);
  }

  public final double c0() {
    // These getters unbox through Number with the G entry matching their field: c0 position x, d0
    // position y, Y rotation, b0 size, Z alternate size.
    return ((Number) y.getValue(this, G[1])).doubleValue();
  }

  public final double d0() {
    return ((Number) z.getValue(this, G[2])).doubleValue();
  }

  public final float Y() {
    return ((Number) A.getValue(this, G[3])).floatValue();
  }

  public final double b0() {
    return ((Number) B.getValue(this, G[4])).doubleValue();
  }

  public final double Z() {
    return ((Number) C.getValue(this, G[5])).doubleValue();
  }

  public final boolean e0() {
    return (Boolean) D.getValue(this, G[6]);
  }

  /**
   * Places the text: position, rotation and the two sizes, relative to the image.
   */
  public final void g0(double x, double y, float rotation, double sizeAlt, double size) {
    // The x parameter goes to field y and the y parameter to field z, matching G[1] and G[2]. The
    // alternate size is stored before the main size.
    this.y.setValue(this, G[1], x);
    this.z.setValue(this, G[2], y);
    this.A.setValue(this, G[3], rotation);
    this.C.setValue(this, G[5], sizeAlt);
    this.B.setValue(this, G[4], size);
  }

  public final void i0(double size) {
    // Changes only the main size (G[4]), leaving the alternate size and the position as they are.
    B.setValue(this, G[4], size);
  }

  /**
   * Mirrors the text, to follow the image's flip.
   */
  public final void V() {
    // Toggles: stores the negation of e0(), so two calls restore the original flag.
    D.setValue(this, G[6], !e0());
  }

  /**
   * Mirrors the text when it is first placed on a flipped image.
   */
  public final void W() {
    // One toggle, the same as V.
    V();
  }
}
