/*
 * Each frame asks for the source as a texture and reads the clarity once. When the clarity is zero
 * it returns the source. Otherwise it renders the source into the frame buffer texture through the
 * clarity program, with the identity color matrix, the clarity and the pixel size as uniforms. The
 * program and target come from setup blocks, and the settings come from a lazy lookup.
 */
package ly.img.android.pesdk.backend.operator.rox;

import android.graphics.ColorMatrix;
import android.opengl.GLES20;

import app.editor.operationsync.Operation;
import app.gltexture.GlTexture;
import app.gltexture.RenderContext;

import filters.ClarityProgram;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings;

import request.DrawLayerRequest;
import request.RenderRequest;

/**
 * Raises or lowers the local contrast by the clarity value. When clarity is zero it passes the
 * source through without rendering.
 */
public final class RoxClarityOperation extends RoxGlOperation {
   /**
    * Index 0 is clarityProgram and 1 is frameBufferTexture, matching how doOperation reads them.
    */
   public static final KProperty[] delegatedProperties = new KProperty[] {
      Reflection.property1(new PropertyReference1Impl(RoxClarityOperation.class, "clarityProgram", "getClarityProgram()Lfilters/ClarityProgram;", 0)),
      Reflection.property1(new PropertyReference1Impl(RoxClarityOperation.class, "frameBufferTexture", "getFrameBufferTexture()Lapp/gltexture/GlTexture;", 0))
   };
   public final float estimatedMemoryConsumptionFactor = 1.0F;
   public final Operation.SetupBlock clarityProgram = new Operation.SetupBlock<>(ClarityProgram::new);
   public final Operation.SetupBlock frameBufferTexture = new Operation.SetupBlock<>(FrameBufferTextureFactory.INSTANCE);
   public final Lazy<ColorAdjustmentSettings> colorAdjustmentSettings = LazyKt.lazy(new ColorAdjustmentSettingsFactory(this));
   /**
    * The clarity pass changes no colors, so its color matrix stays the identity.
    */
   public final ColorMatrix colorMatrix = new ColorMatrix();

   @Override
   public RenderContext doOperation(DrawLayerRequest requested) {
      RenderRequest sourceRequest = RenderRequest.obtain(requested);
      RenderContext sourceTexture = this.requestSourceAsTexture(sourceRequest);
      // Recycled as soon as the source is fetched and not used after this.
      sourceRequest.recycle();
      float clarity = this.colorAdjustmentSettings.getValue().getClarity2();
      // Exact compare: any clarity other than 0.0, however small, is rendered.
      if (clarity == 0.0F) {
         return sourceTexture;
      }

      GlTexture targetTexture = (GlTexture) this.frameBufferTexture.getValue(this, delegatedProperties[1]);
      // The target takes the source's size.
      targetTexture.setSize(sourceTexture);
      try {
         targetTexture.bind(true, 0);
         ClarityProgram program = (ClarityProgram) this.clarityProgram.getValue(this, delegatedProperties[0]);
         program.setExternalTexture(sourceTexture.isExternalTexture());
         program.use();
         // A value of -1 marks a location not yet looked up; once found it stays on the program
         // for later frames.
         if (program.imageLocation == -1) {
            program.imageLocation = program.getUniformLocation("u_image");
         }
         // 33984 is GL_TEXTURE0
         sourceTexture.bindTexture(program.imageLocation, 33984);
         program.setColorMatrix(this.colorMatrix);
         if (program.clarityLocation == -1) {
            program.clarityLocation = program.getUniformLocation("u_clarity");
         }
         GLES20.glUniform1f(program.clarityLocation, clarity);
         if (program.pixelDimensionLocation == -1) {
            program.pixelDimensionLocation = program.getUniformLocation("u_pixelDimension");
         }
         // The size of one pixel in texture coordinates, e.g. a width of 1000 gives 0.001.
         GLES20.glUniform2f(program.pixelDimensionLocation, 1.0F / requested.getWidth(), 1.0F / requested.getHeight());
         program.draw();
      } catch (Exception exception) {
         // A failure is printed, and the target is still returned.
         exception.printStackTrace();
      } finally {
         // Unbinds the target on every path.
         targetTexture.unbind();
      }

      return targetTexture;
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
