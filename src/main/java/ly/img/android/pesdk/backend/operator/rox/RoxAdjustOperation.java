/*
 * Each frame asks for the source as a texture and returns it when isNeutral holds. Otherwise it
 * renders the source into the frame buffer texture through the color matrix program.
 * updateColorMatrix builds the matrix from saturation, contrast, brightness and temperature in
 * that order. The other six values go in as shader uniforms. The program and target come from
 * setup blocks, and the settings come from a lazy lookup.
 */
package ly.img.android.pesdk.backend.operator.rox;

import android.graphics.ColorMatrix;
import android.opengl.GLES20;

import app.editor.operationsync.Operation;
import app.gltexture.GlTexture;
import app.gltexture.RenderContext;

import filters.ColorMatrixProgram;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings;

import request.DrawLayerRequest;
import request.RenderRequest;

/**
 * Applies the color adjustments: brightness, contrast, saturation and temperature through a color
 * matrix, exposure, gamma, shadows, highlights, blacks and whites in the shader. With every value
 * neutral it passes the source through without rendering.
 */
public final class RoxAdjustOperation extends RoxGlOperation {
   /**
    * Index 0 is adjustProgram and 1 is frameBufferTexture; doOperation passes these entries to the
    * setup blocks by index.
    */
   public static final KProperty[] delegatedProperties = new KProperty[] {
      Reflection.property1(new PropertyReference1Impl(RoxAdjustOperation.class, "adjustProgram", "getAdjustProgram()Lfilters/ColorMatrixProgram;", 0)),
      Reflection.property1(new PropertyReference1Impl(RoxAdjustOperation.class, "frameBufferTexture", "getFrameBufferTexture()Lapp/gltexture/GlTexture;", 0))
   };
   public final float estimatedMemoryConsumptionFactor = 1.0F;
   public final Operation.SetupBlock adjustProgram = new Operation.SetupBlock<>(ColorMatrixProgram::new);
   public final Operation.SetupBlock frameBufferTexture = new Operation.SetupBlock<>(FrameBufferTextureFactory.INSTANCE);
   public final Lazy<ColorAdjustmentSettings> colorAdjustmentSettings = LazyKt.lazy(new ColorAdjustmentSettingsFactory(this));
   public final ColorMatrix colorMatrix = new ColorMatrix();
   /**
    * Holds one step at a time before it is folded into colorMatrix; both matrices are rewritten
    * every frame rather than allocated.
    */
   private final ColorMatrix stepMatrix = new ColorMatrix();

   @Override
   public RenderContext doOperation(DrawLayerRequest requested) {
      RenderRequest sourceRequest = RenderRequest.obtain(requested);
      RenderContext sourceTexture = this.requestSourceAsTexture(sourceRequest);
      // The request is recycled as soon as the source is fetched and is not used again.
      sourceRequest.recycle();
      ColorAdjustmentSettings settings = this.colorAdjustmentSettings.getValue();
      if (isNeutral(settings)) {
         // The source itself is returned, and the frame buffer texture is left untouched.
         return sourceTexture;
      }

      GlTexture targetTexture = (GlTexture) this.frameBufferTexture.getValue(this, delegatedProperties[1]);
      // The target takes the source's size, so the pass keeps the picture's resolution.
      targetTexture.setSize(sourceTexture);
      try {
         targetTexture.bind(true, 0);
         ColorMatrixProgram program = (ColorMatrixProgram) this.adjustProgram.getValue(this, delegatedProperties[0]);
         program.setExternalTexture(sourceTexture.isExternalTexture());
         program.use();
         // A value of -1 marks a location not yet looked up; once found it stays on the program
         // for later frames.
         if (program.imageLocation == -1) {
            program.imageLocation = program.getUniformLocation("u_image");
         }
         // 33984 is GL_TEXTURE0
         sourceTexture.bindTexture(program.imageLocation, 33984);
         program.setColorMatrix(updateColorMatrix(settings));
         if (program.exposureLocation == -1) {
            program.exposureLocation = program.getUniformLocation("u_exposure");
         }
         GLES20.glUniform1f(program.exposureLocation, settings.getExposure2());
         if (program.gammaLocation == -1) {
            program.gammaLocation = program.getUniformLocation("u_gamma");
         }
         GLES20.glUniform1f(program.gammaLocation, settings.getGamma2());
         if (program.shadowsLocation == -1) {
            program.shadowsLocation = program.getUniformLocation("u_shadows");
         }
         GLES20.glUniform1f(program.shadowsLocation, settings.getShadow2());
         if (program.highlightsLocation == -1) {
            program.highlightsLocation = program.getUniformLocation("u_highlights");
         }
         GLES20.glUniform1f(program.highlightsLocation, settings.getHighlight2());
         if (program.blacksLocation == -1) {
            program.blacksLocation = program.getUniformLocation("u_blacks");
         }
         GLES20.glUniform1f(program.blacksLocation, settings.getBlacks2());
         if (program.whitesLocation == -1) {
            program.whitesLocation = program.getUniformLocation("u_whites");
         }
         GLES20.glUniform1f(program.whitesLocation, settings.getWhites2());
         program.draw();
      } catch (Exception exception) {
         exception.printStackTrace();
      } finally {
         // Unbinding in finally leaves the target unbound on every path.
         targetTexture.unbind();
      }

      return targetTexture;
   }

