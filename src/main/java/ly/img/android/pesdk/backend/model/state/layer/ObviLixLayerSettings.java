/*
 * Holds one text design layer's ObviLix design, text, colour, seed, inversion, padding, width and
 * placement as managed properties. Each accessor pairs a field with the KProperty at the matching
 * index of N. The fields x to L are assigned only in the Parcel constructor, mostly through a
 * helper that prefixes the change name with the class name. createLayer always hands the settings
 * to a StickerRenderer, and o0 both moves the design and marks it placed.
 */
package ly.img.android.pesdk.backend.model.state.layer;

import android.graphics.ColorMatrix;
import android.os.Parcel;
import android.os.Parcelable;

import app.editor.tools.StickerRenderer;
import app.layer.LayerCallback;
import app.obvilix.ObviLix;
import app.state2.StateHandler2;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.reflect.KProperty;

import ly.img.android.ToolType;
import ly.img.android.pesdk.backend.model.constant.RevertStrategy;

/**
 * Settings of one text design layer: the design, its text, colour and seed, and where it stands
 * on the image (relative to the image, like the other sprites).
 */
public class ObviLixLayerSettings extends SpriteLayerSettings {

  /**
   * Property references of the delegated values, in declaration order.
   */
  public static final KProperty[] N = new KProperty[] {
      new MutablePropertyReference1Impl(ObviLixLayerSettings.class, "positionX", "getPositionX()D", 0),
      new MutablePropertyReference1Impl(ObviLixLayerSettings.class, "positionY", "getPositionY()D", 0),
      new MutablePropertyReference1Impl(ObviLixLayerSettings.class, "rotation", "getRotation()F", 0),
      new MutablePropertyReference1Impl(ObviLixLayerSettings.class, "size", "getSize()D", 0),
      new MutablePropertyReference1Impl(ObviLixLayerSettings.class, "horizontalFlipped", "getHorizontalFlipped()Z", 0),
      new MutablePropertyReference1Impl(ObviLixLayerSettings.class, "text", "getText()Ljava/lang/String;", 0),
      new MutablePropertyReference1Impl(ObviLixLayerSettings.class, "color", "getColor()I", 0),
      new MutablePropertyReference1Impl(ObviLixLayerSettings.class, "config", "getConfig()Lapp/obvilix/ObviLix;", 0),
      new MutablePropertyReference1Impl(ObviLixLayerSettings.class, "inverted", "getInverted()Z", 0),
      new MutablePropertyReference1Impl(ObviLixLayerSettings.class, "padding", "getPadding()D", 0),
      new MutablePropertyReference1Impl(ObviLixLayerSettings.class, "width", "getWidth()D", 0),
      new MutablePropertyReference1Impl(ObviLixLayerSettings.class, "colorMatrix", "getColorMatrix()Landroid/graphics/ColorMatrix;", 0),
      new MutablePropertyReference1Impl(ObviLixLayerSettings.class, "seed", "getSeed()J", 0),
      new MutablePropertyReference1Impl(ObviLixLayerSettings.class, "editMode", "getEditMode()Z", 0),
      new MutablePropertyReference1Impl(ObviLixLayerSettings.class, "placed", "getPlaced()Z", 0)
  };

  public static final Parcelable.Creator<ObviLixLayerSettings> CREATOR = new Parcelable.Creator<ObviLixLayerSettings>() {
    @Override
    public ObviLixLayerSettings createFromParcel(Parcel source) {
      return new ObviLixLayerSettings(source);
    }

    @Override
    public ObviLixLayerSettings[] newArray(int size) {
      return new ObviLixLayerSettings[size];
    }
  };

  /**
   * Field to N index: x 0 position x, y 1 position y, z 2 rotation, A 3 size, B 4 flipped, C 5
   * text, D 6 colour, E 7 design, F 8 inverted, G 9 padding, H 10 width, I 11 colour matrix, J 12
   * seed, K 13 edit mode, L 14 placed. Every accessor has to keep this pairing.
   */
  public final ManagedProperty x;
  public final ManagedProperty y;
  public final ManagedProperty z;
  public final ManagedProperty A;
  public final ManagedProperty B;
  public final ManagedProperty C;
  public final ManagedProperty D;
  public final ManagedProperty E;
  public final ManagedProperty F;
  public final ManagedProperty G;
  public final ManagedProperty H;
  public final ManagedProperty I;
  public final ManagedProperty J;
  public final ManagedProperty K;
  public final ManagedProperty L;

  /**
   * The layout scale of the last layout; negative until the design was laid out once.
   */
  public double M = -1;

  /**
   * Chains to the Parcel constructor with null so all properties exist with their defaults, then
   * stores the design and the text. The colour stays opaque white and the seed stays 0.
   */
  public ObviLixLayerSettings(ObviLix config, String text) {
    this((Parcel) null);
    E.setValue(this, N[7], config);
    C.setValue(this, N[5], text);
  }

