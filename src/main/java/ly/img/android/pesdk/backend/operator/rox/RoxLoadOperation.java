package ly.img.android.pesdk.backend.operator.rox;

import app.gl.canvas.h_2;

import app.gltexture.g_2;
import app.gltexture.j_2;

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

import ly.img.android.opengl.textures.GlFrameBufferTexture;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.EditorSaveState;
import ly.img.android.pesdk.backend.model.state.LoadSettings;
import ly.img.android.pesdk.backend.model.state.LoadState;

import app.editor.operationsync.k_2;

import p5.f_2;

/**
 * Loads the source image into a tile texture and hands it to later operations. Preview requests
 * also draw a square crop into a small preview texture that all instances share.
 */
public class RoxLoadOperation extends RoxGlOperation {
   public static final KProperty[] delegatedProperties = new KProperty[] {
      Reflection.property1(new PropertyReference1Impl(
      RoxLoadOperation.class, "requestedTexture", "getRequestedTexture()Lly/img/android/opengl/textures/GlFrameBufferTexture;", 0)),
      Reflection.property1(new PropertyReference1Impl(RoxLoadOperation.class,
      "previewShape", "getPreviewShape()Lly/img/android/opengl/canvas/GlRect;", 0))
   };
   /**
    * Static, so every instance reads and writes the same preview texture; the last instance to run
    * glSetup decides which one is used.
    */
   public static final PreviewHolder previewHolder = new PreviewHolder();
   /**
    * Starts out returning null, so callers must handle a missing preview until glSetup stores one.
    */
   public static final h_2.b_2 previewTextureDelegate = new h_2.b_2<>(NullValueFactory.INSTANCE);
   public final Lazy<LoadState> loadState = LazyKt.lazy(new LoadStateFactory(this));
   public final Lazy<EditorSaveState> editorSaveState = LazyKt.lazy(new EditorSaveStateFactory(this));
   public final Lazy<LoadSettings> loadSettings = LazyKt.lazy(new LoadSettingsFactory(this));
   public g_2 sourceTileTexture;
   public boolean released;
   public boolean sourceLoading;
   public final float estimatedMemoryConsumptionFactor;
   public final k_2.b_2 delegate = new k_2.b_2<>(EmptyTextureFactory.INSTANCE);
   public boolean pressed;
   public boolean keyPressed;

   public final LoadState getLoadState() {
      return this.loadState.getValue();
   }

   /**
    * Does nothing until glSetup has created the tile texture and the settings name a source. State
    * code 1 loads the broken-or-missing placeholder instead, and code 3 leaves the tile texture as
    * it is.
    */
   public void loadSource() {
      if (this.sourceTileTexture != null && this.loadSettings.getValue().I() != null) {
         int sourceState = this.getLoadState().k - 1;
         if (sourceState != 1) {
            if (sourceState != 3) {
               this.keyPressed = false;
               this.sourceLoading = true;
               g_2 tileTexture = this.sourceTileTexture;
               if (tileTexture == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("sourceTileTexture");
               }

               ImageSource source = ImageSource.create(this.loadSettings.getValue().I());
               Intrinsics.checkNotNullExpressionValue(source, "ImageSource.create(loadSettings.source)");
               Objects.requireNonNull(this.editorSaveState.getValue());
               tileTexture.f(source);
               // Caching is allowed only once a real source, not the placeholder, has been handed
               // to the tile texture.
               this.setCanCache(true);
            }
         } else {
            this.keyPressed = false;
            g_2 tileTexture = this.sourceTileTexture;
            if (tileTexture == null) {
               Intrinsics.throwUninitializedPropertyAccessException("sourceTileTexture");
            }

            ImageSource source = ImageSource.create(com.viddy_videoeditor.R.drawable.imgly_broken_or_missing_file);
            Intrinsics.checkNotNullExpressionValue(source, "ImageSource.create(R.dra\u2026y_broken_or_missing_file)");
            tileTexture.f(source);
         }
      }

   }

