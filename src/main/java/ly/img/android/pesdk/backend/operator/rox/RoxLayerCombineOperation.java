/*
 * Composites the source image and the layer stack into one of two alternating buffer textures for
 * a draw request. doOperation maps the requested rect back into source space through the inverse
 * transform, fetches that region as a texture and draws it, optionally over a transparent backdrop
 * and inside a crop scissor. Each layer in the locked layer list then draws on top. SetupBlock
 * factories supply the shapes, program, scissor and textures, and lazy providers supply the state
 * models. Because nextBuffer may flip bufferIndex during the layer loop, the texture returned is
 * whichever buffer is current after the loop.
 */
package ly.img.android.pesdk.backend.operator.rox;

import android.graphics.Matrix;
import android.opengl.GLES20;

import app.gl.canvas.BitmapSource;
import app.gl.canvas.ScissorClear;
import app.geometry.MultiRect;
import app.geometry.PooledMatrix;
import app.geometry.PooledNode;
import app.gltexture.GlTexture2;
import app.gltexture.GlTexture;
import app.gltexture.RenderContext;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.ReflectionFactory;
import app.layer.GlDrawLayer;
import app.layer.LayerCallback;
import app.layer.SetupBlockLayer;
import kotlin.Lazy;
import kotlin.LazyKt;
import app.editor.operationsync.Operation;
import app.render.program.DefaultImageProgram;
import kotlin.reflect.KProperty;
import request.DrawLayerRequest;
import request.RenderRequest;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.TransformSettings;

public final class RoxLayerCombineOperation extends RoxGlOperation {
   /**
    * Index of the buffer texture that is the current render target. With the two-element buffer
    * list it goes 0 -> 1 -> 0 each time nextBuffer runs for a ready layer.
    */
   public int bufferIndex;
   public final Lazy showState$delegate;
   public final Lazy layerListSettings$delegate;
   public final Lazy transformSettings$delegate;
   public final Operation.SetupBlock bufferTexture$delegate;
   public final Operation.SetupBlock shapeDrawProgram$delegate;
   public final Operation.SetupBlock glScissor$delegate;
   public final Operation.SetupBlock imageShape$delegate;
   public final Operation.SetupBlock stageShape$delegate;
   public final Operation.SetupBlock transparentIdentityTexture$delegate;
   /**
    * Value reported by getEstimatedMemoryConsumptionFactor; the constructor sets it to 1.0.
    */
   public final float estimatedMemoryFactor;
   /**
    * Property references passed to each SetupBlock.getValue. Their order fixes the indexes used in
    * this class: 0 buffers, 1 program, 2 scissor, 3 image shape, 4 stage shape, 5 transparent
    * texture.
    */
   public static final KProperty[] $$delegatedProperties;

   static {
      KProperty[] properties = new KProperty[6];
      PropertyReference1Impl bufferTexture = new PropertyReference1Impl(RoxLayerCombineOperation.class, "bufferTexture", "getBufferTexture()Ljava/util/List;", 0);
      // The factory instance is only null-checked; each reference is stored directly into the
      // array.
      ReflectionFactory factory = new ReflectionFactory();
      Objects.requireNonNull(factory);
      properties[0] = bufferTexture;
      PropertyReference1Impl shapeDrawProgram = new PropertyReference1Impl(RoxLayerCombineOperation.class, "shapeDrawProgram",
              "getShapeDrawProgram()Lly/img/android/opengl/programs/GlProgramShapeDraw;", 0);
      Objects.requireNonNull(factory);
      properties[1] = shapeDrawProgram;
      PropertyReference1Impl glScissor = new PropertyReference1Impl(RoxLayerCombineOperation.class, "glScissor",
              "getGlScissor()Lly/img/android/opengl/canvas/GlClearScissor;", 0);
      Objects.requireNonNull(factory);
      properties[2] = glScissor;
      PropertyReference1Impl imageShape = new PropertyReference1Impl(RoxLayerCombineOperation.class, "imageShape",
              "getImageShape()Lly/img/android/opengl/canvas/GlRect;", 0);
      Objects.requireNonNull(factory);
      properties[3] = imageShape;
      PropertyReference1Impl stageShape = new PropertyReference1Impl(RoxLayerCombineOperation.class, "stageShape",
              "getStageShape()Lly/img/android/opengl/canvas/GlRect;", 0);
      Objects.requireNonNull(factory);
      properties[4] = stageShape;
      PropertyReference1Impl transparentIdentityTexture = new PropertyReference1Impl(RoxLayerCombineOperation.class, "transparentIdentityTexture",
              "getTransparentIdentityTexture()Lly/img/android/opengl/textures/GlImageTexture;", 0);
      Objects.requireNonNull(factory);
      properties[5] = transparentIdentityTexture;
      $$delegatedProperties = properties;
   }