   /**
    * Gamma is neutral at 1, every other value at 0.
    */
   public static boolean isNeutral(ColorAdjustmentSettings settings) {
      // Exact float compares: gamma 1.0001 or contrast 0.001 is already rendered.
      return settings.getGamma2() == 1.0F && settings.getBlacks2() == 0.0F && settings.getWhites2() == 0.0F
              && settings.getShadow2() == 0.0F && settings.getHighlight2() == 0.0F && settings.getExposure2() == 0.0F
              && settings.getContrast2() == 0.0F && settings.getSaturation2() == 0.0F && settings.getBrightness2() == 0.0F
              && settings.getTemperature2() == 0.0F;
   }

   /**
    * Saturation, then contrast around the middle gray, brightness as an offset and temperature as
    * a shift from blue to red; each value runs from -1 to 1. For example, contrast 0.5 scales the
    * channels by 1.5 around 127.5.
    */
   public ColorMatrix updateColorMatrix(ColorAdjustmentSettings settings) {
      // setSaturation replaces the whole matrix, so nothing from the last frame carries over;
      // saturation -1 gives 0, a gray picture.
      colorMatrix.setSaturation(1.0F + settings.getSaturation2());
      float contrast = 1.0F + settings.getContrast2();
      // E.g. contrast -0.5 gives 0.5 and an offset of 63.75, mapping 0 to 63.75 and 255 to 191.25.
      float contrastOffset = (1.0F - contrast) * 127.5F;
      stepMatrix.set(new float[] {
         contrast, 0, 0, 0, contrastOffset,
         0, contrast, 0, 0, contrastOffset,
         0, 0, contrast, 0, contrastOffset,
         0, 0, 0, 1, 0});
      // postConcat applies the step after what the matrix already does.
      colorMatrix.postConcat(stepMatrix);
      // Offsets use ColorMatrix's 0 to 255 scale: brightness 0.2 adds 51 to every channel, and
      // temperature 1 adds 25.5 to red and takes 25.5 from blue.
      float brightness = settings.getBrightness2() * 255.0F;
      float temperature = settings.getTemperature2() * 25.5F;
      stepMatrix.set(new float[] {
         1, 0, 0, 0, brightness + temperature,
         0, 1, 0, 0, brightness,
         0, 0, 1, 0, brightness - temperature,
         0, 0, 0, 1, 0});
      colorMatrix.postConcat(stepMatrix);
      return colorMatrix;
   }

   @Override
   public void flagAsDirty() {
      super.flagAsDirty();
   }

   @Override
   public float getEstimatedMemoryConsumptionFactor() {
      return this.estimatedMemoryConsumptionFactor;
   }
}
