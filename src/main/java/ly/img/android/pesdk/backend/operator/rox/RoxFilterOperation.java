/*
 * Applies the chosen image filter to the source texture on the GPU. On each frame, doOperation
 * reads the FilterSettings and re-uploads the LUT bitmap only when the filter has changed. It then
 * renders the source through the LUT, hatch or duo-tone program into a shared frame buffer texture
 * and returns that texture. With no filter, or a filter of an unsupported type, it returns the
 * source unchanged. Programs and textures come from SetupBlock delegates built from the factory
 * classes and are addressed by index into delegatedProperties; currentFilter is the state carried
 * between frames, and glSetup clears it.
 */
package ly.img.android.pesdk.backend.operator.rox;

import android.opengl.GLES20;

import app.filter.base.DuotoneFilter;
import app.filter.base.LutFilter;
import filters.DuoToneProgram;
import filters.HatchFilter;
import filters.HatchProgram;
import filters.Lut3dProgram;

import app.gl.canvas.GlProgram;

import app.gltexture.GlTexture;
import app.gltexture.GlTexture2;
import app.gltexture.RenderContext;

import java.util.Objects;

import ly.img.android.pesdk.backend.filter.FilterAsset;
import ly.img.android.pesdk.backend.model.state.FilterSettings;

import app.editor.operationsync.Operation;

import kotlin.jvm.internal.PropertyReference1Impl;

import request.DrawLayerRequest;
import request.RenderRequest;

import kotlin.reflect.KProperty;

public final class RoxFilterOperation extends RoxGlOperation {
  /**
   * Property references passed to every SetupBlock.getValue call; the index used must match the
   * field being read, as fixed by the order in the static initializer.
   */
  public static final KProperty[] delegatedProperties;

  public final Operation.SetupBlock lutProgram;

  public final Operation.SetupBlock hatchProgram;

  public final Operation.SetupBlock duoToneProgram;

  public final Operation.SetupBlock frameBufferTexture;

  public final Operation.SetupBlock lutTexture;

  /**
   * A Kotlin lazy, so the FilterSettings lookup runs on first getValue and the result is reused
   * afterwards.
   */
  public final kotlin.Lazy filterSettings;

  public final float estimatedMemoryConsumptionFactor = 1.0F;

  /**
   * The filter last applied, or null when there is none or its type is not LUT, hatch or duo-tone;
   * it is compared with the settings each frame to detect a change.
   */
  public FilterAsset currentFilter;

  @Override
  public RenderContext doOperation(DrawLayerRequest requested) {
    RenderRequest sourceRequest = RenderRequest.obtain(requested);
    RenderContext sourceTexture = requestSourceAsTexture(sourceRequest);
    // The request is recycled as soon as the source texture is fetched and must not be used after
    // this point.
    sourceRequest.recycle();
    FilterAsset filter = ((FilterSettings) filterSettings.getValue()).getFilter();
    // Objects.equals accepts null on either side. The LUT bitmap is uploaded only when the filter
    // differs from the last one, not on every frame.
    if (!Objects.equals(this.currentFilter, filter)) {
      this.currentFilter = filter;
      if (filter instanceof LutFilter) {
        ((GlTexture2) lutTexture.getValue(this, RoxFilterOperation.delegatedProperties[4])).uploadBitmap(((LutFilter) filter).getLutBitmap());
      } else if (!(filter instanceof HatchFilter) && !(filter instanceof DuotoneFilter)) {
        // other filter types are passed through unchanged
        this.currentFilter = null;
      }
    }
    // A null value here means no filter or an unsupported type, so the method falls through and
    // returns the source texture untouched.
    if (this.currentFilter != null) {
      KProperty[] properties = RoxFilterOperation.delegatedProperties;
      GlTexture frameBuffer = (GlTexture) frameBufferTexture.getValue(this, properties[3]);
      // The frame buffer is sized to the source texture first, so the filtered output keeps the
      // input dimensions.
      frameBuffer.setSize(sourceTexture);
      try {
        // Every draw in the branches below happens between this bind and the unbind in finally.
        frameBuffer.bind(true, 0);
        FilterAsset activeFilter = this.currentFilter;
        GlProgram program;
        // A LutFilter uses the 3D LUT program and a DuotoneFilter uses the duo-tone program. Any
        // other filter draws only if it is a HatchFilter, which is the only other type
        // currentFilter can hold.
        if (activeFilter instanceof LutFilter) {
          ((Lut3dProgram) lutProgram.getValue(this, properties[0])).setExternalTexture(sourceTexture.isExternalTexture());
          Lut3dProgram lut = (Lut3dProgram) lutProgram.getValue(this, properties[0]);
          program = lut;
          // use() must come before the setters, because GL uniform calls apply to the program
          // currently in use.
          program.use();
          // This is the texture filled by uploadBitmap when the filter last changed.
          lut.bindLutTexture((GlTexture2) lutTexture.getValue(this, properties[4]));
          lut.setHTileCount(((LutFilter) activeFilter).horizontalTileCount);
          lut.setVTileCount(((LutFilter) activeFilter).verticalTileCount);
          lut.setIntensity(((FilterSettings) filterSettings.getValue()).getFilterIntensity());
          lut.setTexRes(((LutFilter) activeFilter).getTextureResolution());
          lut.bindImage(sourceTexture);
          program.draw();
        } else if (!(activeFilter instanceof DuotoneFilter)) {
          if (activeFilter instanceof HatchFilter) {
            ((HatchProgram) hatchProgram.getValue(this, properties[1])).setExternalTexture(sourceTexture.isExternalTexture());
            HatchProgram hatch = (HatchProgram) hatchProgram.getValue(this, properties[1]);
            hatch.use();
            // delta scales with the smaller side of the requested size
            float delta = Math.min(requested.getWidth(), requested.getHeight()) / 60.0F;
            // uniform locations are looked up once and cached
            if (hatch.deltaLocation == -1) {
              // Because -1 serves as the not-yet-looked-up marker, a name the shader lacks would
              // be looked up again on every frame.
              hatch.deltaLocation = hatch.getUniformLocation("delta");
            }
            // For a 1920 by 1080 request, delta is 1080 / 60 = 18. Width and height come from the
            // requested size, not from the source texture.
            GLES20.glUniform1f(hatch.deltaLocation, delta);
            float width = requested.getWidth();
            if (hatch.widthLocation == -1) {
              hatch.widthLocation = hatch.getUniformLocation("width");
            }
            GLES20.glUniform1f(hatch.widthLocation, width);
            float height = requested.getHeight();
            if (hatch.heightLocation == -1) {
              hatch.heightLocation = hatch.getUniformLocation("height");
            }
            GLES20.glUniform1f(hatch.heightLocation, height);
            hatch.bindImage(sourceTexture);
            hatch.draw();
          }
        } else {
          ((DuoToneProgram) duoToneProgram.getValue(this, properties[2])).setExternalTexture(sourceTexture.isExternalTexture());
          DuoToneProgram duoTone = (DuoToneProgram) duoToneProgram.getValue(this, properties[2]);
          program = duoTone;
          program.use();
          duoTone.setLightColor(((DuotoneFilter) activeFilter).lightColor);
          duoTone.setDarkColor(((DuotoneFilter) activeFilter).darkColor);
          // The filter intensity setting drives the LUT and duo-tone programs; the hatch program
          // gets none.
          duoTone.setIntensity(((FilterSettings) filterSettings.getValue()).getFilterIntensity());
          duoTone.bindImage(sourceTexture);
          program.draw();
        }
      } catch (Exception e) {
        // Exceptions from drawing are printed and not rethrown, and the frame buffer texture is
        // still returned below.
        e.printStackTrace();
      } finally {
        // Runs whether or not drawing succeeded, so the frame buffer is never left bound.
        frameBuffer.unbind();
      }
      // This is the same frame buffer instance at index 3 that was drawn into above.
      return (GlTexture) this.frameBufferTexture.getValue(this, RoxFilterOperation.delegatedProperties[3]);
    }
    // The pass-through case: no filter, or an unsupported one.
    return sourceTexture;
  }

