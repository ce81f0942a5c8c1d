/*
 * Holds the brush tool's state: size, hardness, color and the painting of strokes, each kept in a
 * managed property and read or written through a fixed slot of the PROPERTIES reference table.
 * Every getter and setter passes its matching KProperty to the property's getValue or setValue, so
 * the table's order must match the accessors' indices. isDirty reports an edit once the painting
 * holds any stroke chunks, and it checks this under the chunk list's lock. createLayer builds the
 * rendering layer for these settings, bound to the state handler that getSettings returns.
 */
package ly.img.android.pesdk.backend.model.state;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import app.state2.StateHandler2;

import app.layer.LayerCallback;

import ly.img.android.ToolType;
import ly.img.android.pesdk.backend.model.constant.RevertStrategy;

import models.Painting;

import app.editor.tools.BrushPaintLayer;

import kotlin.jvm.internal.MutablePropertyReference1Impl;

import kotlin.jvm.internal.Intrinsics;

import kotlin.reflect.KProperty;

/**
 * State object of the Brush tool
 */
public class BrushSettings extends AbsLayerSettings {

  /**
   * The size of the brush
   */
  public float getBrushSize() {
    // Reads through slot 0 of PROPERTIES and unboxes via Number, so any numeric stored value comes
    // back as a float.
    return ((Number) brushSize.getValue(this, PROPERTIES[0])).floatValue();
  }

  /**
   * Defaults to 0.05 and is registered under the key "BrushSettings.SIZE".
   */
  public final ManagedProperty brushSize = new ValueProperty<Float>(0.05f, Float.class, RevertStrategy.NONE, false,
      new String[]{"BrushSettings.SIZE"}, null, null, null, null, null);

  public void setBrushSize(float size) {
    brushSize.setValue(this, PROPERTIES[0], size);
  }

  /**
   * The hardness of the brush
   */
  public float getBrushHardness() {
    return ((Number) brushHardness.getValue(this, PROPERTIES[1])).floatValue();
  }

  /**
   * Defaults to 0.5 and is registered under the key "BrushSettings.HARDNESS".
   */
  public final ManagedProperty brushHardness = new ValueProperty<Float>(0.5f, Float.class, RevertStrategy.NONE, false,
      new String[]{"BrushSettings.HARDNESS"}, null, null, null, null, null);

  public void setBrushHardness(float hardness) {
    brushHardness.setValue(this, PROPERTIES[1], hardness);
  }

  /**
   * The current main color as an integer value.
   */
  public Integer getBrushColorValue() {
    // May return null, because the property's default is null until setBrushColor is called;
    // getBrushColor handles that case.
    return (Integer) brushColorValue.getValue(this, PROPERTIES[2]);
  }

  public final ManagedProperty brushColorValue = new ValueProperty<Integer>(null, Integer.class, RevertStrategy.NONE, false,
      new String[]{"BrushSettings.COLOR"}, null, null, null, null, null);

  public void setBrushColor(int color) {
    brushColorValue.setValue(this, PROPERTIES[2], color);
  }

  /**
   * The current main color as an integer but in the default case -1 to
   * avoid null pointers.
   *
   * @see #getBrushColorValue()
   */
  public int getBrushColor() {
    // Calls getBrushColorValue twice and falls back to DEFAULT_COLOR on null, so with no color set
    // the result is Color.WHITE, unless the public static field has been reassigned.
    return getBrushColorValue() == null ? DEFAULT_COLOR : getBrushColorValue();
  }

  /**
   * Represents the painting with all created brush strokes.
   *
   * @see Painting
   */
  public Painting getPainting() {
    return (Painting) painting.getValue(this, PROPERTIES[3]);
  }

  /**
   * Starts with an empty Painting and uses the REVERTIBLE_INTERFACE strategy, with no key strings.
   */
  public final ManagedProperty painting =
      new ValueProperty<>(new Painting(), Painting.class, RevertStrategy.REVERTIBLE_INTERFACE, true,
          new String[0], null, null, null, null, null);

  @Override
  public boolean isDirty() {
    Painting.PaintChunks paintChunks = getPainting().paintChunks;
    // the chunk list is guarded by its lock
    paintChunks.lock.lock();
    try {
      // True once at least one chunk exists, so an empty painting counts as unedited.
      return paintChunks.size() > 0;
    } finally {
      paintChunks.lock.unlock();
    }
  }

  @Override
  public boolean isEditable() {
    // The brush layer is editable only when the current config enables ToolType.BRUSH.
    return getConfig().hasFeature(ToolType.BRUSH);
  }

  /**
   * Index order is the contract the accessors rely on: 0 is size, 1 hardness, 2 color and 3
   * painting. Reordering the entries would make each getter and setter act on the wrong property.
   */
  public static final KProperty[] PROPERTIES = {
      new MutablePropertyReference1Impl(BrushSettings.class, "brushSize", "getBrushSize()F", 0),
      new MutablePropertyReference1Impl(BrushSettings.class, "brushHardness", "getBrushHardness()F", 0),
      new MutablePropertyReference1Impl(BrushSettings.class, "brushColorValue", "getBrushColorValue()Ljava/lang/Integer;", 0),
      new MutablePropertyReference1Impl(BrushSettings.class, "painting", "getPainting()Lly/img/android/pesdk/backend/brush/models/Painting;", 0),
  };

  /**
   * Set default color to white
   */
  public static int DEFAULT_COLOR = Color.WHITE;

  @Override
  public void bindToStateHandler(StateHandler2 stateHandler) {
    super.bindToStateHandler(stateHandler);
    // Refreshes right after the superclass binds the handler, so the state is updated against the
    // new handler.
    refresh();
  }

  public BrushSettings() {
    super();
    // Runs after the superclass constructor and stores a fresh Painting through setValue,
    // replacing the one from the field initializer.
    painting.setValue(this, PROPERTIES[3], new Painting());
  }

  @Override
  public boolean isLayerRelativeToCrop() {
    return true;
  }

  @Override
  public float getAspectRatio() {
    return 1;
  }

  @Override
  public String getLayerName() {
    return "imgly_tool_brush";
  }

  @Override
  public LayerCallback createLayer() {
    // loads BrushPaintLayer's static state first
    Object glQuad = BrushPaintLayer.glQuad;
    StateHandler2 stateHandler = getSettings();
    // Throws if no state handler is available, so a layer is only created for bound settings.
    Intrinsics.checkNotNull(stateHandler);
    return new BrushPaintLayer(stateHandler, this);
  }

  @Override
  public Integer getActiveUiMode() {
    return 2;
  }

  // ---------------------------------- Parcelable stuff ---------------------------------------

  public BrushSettings(Parcel parcel) {
    // Restores through the superclass; unlike the no-arg constructor, it does not install a new
    // Painting.
    super(parcel);
  }

  /**
   * Rebuilds instances from a Parcel through the Parcel constructor.
   */
  public static final Parcelable.Creator<BrushSettings> CREATOR = new Parcelable.Creator<BrushSettings>() {
    @Override
    public BrushSettings createFromParcel(Parcel source) {
      return new BrushSettings(source);
    }

    @Override
    public BrushSettings[] newArray(int size) {
      return new BrushSettings[size];
    }
  };
}
