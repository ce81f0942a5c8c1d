package ly.img.android.pesdk.backend.operator.rox;

import android.opengl.GLES20;

import filters.DuoToneFilter;
import filters.Filter;
import filters.HatchFilter;
import filters.LutFilter;

import glprogram.GlProgram;

import gltexture.GlFrameBufferTexture;
import gltexture.GlImageTexture;
import app.gltexture.RenderContext;

import java.util.Objects;

import ly.img.android.pesdk.backend.model.state.FilterSettings;

import operationsync.FrameLayer;

import programs.GlProgram3DLut;
import programs.GlProgramDuoTone;
import programs.GlProgramHatch;

import kotlin.jvm.internal.PropertyReference1Impl;

import request.DrawLayerRequest;
import request.PooledRequest;

import kotlin.reflect.KProperty;

/**
 * Renders the selected LUT, hatch or duo-tone filter into its own frame buffer texture. Any other
 * filter type, or no filter, passes the source texture through unchanged.
 */
public final class RoxFilterOperation extends RoxGlOperation {
  /**
   * The index order is fixed by the static block: 0 LUT program, 1 hatch, 2 duo-tone, 3 frame
   * buffer, 4 LUT texture. The casts in doOperation depend on this order.
   */
  public static final KProperty[] delegatedProperties;

  public final FrameLayer.Delegate lutProgram;

  public final FrameLayer.Delegate hatchProgram;

  public final FrameLayer.Delegate duoToneProgram;

  public final FrameLayer.Delegate frameBufferTexture;

  public final FrameLayer.Delegate lutTexture;

  public final kotlin.Lazy filterSettings;

  public final float estimatedMemoryConsumptionFactor = 1.0F;

  /**
   * The last filter that was accepted. Null means pass-through.
   */
  public Filter currentFilter;