   public final EditorShowState getShowState() {
      return (EditorShowState)this.showState$delegate.getValue();
   }

   public final List<GlTexture> getBufferTexture() {
      return (List<GlTexture>)this.bufferTexture$delegate.getValue(this, $$delegatedProperties[0]);
   }

   // Switches to the other buffer texture, copying the current content into it; returns the previously active buffer.
   public final GlTexture nextBuffer(SetupBlockLayer layer) {
      // If the layer is not ready, nothing is unbound, copied or bound, bufferIndex stays as it is
      // and null is returned. Otherwise, with two buffers, index 0 becomes 1 and index 1 becomes
      // 0.
      boolean ready = layer.isReady();
      GlTexture previous = null;
      if(ready) {
         previous = this.getBufferTexture().get(this.bufferIndex);
         this.bufferIndex = (this.bufferIndex + 1) % this.getBufferTexture().size();
         GlTexture next = this.getBufferTexture().get(this.bufferIndex);
         // The previous buffer is unbound before next copies from it, and next is bound as target
         // only after the copy, so it already holds everything drawn so far.
         previous.unbind();
         next.copyFrom(previous);
         next.bind(false, 0);
      }

      return previous;
   }

   @Override
   public float getEstimatedMemoryConsumptionFactor() {
      return this.estimatedMemoryFactor;
   }

   @Override
   public void flagAsDirty() {
      super.flagAsDirty();
   }