  public RoxFilterOperation() {
    // Each SetupBlock receives a factory that creates its program or texture; the fields must stay
    // paired with the matching delegatedProperties index.
    Operation.SetupBlock delegate1 = new Operation.SetupBlock<>(LutProgramFactory.INSTANCE);
    this.lutProgram = delegate1;
    Operation.SetupBlock delegate2 = new Operation.SetupBlock<>(HatchProgramFactory.INSTANCE);
    this.hatchProgram = delegate2;
    Operation.SetupBlock delegate3 = new Operation.SetupBlock<>(DuoToneProgramFactory.INSTANCE);
    this.duoToneProgram = delegate3;
    Operation.SetupBlock delegate4 = new Operation.SetupBlock<>(FrameBufferTextureFactory.INSTANCE);
    this.frameBufferTexture = delegate4;
    Operation.SetupBlock delegate5 = new Operation.SetupBlock<>(LutTextureFactory.INSTANCE);
    this.lutTexture = delegate5;
    // The operation passes itself as the state handler source for the FilterSettings lookup.
    this.filterSettings = kotlin.LazyKt.lazy(new FilterSettingsProvider(this));
  }

  @Override
  public boolean glSetup() {
    // Clearing currentFilter makes the next doOperation treat the current filter as new, so a LUT
    // filter's bitmap is uploaded again.
    this.currentFilter = null;
    return true;
  }

  @Override
  public void flagAsDirty() {
    // Adds nothing beyond the parent behaviour.
    super.flagAsDirty();
  }

  @Override
  public float getEstimatedMemoryConsumptionFactor() {
    return this.estimatedMemoryConsumptionFactor;
  }

  static {
    PropertyReference1Impl propertyReference1 = new PropertyReference1Impl(RoxFilterOperation.class, "lutProgram", "getLutProgram()Lly/img/android/pesdk/backend/opengl/programs/GlProgram3DLut;", 0);
    PropertyReference1Impl propertyReference2 = new PropertyReference1Impl(RoxFilterOperation.class, "hatchProgram", "getHatchProgram()Lly/img/android/pesdk/backend/opengl/programs/GlProgramHatch;", 0);
    PropertyReference1Impl propertyReference3 = new PropertyReference1Impl(RoxFilterOperation.class, "duoToneProgram", "getDuoToneProgram()Lly/img/android/pesdk/backend/opengl/programs/GlProgramDuoTone;", 0);
    PropertyReference1Impl propertyReference4 = new PropertyReference1Impl(RoxFilterOperation.class, "frameBufferTexture", "getFrameBufferTexture()Lly/img/android/opengl/textures/GlFrameBufferTexture;", 0);
    PropertyReference1Impl propertyReference5 = new PropertyReference1Impl(RoxFilterOperation.class, "lutTexture", "getLutTexture()Lly/img/android/opengl/textures/GlImageTexture;", 0);
    // The array order fixes the indices: 0 is the LUT program, 1 hatch, 2 duo-tone, 3 frame buffer
    // texture, 4 LUT texture.
    delegatedProperties = new KProperty[] { propertyReference1, propertyReference2, propertyReference3, propertyReference4, propertyReference5 };
  }
}
