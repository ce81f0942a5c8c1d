/*
 * Draws the loaded image source as a GL operation, rendering tiles through a ChunkRenderer into a
 * per-request texture and, for preview requests, also into a small square preview texture shared
 * by all instances through a static holder. glSetup must run first, because doOperation throws
 * while the tile renderer is unset. doOperation either returns the texture already available for
 * the request or draws chunks anew. Boolean fields carry state between calls, and the load,
 * settings and save-state models are fetched lazily from the state handler.
 */
package ly.img.android.pesdk.backend.operator.rox;

import app.gl.canvas.LazyProperty;

import app.gltexture.ChunkRenderer;
import app.gltexture.GlTexture;
import app.gltexture.RenderContext;
import app.gltexture.VideoTextureRenderer;
import app.geometry.MultiRect;

import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.math.MathKt;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.EditorSaveState;
import ly.img.android.pesdk.backend.model.state.LoadSettings;
import ly.img.android.pesdk.backend.model.state.LoadState;

import app.editor.operationsync.Operation;

import request.DrawLayerRequest;

public class RoxLoadOperation extends RoxGlOperation {
   /**
    * Keys passed to the setup-block getters: index 0 is the requested texture held by delegate,
    * index 1 the preview shape.
    */
   public static final KProperty[] delegatedProperties = new KProperty[] {
      Reflection.property1(new PropertyReference1Impl(
      RoxLoadOperation.class, "requestedTexture", "getRequestedTexture()Lly/img/android/opengl/textures/GlTexture;", 0)),
      Reflection.property1(new PropertyReference1Impl(RoxLoadOperation.class,
      "previewShape", "getPreviewShape()Lly/img/android/opengl/canvas/GlRect;", 0))
   };
   /**
    * Static, so every instance shares one preview texture, and each first-time glSetup replaces
    * the stored one.
    */
   public static final PreviewHolder previewHolder = new PreviewHolder();
   public static final LazyProperty previewTextureDelegate = new LazyProperty<>(NullValueFactory.INSTANCE);
   public final Lazy<LoadState> loadState = LazyKt.lazy(new LoadStateFactory(this));
   public final Lazy<EditorSaveState> editorSaveState = LazyKt.lazy(new EditorSaveStateFactory(this));
   public final Lazy<LoadSettings> loadSettings = LazyKt.lazy(new LoadSettingsFactory(this));
   public ChunkRenderer sourceTileTexture;
   public boolean released;
   /**
    * Set when loadSource begins loading the configured source; it stops final requests being
    * flagged incomplete and is recomputed from the load state after a call that returned an
    * available texture.
    */
   public boolean sourceLoading;
   public final float estimatedMemoryConsumptionFactor;
   public final Operation.SetupBlock delegate = new Operation.SetupBlock<>(EmptyTextureFactory.INSTANCE);
   /**
    * True when the previous doOperation call returned an already available texture; the next call
    * without one uses it to refresh keyPressed and sourceLoading.
    */
   public boolean pressed;
   /**
    * Set when a call without an available texture finds an image source and load state 4; the next
    * call that has a texture restarts the video decoder and clears it.
    */
   public boolean keyPressed;

   public final LoadState getLoadState() {
      return this.loadState.getValue();
   }

   /**
    * Does nothing until glSetup created the renderer and a source is configured. The state minus
    * one picks the branch: state 2 shows the broken-or-missing-file drawable, state 4 changes
    * nothing, and any other state loads the configured source, marks loading and allows caching.
    */
   public void loadSource() {
      if (this.sourceTileTexture != null && this.loadSettings.getValue().getSource() != null) {
         int sourceState = this.getLoadState().getSourceState() - 1;
         if (sourceState != 1) {
            if (sourceState != 3) {
               this.keyPressed = false;
               this.sourceLoading = true;
               ChunkRenderer tileTexture = this.sourceTileTexture;
               if (tileTexture == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("sourceTileTexture");
               }

               ImageSource source = ImageSource.create(this.loadSettings.getValue().getSource());
               Intrinsics.checkNotNullExpressionValue(source, "ImageSource.create(loadSettings.source)");
               Objects.requireNonNull(this.editorSaveState.getValue());
               tileTexture.setImageSource(source);
               this.setCanCache(true);
            }
         } else {
            this.keyPressed = false;
            ChunkRenderer tileTexture = this.sourceTileTexture;
            if (tileTexture == null) {
               Intrinsics.throwUninitializedPropertyAccessException("sourceTileTexture");
            }

            ImageSource source = ImageSource.create(com.viddy_videoeditor.R.drawable.imgly_broken_or_missing_file);
            Intrinsics.checkNotNullExpressionValue(source, "ImageSource.create(R.dra\u2026y_broken_or_missing_file)");
            tileTexture.setImageSource(source);
         }
      }

   }