  @Override
  public RenderContext doOperation(DrawLayerRequest requested) {
    PooledRequest.Pool pool = PooledRequest.POOL;
    // The pooled request is recycled right after the source is fetched, so it must not be used
    // later.
    PooledRequest sourceRequest = pool.obtain(requested);
    RenderContext sourceTexture = requestSourceAsTexture(sourceRequest);
    pool.recycle(sourceRequest);
    Filter filter = ((FilterSettings) filterSettings.getValue()).getFilter();
    // The LUT bitmap is uploaded only when the filter changes, not on every frame.
    if (!Objects.equals(this.currentFilter, filter)) {
      this.currentFilter = filter;
      if (filter instanceof LutFilter) {
        ((GlImageTexture) lutTexture.getValue(RoxFilterOperation.delegatedProperties[4])).setBitmap(((LutFilter) filter).getLutBitmap());
      } else if (!(filter instanceof HatchFilter) && !(filter instanceof DuoToneFilter)) {
        // other filter types are passed through unchanged
        this.currentFilter = null;
      }
    }
    if (this.currentFilter != null) {
      KProperty[] properties = RoxFilterOperation.delegatedProperties;
      GlFrameBufferTexture frameBuffer = (GlFrameBufferTexture) frameBufferTexture.getValue(properties[3]);
      // Sized to the source on every frame, because the buffer starts at 0x0.
      frameBuffer.setSize(sourceTexture);
      try {
        // stopRecording runs in finally, so the buffer is released even if drawing throws.
        frameBuffer.startRecording(true, 0);
        Filter activeFilter = this.currentFilter;
        GlProgram program;
        if (activeFilter instanceof LutFilter) {
          ((GlProgram3DLut) lutProgram.getValue(properties[0])).setExternalTexture(sourceTexture.isExternalTexture());
          GlProgram3DLut lut = (GlProgram3DLut) lutProgram.getValue(properties[0]);
          program = lut;
          program.use();
          lut.setLutTexture((GlImageTexture) lutTexture.getValue(properties[4]));
          lut.setHorizontalTileCount(((LutFilter) activeFilter).horizontalTileCount);
          lut.setVerticalTileCount(((LutFilter) activeFilter).verticalTileCount);
          lut.setIntensity(((FilterSettings) filterSettings.getValue()).getIntensity());
          lut.setTextureWidth(((LutFilter) activeFilter).getTextureWidth());
          lut.setImage(sourceTexture);
          program.draw();
        } else if (!(activeFilter instanceof DuoToneFilter)) {
          if (activeFilter instanceof HatchFilter) {
            ((GlProgramHatch) hatchProgram.getValue(properties[1])).setExternalTexture(sourceTexture.isExternalTexture());
            GlProgramHatch hatch = (GlProgramHatch) hatchProgram.getValue(properties[1]);
            hatch.use();
            // delta scales with the smaller side of the requested size
            float delta = Math.min(requested.getWidth(), requested.getHeight()) / 60.0F;
            // uniform locations are looked up once and cached
            if (hatch.deltaLocation == -1) {
              hatch.deltaLocation = hatch.getUniform("delta");
            }
            GLES20.glUniform1f(hatch.deltaLocation, delta);
            float width = requested.getWidth();
            if (hatch.widthLocation == -1) {
              hatch.widthLocation = hatch.getUniform("width");
            }
            GLES20.glUniform1f(hatch.widthLocation, width);
            float height = requested.getHeight();
            if (hatch.heightLocation == -1) {
              hatch.heightLocation = hatch.getUniform("height");
            }
            GLES20.glUniform1f(hatch.heightLocation, height);
            hatch.setImage(sourceTexture);
            hatch.draw();
          }
        } else {
          ((GlProgramDuoTone) duoToneProgram.getValue(properties[2])).setExternalTexture(sourceTexture.isExternalTexture());
          GlProgramDuoTone duoTone = (GlProgramDuoTone) duoToneProgram.getValue(properties[2]);
          program = duoTone;
          program.use();
          duoTone.setLightColor(((DuoToneFilter) activeFilter).lightColor);
          duoTone.setDarkColor(((DuoToneFilter) activeFilter).darkColor);
          duoTone.setIntensity(((FilterSettings) filterSettings.getValue()).getIntensity());
          duoTone.setImage(sourceTexture);
          program.draw();
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        frameBuffer.stopRecording();
      }
      // The frame buffer is returned even if drawing threw and the exception was only printed.
      return (GlFrameBufferTexture) this.frameBufferTexture.getValue(RoxFilterOperation.delegatedProperties[3]);
    }
    return sourceTexture;
  }

  public RoxFilterOperation() {
    FrameLayer.Delegate delegate1 = new FrameLayer.Delegate<>(LutProgramFactory.INSTANCE);
    this.lutProgram = delegate1;
    FrameLayer.Delegate delegate2 = new FrameLayer.Delegate<>(HatchProgramFactory.INSTANCE);
    this.hatchProgram = delegate2;
    FrameLayer.Delegate delegate3 = new FrameLayer.Delegate<>(DuoToneProgramFactory.INSTANCE);
    this.duoToneProgram = delegate3;
    FrameLayer.Delegate delegate4 = new FrameLayer.Delegate<>(FrameBufferTextureFactory.INSTANCE);
    this.frameBufferTexture = delegate4;
    FrameLayer.Delegate delegate5 = new FrameLayer.Delegate<>(LutTextureFactory.INSTANCE);
    this.lutTexture = delegate5;
    // Filter settings are fetched through FilterSettingsProvider, with this operation as the
    // handler.
    this.filterSettings = kotlin.LazyKt.lazy(new FilterSettingsProvider(this));
  }

  @Override
  public boolean glSetup() {
    // Clearing this makes the next doOperation treat the filter as changed, so the LUT bitmap is
    // uploaded again.
    this.currentFilter = null;
    return true;
  }

  @Override
  public void flagAsDirty() {
    super.flagAsDirty();
  }

  @Override
  public float getEstimatedMemoryConsumptionFactor() {
    return this.estimatedMemoryConsumptionFactor;
  }

  static {
    // Each reference names one delegate and its getter. The array order below sets the indices
    // used in doOperation.
    PropertyReference1Impl propertyReference1 = new PropertyReference1Impl(RoxFilterOperation.class, "lutProgram", "getLutProgram()Lly/img/android/pesdk/backend/opengl/programs/GlProgram3DLut;", 0);
    PropertyReference1Impl propertyReference2 = new PropertyReference1Impl(RoxFilterOperation.class, "hatchProgram", "getHatchProgram()Lly/img/android/pesdk/backend/opengl/programs/GlProgramHatch;", 0);
    PropertyReference1Impl propertyReference3 = new PropertyReference1Impl(RoxFilterOperation.class, "duoToneProgram", "getDuoToneProgram()Lly/img/android/pesdk/backend/opengl/programs/GlProgramDuoTone;", 0);
    PropertyReference1Impl propertyReference4 = new PropertyReference1Impl(RoxFilterOperation.class, "frameBufferTexture", "getFrameBufferTexture()Lly/img/android/opengl/textures/GlFrameBufferTexture;", 0);
    PropertyReference1Impl propertyReference5 = new PropertyReference1Impl(RoxFilterOperation.class, "lutTexture", "getLutTexture()Lly/img/android/opengl/textures/GlImageTexture;", 0);
    delegatedProperties = new KProperty[] { propertyReference1, propertyReference2, propertyReference3, propertyReference4, propertyReference5 };
  }
}