   @Override
   public RenderContext doOperation(DrawLayerRequest requested) {
      Intrinsics.checkParameterIsNotNull(requested, "requested");
      // Pooled matrix obtained here and recycled near the end of the method. Its inverse maps
      // requested coordinates back into source coordinates.
      PooledMatrix transformation = ((TransformSettings)this.transformSettings$delegate.getValue()).getTransformation();
      boolean cropRequest = requested.isCropRequest();
      boolean allLayersDrawn = false;
      boolean useScissor;
      // All three flags need a crop request: scissoring applies unless canvas mode 16 is set,
      // crop-relative layers are skipped when canvas mode 32 is set, and PNG sources get a
      // transparent backdrop.
      if(cropRequest && !this.getShowState().isCanvasModeSet(16)) {
         useScissor = true;
      } else {
         useScissor = false;
      }

      boolean skipRelativeToCrop;
      if(cropRequest && this.getShowState().isCanvasModeSet(32)) {
         skipRelativeToCrop = true;
      } else {
         skipRelativeToCrop = false;
      }

      boolean drawTransparentBackground;
      if(cropRequest && this.getShowState().isPngSource) {
         drawTransparentBackground = true;
      } else {
         drawTransparentBackground = false;
      }

      // The inverse matrix and the rects obtained from this pool are released together by
      // pool.recycle2() after the source draw, so none of them may be used after that call.
      PooledNode pool = (PooledNode)PooledNode.POOL.obtain();
      Matrix inverted = (PooledMatrix)PooledMatrix.POOL.obtain(pool);
      transformation.invert(inverted);
      MultiRect cropRect;
      MultiRect clipRect;
      // With scissoring, cropRect holds the crop as filled from TransformSettings and clipRect is
      // that crop mapped into source space. Without scissoring, both refer to the show state's
      // image rect, which the pool does not own.
      if(useScissor) {
         TransformSettings transformSettings = (TransformSettings)this.transformSettings$delegate.getValue();
         cropRect = MultiRect.obtainEdgeRect(pool);
         Intrinsics.checkExpressionValueIsNotNull(cropRect, "MultiRect.obtainIn(pool)");
         transformSettings.fillCachedCropRect(cropRect);
         clipRect = MultiRect.obtainEdgeCopy(pool, cropRect);
         inverted.mapRect(clipRect);
      } else {
         cropRect = this.getShowState().imageRectBuffer;
         clipRect = this.getShowState().imageRectBuffer;
      }

      // The requested rect is mapped into source space, cut down to the clip area, then rounded
      // outward to whole pixels, so only the visible part of the source is requested.
      MultiRect sourceRect = MultiRect.obtainEdgeCopy(pool, requested.getRect());
      inverted.mapRect(sourceRect);
      sourceRect.intersect(clipRect);
      sourceRect.expandToIntegerBounds();
      RenderRequest sourceRequest = RenderRequest.obtain(requested);
      sourceRequest.setRect(sourceRect);
      RenderContext sourceTexture = this.requestSourceAsTexture(sourceRequest);
      // The request is recycled as soon as the source texture has been obtained.
      sourceRequest.recycle();
      if(useScissor) {
         // The scissor is set up once here, then applied and restored around each draw that must
         // stay inside the crop.
         access$getGlScissor$p(this).withCrop(cropRect, requested.getRect());
      }

      // The current buffer is resized to the requested output size and bound as target before
      // anything is drawn.
      GlTexture buffer = this.getBufferTexture().get(this.bufferIndex);
      buffer.setSize(requested.getWidth(), requested.getHeight());
      buffer.bind(true, 0);
      // GL_BLEND with premultiplied alpha (GL_ONE, GL_ONE_MINUS_SRC_ALPHA)
      GLES20.glEnable(3042);
      GLES20.glBlendFunc(1, 771);

      // Draws the stage quad with the transparent-identity texture before the image, so blending
      // shows it wherever the image is transparent.
      if(drawTransparentBackground) {
         if(useScissor) {
            access$getGlScissor$p(this).apply();
         }

         BitmapSource stageShape = (BitmapSource)this.stageShape$delegate.getValue(this, $$delegatedProperties[4]);
         DefaultImageProgram program = (DefaultImageProgram)this.shapeDrawProgram$delegate.getValue(this, $$delegatedProperties[1]);
         stageShape.bind(program);
         program.bindTexture((GlTexture2)this.transparentIdentityTexture$delegate.getValue(this, $$delegatedProperties[5]));
         stageShape.draw();
         stageShape.unbind();
         if(useScissor) {
            access$getGlScissor$p(this).restore();
         }
      }

      if(useScissor) {
         access$getGlScissor$p(this).apply();
      }

      ((BitmapSource)this.imageShape$delegate.getValue(this, $$delegatedProperties[3])).setRect(sourceRect, transformation, requested.getRect());
      // The image shape was just positioned from the source rect, the transformation and the
      // requested rect; here it is bound with the program and drawn with the source texture.
      BitmapSource imageShape = (BitmapSource)this.imageShape$delegate.getValue(this, $$delegatedProperties[3]);
      DefaultImageProgram program = (DefaultImageProgram)this.shapeDrawProgram$delegate.getValue(this, $$delegatedProperties[1]);
      imageShape.bind(program);
      program.bindTexture(sourceTexture);
      imageShape.draw();
      imageShape.unbind();
      if(useScissor) {
         access$getGlScissor$p(this).restore();
      }

      // From here on, only transformation and objects that are not pool-owned are used.
      pool.recycle2();

      LayerListSettings layerListSettings = (LayerListSettings)this.layerListSettings$delegate.getValue();
      // The lock is held for the whole layer iteration, and the finally block releases it even if
      // drawing throws.
      layerListSettings.lock.lock();

      try {
         ArrayList<AbsLayerSettings> layerSettingsList = layerListSettings.layerSettingsList;
         Intrinsics.checkExpressionValueIsNotNull(layerSettingsList, "this.layerSettingsList");

         try {
            // The layer request copies the incoming request and takes the same transformation as
            // its matrix.
            RenderRequest layerRequest = RenderRequest.obtain(requested);
            Objects.requireNonNull(layerRequest);
            Intrinsics.checkParameterIsNotNull(transformation, "matrix");
            layerRequest.matrix.set(transformation);
            Iterator<AbsLayerSettings> iterator = layerSettingsList.iterator();
            // drawn starts as true, so an empty layer list sets allLayersDrawn to true and the
            // result is not flagged incomplete.
            boolean drawn = true;

            // Once a layer fails to draw, the remaining layers are skipped.
            while(iterator.hasNext()) {
               AbsLayerSettings settings = iterator.next();
               if(drawn) {
                  LayerCallback layer = settings.getLayer();
                  Intrinsics.checkExpressionValueIsNotNull(layer, "layer");
                  boolean layerDrawn;
                  // A layer is drawn unless it is crop-relative and skipRelativeToCrop is set;
                  // skipped layers and layers of other types count as drawn. Example: a crop
                  // request with canvas mode 32 set and a crop-relative layer gives layerDrawn =
                  // true with no drawing.
                  if(!layer.isRelativeToCrop() || !skipRelativeToCrop) {
                     if(layer instanceof GlDrawLayer) {
                        layerDrawn = ((GlDrawLayer)layer).glDrawLayer(layerRequest);
                     } else if(layer instanceof SetupBlockLayer) {
                        // nextBuffer switches the target before this layer draws and passes it the
                        // previous buffer. If the layer is not ready, it receives null and the
                        // target stays the same.
                        layerDrawn = ((SetupBlockLayer)layer).drawLayer(layerRequest, this.nextBuffer((SetupBlockLayer)layer));
                     } else {
                        layerDrawn = true;
                     }
                  } else {
                     layerDrawn = true;
                  }

                  drawn = layerDrawn;
               } else {
                  drawn = false;
               }

               // Reset after every layer, skipped ones included, so the next layer blends the same
               // way whatever the previous one set.
               GLES20.glBlendFunc(1, 771);
            }

            // Reached only when the loop finishes. An exception in any layer skips this line,
            // leaving allLayersDrawn false so that flagAsIncomplete runs below.
            allLayersDrawn = drawn;
         } catch (Exception ignored) {
         }
      } finally {
         layerListSettings.lock.unlock();
      }

      transformation.recycle2();
      if(!allLayersDrawn) {
         this.flagAsIncomplete();
      }

      // bufferIndex is read again because nextBuffer may have changed it; the buffer last drawn to
      // is unbound and returned.
      GlTexture result = this.getBufferTexture().get(this.bufferIndex);
      result.unbind();
      return result;
   }