   @Override
   public RenderContext doOperation(DrawLayerRequest requested) {
      Intrinsics.checkNotNullParameter(requested, "requested");
      RenderContext sourceTexture = this.sourceTextureAsRequestedOrNull(requested);
      if (sourceTexture != null) {
         // On the first hit after keyPressed was set, a pooled copy of the decoder state with a 30
         // ns frame delay and frozen set replaces the current one before the decoder restarts, if
         // a video source exists.
         if (!this.pressed && this.keyPressed) {
            this.pressed = true;
            ChunkRenderer tileTexture = this.sourceTileTexture;
            if (tileTexture == null) {
               Intrinsics.throwUninitializedPropertyAccessException("sourceTileTexture");
            }

            VideoTextureRenderer tileLoader = tileTexture.emptyTexture;
            if (tileLoader.videoSource != null) {
               VideoTextureRenderer.DecoderState loadConfig = VideoTextureRenderer.DecoderState.pool.copyFrom(tileLoader.state);
               loadConfig.frameDelayNs = 30L;
               loadConfig.frozen = true;
               tileLoader.state = loadConfig;
               tileLoader.startVideoDecoder();
            }
            this.keyPressed = false;
         }

         this.pressed = true;
         if (requested.isPreview()) {
            GlTexture previewTexture = previewHolder.getPreviewTexture();
            if (previewTexture != null) {
               // The preview gets a square whose side is the shorter request edge, e.g. 1080 for a
               // 1920x1080 request.
               MultiRect rect = MultiRect.obtain(0, 0, requested.getWidth(), requested.getHeight());
               float size = Math.min(rect.width(), rect.height());
               rect.layoutAtEdge(null, size, size);
               rect.applyConstraints(null);
               int width = requested.getWidth();
               int height = requested.getHeight();
               previewTexture.draw(sourceTexture, rect, width, height, true, 0);
            }
         }

         return sourceTexture;
      } else {
         if (!requested.isPreview() && !this.keyPressed && !this.sourceLoading) {
            this.flagAsIncomplete();
         }

         // The previous call returned an available texture, so both flags are recomputed: with an
         // image source, state 4 sets keyPressed and state 3 sets sourceLoading.
         if (this.pressed) {
            this.pressed = false;
            ChunkRenderer tileTexture = this.sourceTileTexture;
            if (tileTexture == null) {
               Intrinsics.throwUninitializedPropertyAccessException("sourceTileTexture");
            }

            this.keyPressed = tileTexture.hasImageSource() && this.getLoadState().getSourceState() == 4;
            tileTexture = this.sourceTileTexture;
            if (tileTexture == null) {
               Intrinsics.throwUninitializedPropertyAccessException("sourceTileTexture");
            }

            this.sourceLoading = tileTexture.hasImageSource() && this.getLoadState().getSourceState() == 3;
         }

         if (!requested.isPreview()) {
            ChunkRenderer tileTexture = this.sourceTileTexture;
            if (tileTexture == null) {
               Intrinsics.throwUninitializedPropertyAccessException("sourceTileTexture");
            }

            // Only final requests start a load when the renderer has no source; preview requests
            // clear the released flag instead.
            if (!tileTexture.hasImageSource()) {
               this.loadSource();
            }
         } else if (this.released) {
            this.released = false;
         }

         ChunkRenderer tileTexture = this.sourceTileTexture;
         if (tileTexture == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sourceTileTexture");
         }

         GlTexture requestedTexture = (GlTexture) this.delegate.getValue(this, delegatedProperties[0]);
         requestedTexture.setSize(requested.getWidth(), requested.getHeight());
         // The third argument is true only for final requests; a false result marks the output
         // incomplete.
         if (!tileTexture.drawChunk(requested.getRect(), requestedTexture, !requested.isPreview())) {
            this.flagAsIncomplete();
         }

         if (requested.isPreview()) {
            GlTexture previewTexture = previewHolder.getPreviewTexture();
            if (previewTexture != null) {
               // A copy is shrunk to the square, so the request's own rect stays unchanged; the
               // copy is recycled after drawing.
               MultiRect rect = MultiRect.obtainCopy(requested.getRect());
               float size = Math.min(rect.width(), rect.height());
               rect.layoutAtEdge(null, size, size);
               rect.applyConstraints(null);
               tileTexture.drawChunk(rect, previewTexture, false);
               rect.recycle2();
            }
         }

         // Without caching the operation is marked dirty so it renders again; loadSource enables
         // caching once it loads the configured source.
         if (!this.getCanCache()) {
            this.flagAsDirty();
         }

         return (GlTexture) this.delegate.getValue(this, delegatedProperties[0]);
      }
   }