   @Override
   public g4.i_2 doOperation(f_2 requested) {
      Intrinsics.checkNotNullParameter(requested, "requested");
      g4.i_2 sourceTexture = this.sourceTextureAsRequestedOrNull(requested);
      if (sourceTexture != null) {
         // Runs once when the direct source path takes over after keyPressed was set: the tile
         // loader's config is copied with 30 and true and the loader is restarted.
         if (!this.pressed && this.keyPressed) {
            this.pressed = true;
            g_2 tileTexture = this.sourceTileTexture;
            if (tileTexture == null) {
               Intrinsics.throwUninitializedPropertyAccessException("sourceTileTexture");
            }

            j_2 tileLoader = tileTexture.l;
            if (tileLoader.t != null) {
               j_2.c_2 loadConfig = j_2.c_2.n.l(tileLoader.z);
               loadConfig.g = 30L;
               loadConfig.i = true;
               tileLoader.z = loadConfig;
               tileLoader.x();
            }
            this.keyPressed = false;
         }

         // Records that this pass was served directly, so the next fallback pass recomputes both
         // flags.
         this.pressed = true;
         if (requested.v()) {
            GlFrameBufferTexture previewTexture = previewHolder.getPreviewTexture();
            if (previewTexture != null) {
               // The preview uses the shorter side of the request, e.g. 1920 by 1080 gives 1080 by
               // 1080.
               f5.b_2 rect = f5.b_2.U(0, 0, requested.u(), requested.l());
               float size = Math.min(rect.width(), rect.height());
               rect.P(null, size, size);
               rect.w0(null);
               int width = requested.u();
               int height = requested.l();
               previewTexture.s(sourceTexture, rect, width, height, 0, true, 0);
            }
         }

         return sourceTexture;
      } else {
         // Non-preview requests are marked incomplete unless the source is flagged by keyPressed
         // or sourceLoading.
         if (!requested.v() && !this.keyPressed && !this.sourceLoading) {
            this.flagAsIncomplete();
         }

         // Flags are rebuilt only on the first fallback pass after a direct pass: keyPressed needs
         // load state 4 and sourceLoading needs load state 3.
         if (this.pressed) {
            this.pressed = false;
            g_2 tileTexture = this.sourceTileTexture;
            if (tileTexture == null) {
               Intrinsics.throwUninitializedPropertyAccessException("sourceTileTexture");
            }

            this.keyPressed = tileTexture.d() && this.getLoadState().k == 4;
            tileTexture = this.sourceTileTexture;
            if (tileTexture == null) {
               Intrinsics.throwUninitializedPropertyAccessException("sourceTileTexture");
            }

            this.sourceLoading = tileTexture.d() && this.getLoadState().k == 3;
         }

         // Only non-preview requests may start loading the source. Preview requests instead clear
         // the released flag.
         if (!requested.v()) {
            g_2 tileTexture = this.sourceTileTexture;
            if (tileTexture == null) {
               Intrinsics.throwUninitializedPropertyAccessException("sourceTileTexture");
            }

            if (!tileTexture.d()) {
               this.loadSource();
            }
         } else if (this.released) {
            this.released = false;
         }

         g_2 tileTexture = this.sourceTileTexture;
         if (tileTexture == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sourceTileTexture");
         }

         GlFrameBufferTexture requestedTexture = (GlFrameBufferTexture) this.delegate.a(delegatedProperties[0]);
         requestedTexture.q(requested.u(), requested.l());
         // A false result marks the output incomplete, so it is asked for again.
         if (!tileTexture.e(requested.y(), requestedTexture, !requested.v())) {
            this.flagAsIncomplete();
         }

         if (requested.v()) {
            GlFrameBufferTexture previewTexture = previewHolder.getPreviewTexture();
            if (previewTexture != null) {
               f5.b_2 rect = f5.b_2.X(requested.y());
               float size = Math.min(rect.width(), rect.height());
               rect.P(null, size, size);
               rect.w0(null);
               tileTexture.e(rect, previewTexture, false);
               rect.c();
            }
         }

         // While caching is not allowed, every pass marks the operation dirty, so the result is
         // rendered again.
         if (!this.getCanCache()) {
            this.flagAsDirty();
         }

         return (GlFrameBufferTexture) this.delegate.a(delegatedProperties[0]);
      }
   }

   @Override
   public boolean glSetup() {
      boolean loaded = false;
      if (this.sourceTileTexture == null) {
         g_2 tileTexture = new g_2();
         // Lets the tile texture ask for a redraw when its content changes.
         tileTexture.d = new FlagDirtyAction(this);
         this.sourceTileTexture = tileTexture;
         float previewSize = 72.0F;
         // The preview is 72 scaled by UI density, e.g. 144 at density 2.
         GlFrameBufferTexture previewTexture = new GlFrameBufferTexture(MathKt.roundToInt(this.getUiDensity() * previewSize), MathKt.roundToInt(this.getUiDensity() * previewSize));
         // 9729 is GL_LINEAR
         g4.i_2.m(previewTexture, 9729, 0, 2, null);
         previewTextureDelegate.b(previewHolder, PreviewHolder.delegatedProperties[0], previewTexture);
      }

      // Returns true only when a load was attempted, which means the load state is not 1.
      if (this.getLoadState().k != 1) {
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
      // Set before releasing the tile loader. The next preview request clears it.
      this.released = true;
      if (this.sourceTileTexture != null) {
         g_2 tileTexture = this.sourceTileTexture;
         if (tileTexture == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sourceTileTexture");
         }

         tileTexture.l.w(false);
      }

   }

   public RoxLoadOperation() {
      this.estimatedMemoryConsumptionFactor = 1.0F;
      // Preview shape delegate; its value is never read.
      new k_2.b_2<>(DelegateFactory.INSTANCE);
   }

   /**
    * Callback that marks the operation dirty unless editorSaveState.g is set.
    */
   private static final class FlagDirtyAction extends Lambda<Unit> implements Function0<Unit> {
      private final RoxLoadOperation operation;

      FlagDirtyAction(RoxLoadOperation operation) {
         super(0);
         this.operation = operation;
      }

      @Override
      public Unit invoke() {
         if (!this.operation.editorSaveState.getValue().g) {
            this.operation.flagAsDirty();
         }

         return Unit.INSTANCE;
      }
   }

   /**
    * Holds the shared preview texture through the static delegate. Its getter returns null until
    * glSetup has run.
    */
   public static final class PreviewHolder {
      public static final KProperty[] delegatedProperties = new KProperty[] {
         Reflection.mutableProperty1(new MutablePropertyReference1Impl(PreviewHolder.class, "previewTexture", "getPreviewTexture()Lly/img/android/opengl/textures/GlFrameBufferTexture;", 0))
      };

      public final GlFrameBufferTexture getPreviewTexture() {
         return (GlFrameBufferTexture) previewTextureDelegate.a(previewHolder, delegatedProperties[0]);
      }
   }
}