  public ObviLixLayerSettings(Parcel in) {
    super(in);
    x = property(0.5d, Double.class, "POSITION");
    y = property(0.5d, Double.class, "POSITION");
    z = property(0f, Float.class, "POSITION");
    A = property(0.75d, Double.class, "POSITION");
    B = property(false, Boolean.class, "POSITION");
    C = property("", String.class, "TEXT");
    // 0xFFFFFFFF is opaque white as an Android ARGB int. It boxes to an Integer for the property.
    D = property(0xFFFFFFFF, Integer.class, "COLOR");
    E = new ValueProperty<ObviLix>(null, ObviLix.class, RevertStrategy.PRIMITIVE, true,
        new String[] {"ObviLixLayerSettings.CONFIG"}, null, null, null, null, null);
    F = property(false, Boolean.class, "INVERT");
    // Padding 0.05 and width 1 are the starting values. The width shares the POSITION name with
    // the placement values.
    G = property(0.05d, Double.class, "PADDING");
    H = property(1d, Double.class, "POSITION");
    // The colour matrix has no type class and uses RevertStrategy.NONE and false, like edit mode.
    // Y() falls back to identity while it is null.
    I = new ValueProperty<ColorMatrix>(null, null, RevertStrategy.NONE, false,
        new String[] {"ObviLixLayerSettings.COLOR_FILTER"}, null, null, null, null, null);
    J = property(0L, Long.class, "SEED");
    K = new ValueProperty<>(false, Boolean.class, RevertStrategy.NONE, false,
        new String[] {"ObviLixLayerSettings.EDIT_MODE"}, null, null, null, null, null);
    // The placed flag starts false and becomes true on the first o0. It carries the
    // PLACEMENT_INVALID name.
    L = property(false, Boolean.class, "PLACEMENT_INVALID");
  }

  /**
   * Every property built here uses PRIMITIVE revert and true, and they differ only in default,
   * type and the suffix after ObviLixLayerSettings.
   */
  private <T> ValueProperty<T> property(T value, Class<T> type, String event) {
    return new ValueProperty<>(value, type, RevertStrategy.PRIMITIVE, true,
        new String[] {"ObviLixLayerSettings." + event}, null, null, null, null, null);
  }

  @Override
  public LayerCallback createLayer() {
    StateHandler2 stateHandler = getSettings();
    return new StickerRenderer(stateHandler, this);
  }

  @Override
  public boolean isEditable() {
    // Editable only when the configuration enables the text design tool.
    return getConfig().hasFeature(ToolType.TEXT_DESIGN);
  }

  @Override
  public String getLayerName() {
    return "imgly_tool_text_design_options";
  }

  public final double f0() {
    // The getters unbox through Number or cast to Boolean, String or ObviLix, each with the N
    // entry at its field's index.
    return ((Number) x.getValue(this, N[0])).doubleValue();
  }

  public final double g0() {
    return ((Number) y.getValue(this, N[1])).doubleValue();
  }

  public final float c0() {
    return ((Number) z.getValue(this, N[2])).floatValue();
  }

  public final double d0() {
    return ((Number) A.getValue(this, N[3])).doubleValue();
  }

  public final boolean j0() {
    return (Boolean) B.getValue(this, N[4]);
  }

  public final String h0() {
    return (String) C.getValue(this, N[5]);
  }

  public final int X() {
    return ((Number) D.getValue(this, N[6])).intValue();
  }

  public final ObviLix b0() {
    return (ObviLix) E.getValue(this, N[7]);
  }

  public final boolean k0() {
    return (Boolean) F.getValue(this, N[8]);
  }

  /**
   * Inverts the design: the text is cut out of its background.
   */
  public final void m0(boolean inverted) {
    F.setValue(this, N[8], inverted);
  }

  public final double a0() {
    return ((Number) G.getValue(this, N[9])).doubleValue();
  }

  public final double e0() {
    return ((Number) H.getValue(this, N[10])).doubleValue();
  }

  public final void n0(double width) {
    H.setValue(this, N[10], width);
  }

  /**
   * The colour filter the design is drawn through, identity when none is set.
   */
  public final ColorMatrix Y() {
    ColorMatrix matrix = (ColorMatrix) I.getValue(this, N[11]);
    // Returns a fresh identity matrix on each call when none is stored, so changes to that result
    // never reach the settings. A stored matrix is returned as the same object.
    return matrix != null ? matrix : new ColorMatrix();
  }

  /**
   * A new seed lays the design out anew.
   */
  public final void p0(long seed) {
    J.setValue(this, N[12], seed);
  }

  /**
   * Places the design: position, rotation and size, relative to the image.
   */
  public final void o0(double x, double y, float rotation, double size) {
    // Writes position, rotation and size in that order, then sets placed (N[14]) to true. So a
    // design counts as placed after its first o0, even if the values equal the defaults.
    this.x.setValue(this, N[0], x);
    this.y.setValue(this, N[1], y);
    this.z.setValue(this, N[2], rotation);
    this.A.setValue(this, N[3], size);
    this.L.setValue(this, N[14], true);
  }

  public final void y(String event) {
    // Sends the given change name with false as notifyStateChange's second argument, without
    // storing any value.
    notifyStateChange(event, false);
  }

  /**
   * Mirrors the design, to follow the image's flip.
   */
  public final void V() {
    // Toggles rather than sets: it reads the flag through j0 and stores the negation, so two calls
    // cancel out. Example: false becomes true, and a second call restores false.
    B.setValue(this, N[4], !j0());
  }

  /**
   * Mirrors the design when it is first placed on a flipped image.
   */
  public final void W() {
    // One toggle, exactly as V does.
    V();
  }
}