   @Override
   public boolean glSetup() {
      boolean loaded = false;
      if (this.sourceTileTexture == null) {
         ChunkRenderer tileTexture = new ChunkRenderer();
         tileTexture.updateCallback = new FlagDirtyAction(this);
         this.sourceTileTexture = tileTexture;
         float previewSize = 72.0F;
         GlTexture previewTexture = new GlTexture(MathKt.roundToInt(this.getUiDensity() * previewSize), MathKt.roundToInt(this.getUiDensity() * previewSize));
         // 9729 is GL_LINEAR
         previewTexture.setParameters(9729, android.opengl.GLES20.GL_CLAMP_TO_EDGE);
         previewTextureDelegate.setValue(previewHolder, PreviewHolder.delegatedProperties[0], previewTexture);
      }

      if (this.getLoadState().getSourceState() != 1) {
         this.loadSource();
         loaded = true;
      }

      return loaded;
   }

   @Override
   public float getEstimatedMemoryConsumptionFactor() {
      return this.estimatedMemoryConsumptionFactor;
   }

   @Override
   public void onRelease() {
      super.onRelease();
      this.released = true;
      if (this.sourceTileTexture != null) {
         ChunkRenderer tileTexture = this.sourceTileTexture;
         if (tileTexture == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sourceTileTexture");
         }

         tileTexture.emptyTexture.stop(false);
      }

   }

   public RoxLoadOperation() {
      this.estimatedMemoryConsumptionFactor = 1.0F;
      // Preview shape delegate; its value is never read.
      new Operation.SetupBlock<>(DelegateFactory.INSTANCE);
   }

   /**
    * Update callback on the tile renderer: it marks the operation dirty except while the save
    * state reports exporting.
    */
   private static final class FlagDirtyAction extends Lambda<Unit> implements Function0<Unit> {
      private final RoxLoadOperation operation;

      FlagDirtyAction(RoxLoadOperation operation) {
         super(0);
         this.operation = operation;
      }

      @Override
      public Unit invoke() {
         if (!this.operation.editorSaveState.getValue().getExporting()) {
            this.operation.flagAsDirty();
         }

         return Unit.INSTANCE;
      }
   }

   /**
    * Receiver object for the static preview-texture property.
    */
   public static final class PreviewHolder {
      public static final KProperty[] delegatedProperties = new KProperty[] {
         Reflection.mutableProperty1(new MutablePropertyReference1Impl(PreviewHolder.class, "previewTexture", "getPreviewTexture()Lly/img/android/opengl/textures/GlTexture;", 0))
      };

      public final GlTexture getPreviewTexture() {
         return (GlTexture) previewTextureDelegate.getValue(previewHolder, delegatedProperties[0]);
      }
   }
}
