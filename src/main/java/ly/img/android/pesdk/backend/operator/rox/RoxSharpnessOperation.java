/*
 * Applies the sharpness adjustment as a GL pass: doOperation fetches the source texture for a
 * request derived from the drawing request and, when sharpness is nonzero, renders it through the
 * sharpness program into a framebuffer texture sized like the source. The program and framebuffer
 * texture come from setup blocks keyed by the two delegated properties, and the settings model is
 * fetched lazily from the state handler. A sharpness of exactly 0 returns the source texture
 * untouched.
 */
package ly.img.android.pesdk.backend.operator.rox;

import android.opengl.GLES20;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import app.gltexture.GlTexture;
import app.gltexture.RenderContext;
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings;
import filters.SharpnessProgram;

import app.editor.operationsync.Operation;

import request.DrawLayerRequest;
import request.RenderRequest;

public final class RoxSharpnessOperation extends RoxGlOperation {
   public static final KProperty[] delegatedProperties;
   public final float estimatedMemoryConsumptionFactor;
   public final Operation.SetupBlock sharpnessProgram;
   public final Operation.SetupBlock frameBufferTexture;
   public final Lazy<ColorAdjustmentSettings> colorAdjustmentSettings;

   @Override
   public void flagAsDirty() {
      super.flagAsDirty();
   }

   @Override
   public RenderContext doOperation(DrawLayerRequest requested) {
      Intrinsics.checkNotNullParameter(requested, "requested");
      // The derived source request goes back to its pool once the texture has been obtained, and
      // is not used after that.
      RenderRequest sourceRequest = RenderRequest.obtain(requested);
      RenderContext sourceTexture = this.requestSourceAsTexture(sourceRequest);
      sourceRequest.recycle();
      // Exact zero test: any other value, however small, runs the full pass.
      if (this.colorAdjustmentSettings.getValue().getSharpness2() == 0.0F) {
         return sourceTexture;
      }

      GlTexture targetTexture = (GlTexture)this.frameBufferTexture.getValue(this, delegatedProperties[1]);
      targetTexture.setSize(sourceTexture);

      try {
         targetTexture.bind(true, 0);
         SharpnessProgram program = (SharpnessProgram)this.sharpnessProgram.getValue(this, delegatedProperties[0]);
         program.use();
         // Each uniform location is cached on the program, with -1 meaning not yet looked up, so a
         // name is queried once per program.
         if (program.imageLocation == -1) {
            program.imageLocation = program.getUniformLocation("u_image");
         }
         // 33984 is GL_TEXTURE0
         sourceTexture.bindTexture(program.imageLocation, 33984);
         // One pixel in texture coordinates, taken from the request rather than the source
         // texture, e.g. 1/800 = 0.00125 for an 800-pixel-wide request.
         float pixelWidth = 1.0F / requested.getWidth();
         float pixelHeight = 1.0F / requested.getHeight();
         if (program.pixelDimensionLocation == -1) {
            program.pixelDimensionLocation = program.getUniformLocation("u_pixelDimension");
         }
         GLES20.glUniform2f(program.pixelDimensionLocation, pixelWidth, pixelHeight);
         float sharpness = this.colorAdjustmentSettings.getValue().getSharpness2();
         if (program.sharpnessLocation == -1) {
            program.sharpnessLocation = program.getUniformLocation("u_sharpness");
         }
         GLES20.glUniform1f(program.sharpnessLocation, sharpness);
         program.draw();
      } catch (Exception exception) {
         exception.printStackTrace();
      } finally {
         targetTexture.unbind();
      }

      return (GlTexture)this.frameBufferTexture.getValue(this, delegatedProperties[1]);
   }

   @Override
   public float getEstimatedMemoryConsumptionFactor() {
      return this.estimatedMemoryConsumptionFactor;
   }

   static {
      // Index 0 keys the sharpness program and index 1 the framebuffer texture for the setup-block
      // getters.
      delegatedProperties = new KProperty[] {Reflection.property1(new PropertyReference1Impl(RoxSharpnessOperation.class, "sharpnessProgram", "getSharpnessProgram()Lly/img/android/pesdk/backend/opengl/programs/GlProgramSharpness;", 0)), Reflection.property1(new PropertyReference1Impl(RoxSharpnessOperation.class, "frameBufferTexture", "getFrameBufferTexture()Lly/img/android/opengl/textures/GlFrameBufferTexture;", 0))};
   }

   public RoxSharpnessOperation() {
      this.estimatedMemoryConsumptionFactor = 1.0F;
      this.sharpnessProgram = new Operation.SetupBlock<>(SharpnessProgramFactory.INSTANCE);
      this.frameBufferTexture = new Operation.SetupBlock<>(FrameBufferTextureFactory.INSTANCE);
      this.colorAdjustmentSettings = LazyKt.lazy(new ColorAdjustmentSettingsFactory(this));
   }
}
