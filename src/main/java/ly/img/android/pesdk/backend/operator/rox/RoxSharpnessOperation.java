package ly.img.android.pesdk.backend.operator.rox;

import android.opengl.GLES20;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import ly.img.android.opengl.textures.GlFrameBufferTexture;
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings;
import ly.img.android.pesdk.backend.opengl.programs.GlProgramSharpness;

import app.editor.operationsync.k_2;

import p5.f_2;

/**
 * Sharpens the source with a shader pass. When sharpness is zero it passes the source through
 * without rendering.
 */
public final class RoxSharpnessOperation extends RoxGlOperation {
   public static final KProperty[] delegatedProperties;
   public final float estimatedMemoryConsumptionFactor;
   public final k_2.b_2 sharpnessProgram;
   public final k_2.b_2 frameBufferTexture;
   public final Lazy<ColorAdjustmentSettings> colorAdjustmentSettings;

   /**
    * Only calls the parent implementation.
    */
   @Override
   public void flagAsDirty() {
      super.flagAsDirty();
   }

   @Override
   public g4.i_2 doOperation(f_2 requested) {
      Intrinsics.checkNotNullParameter(requested, "requested");
      p5.b_2.a_2 requestFactory = p5.b_2.i;
      // The derived source request is handed back to requestFactory once the texture has been
      // obtained, and is not used after that.
      p5.b_2 sourceRequest = requestFactory.l(requested);
      g4.i_2 sourceTexture = this.requestSourceAsTexture(sourceRequest);
      requestFactory.j(sourceRequest);
      // An exact 0 skips the framebuffer and shader entirely, so the source texture object itself
      // is returned.
      if (this.colorAdjustmentSettings.getValue().R() == 0.0F) {
         return sourceTexture;
      }

      GlFrameBufferTexture targetTexture = (GlFrameBufferTexture)this.frameBufferTexture.a(delegatedProperties[1]);
      targetTexture.r(sourceTexture);

      try {
         targetTexture.z(true, 0);
         GlProgramSharpness program = (GlProgramSharpness)this.sharpnessProgram.a(delegatedProperties[0]);
         program.q();
         // -1 means the uniform has not been looked up yet. Each location is resolved once and
         // then reused.
         if (program.t == -1) {
            program.t = program.l("u_image");
         }
         // 33984 is GL_TEXTURE0
         sourceTexture.d(program.t, 33984);
         // The size of one pixel in texture coordinates, e.g. a width of 1000 gives 0.001.
         float pixelWidth = 1.0F / requested.u();
         float pixelHeight = 1.0F / requested.l();
         if (program.s == -1) {
            program.s = program.l("u_pixelDimension");
         }
         GLES20.glUniform2f(program.s, pixelWidth, pixelHeight);
         float sharpness = this.colorAdjustmentSettings.getValue().R();
         if (program.r == -1) {
            program.r = program.l("u_sharpness");
         }
         GLES20.glUniform1f(program.r, sharpness);
         program.d();
      } catch (Exception exception) {
         exception.printStackTrace();
      } finally {
         targetTexture.B();
      }

      return (GlFrameBufferTexture)this.frameBufferTexture.a(delegatedProperties[1]);
   }

   @Override
   public float getEstimatedMemoryConsumptionFactor() {
      return this.estimatedMemoryConsumptionFactor;
   }

   static {
      delegatedProperties = new KProperty[] {Reflection.property1(new PropertyReference1Impl(RoxSharpnessOperation.class, "sharpnessProgram", "getSharpnessProgram()Lly/img/android/pesdk/backend/opengl/programs/GlProgramSharpness;", 0)), Reflection.property1(new PropertyReference1Impl(RoxSharpnessOperation.class, "frameBufferTexture", "getFrameBufferTexture()Lly/img/android/opengl/textures/GlFrameBufferTexture;", 0))};
   }

   public RoxSharpnessOperation() {
      this.estimatedMemoryConsumptionFactor = 1.0F;
      this.sharpnessProgram = new k_2.b_2<>(SharpnessProgramFactory.INSTANCE);
      this.frameBufferTexture = new k_2.b_2<>(FrameBufferTextureFactory.INSTANCE);
      this.colorAdjustmentSettings = LazyKt.lazy(new ColorAdjustmentSettingsFactory(this));
   }
}