   /**
    * Static accessor for the scissor helper, resolved through its SetupBlock with property index
    * 2.
    */
   public static final ScissorClear access$getGlScissor$p(RoxLayerCombineOperation operation) {
      return (ScissorClear)operation.glScissor$delegate.getValue(operation, $$delegatedProperties[2]);
   }

   public RoxLayerCombineOperation() {
      // Caching is turned off for this operation. The state models resolve lazily on first use
      // through the providers, and the GL objects come from SetupBlocks built on the singleton
      // factories.
      this.setCanCache(false);
      this.estimatedMemoryFactor = 1.0F;
      this.showState$delegate = LazyKt.lazy(new ShowStateProvider(this));
      this.layerListSettings$delegate = LazyKt.lazy(new LayerListProvider(this));
      this.transformSettings$delegate = LazyKt.lazy(new TransformProvider(this));
      this.bufferTexture$delegate = new Operation.SetupBlock<>(BufferListFactory.INSTANCE);
      this.shapeDrawProgram$delegate = new Operation.SetupBlock<>(ShapeDrawProgramFactory.INSTANCE);
      this.glScissor$delegate = new Operation.SetupBlock<>(GlScissorFactory.INSTANCE);
      this.imageShape$delegate = new Operation.SetupBlock<>(GlRectFactory.INSTANCE);
      this.stageShape$delegate = new Operation.SetupBlock<>(QuadShapeFactory.INSTANCE);
      this.transparentIdentityTexture$delegate = new Operation.SetupBlock<>(TransparentIdentityFactory.INSTANCE);
   }
}
