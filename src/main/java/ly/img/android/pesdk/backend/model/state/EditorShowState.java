/*
 * Holds the editor's view-side state: the source image rectangle, the view rectangle, a
 * canvas-mode bitmask and a view matrix that fits the current crop into the view. animateToRect is
 * the hub: it derives a scale and two centre points from a crop rectangle, then either applies
 * them at once through applyTransformation or animates the view matrix there with a reused
 * ValueAnimator. TransformAnimatorListener applies the exact target when the animation ends.
 * onImageLoaded and resetTransformation feed crop rectangles into that path. getTransformation
 * combines the transform settings matrix with the view matrix, and changes are announced through
 * notifyStateChange event names.
 */
package ly.img.android.pesdk.backend.model.state;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.View;

import app.geometry.MultiRect;
import app.geometry.PooledMatrix;
import app.editor.ground.UiDrawable;
import kotlin.LazyKt;
import kotlin.Lazy;
import app.state.listeners.TransformUpdateListener;
import kotlin.collections.ArraysKt;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import ly.img.android.pesdk.backend.decoder.ImageFileFormat;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.manager.ImglyState;
import ly.img.android.pesdk.backend.model.state.manager.StateHolder;
import ly.img.android.pesdk.utils.ThreadUtils;

public final class EditorShowState extends ImglyState {
   public final Lazy<TransformSettings> transformSettings = LazyKt.lazy(() -> findState(TransformSettings.class));
   public final Lazy<LoadState> loadState;
   /**
    * Bitmask checked by isCanvasModeSet; the default 15 has the four lowest bits set.
    */
   public int canvasMode;
   public final ArrayList<UiDrawable> eventListeners;
   public Rect imageRect;
   public final MultiRect imageRectBuffer;
   public final Rect viewRect;
   public final Rect tempRect;
   public float scale;
   public boolean isLayerSelected;
   public boolean isPngSource;
   public WeakReference<View> currentLayerRef;
   /**
    * Created on the first animated call to animateToRect and reused afterwards.
    */
   public ValueAnimator transformAnimator;
   /**
    * Stays null until getTransformation first runs; until then applyTransformation only stores the
    * scale.
    */
   public PooledMatrix transformation;
   public boolean isLoaded;
   public boolean isAnimating;
   public boolean ignoreUpdates;
   /**
    * A positive value caps the bottom of the area the crop is fitted into; -1 means no cap.
    */
   public int maxBottom;
   /**
    * Scratch arrays for the crop centre and view centre, refilled on every animateToRect call.
    */
   public final float[] sourcePosition;
   public final float[] destinationPosition;
   public final TransformAnimatorListener animatorListener;

   public EditorShowState() {
      this.loadState = LazyKt.lazy(() -> findState(LoadState.class));
      this.canvasMode = 15;
      this.eventListeners = new ArrayList<>();
      this.imageRect = new Rect(0, 0, 1, 1);
      this.imageRectBuffer = MultiRect.obtainPermanentRect(0.0F, 0.0F, 1.0F, 1.0F);
      this.viewRect = new Rect();
      this.tempRect = new Rect();
      this.scale = 1.0F;
      this.currentLayerRef = new WeakReference<>(null);
      this.maxBottom = -1;
      this.sourcePosition = new float[]{0.0F, 0.0F};
      this.destinationPosition = new float[]{0.0F, 0.0F};
      this.animatorListener = this.new TransformAnimatorListener();
   }

   public final void setCanvasMode(int canvasMode) {
      this.canvasMode = canvasMode;
      this.notifyStateChange("EditorShowState.CANVAS_MODE", false);
   }

   public final boolean isCanvasModeSet(int mode) {
      // All requested bits must be set: with canvasMode 15 and mode 4, 15 & 4 = 4 gives true; with
      // canvasMode 5 and mode 6, 5 & 6 = 4 gives false. A mode of 0 is always true.
      return (this.canvasMode & mode) == mode;
   }

   public final void addEventListener(UiDrawable drawable) {
      // Removing first prevents duplicates and moves an already registered drawable to the end of
      // the list.
      this.eventListeners.remove(drawable);
      this.eventListeners.add(drawable);
   }

   public final void removeEventListener(UiDrawable drawable) {
      this.eventListeners.remove(drawable);
   }

   public final Rect getImageRect() {
      // A width of 1 or less means the constructor's 1x1 placeholder is still in place. Off the
      // main thread it is replaced by the source size from LoadState; on the main thread the
      // placeholder is returned unchanged.
      if (((Rect)this.imageRect).width() <= 1 && !ThreadUtils.Companion.isMainThread()) {
         this.imageRect = new Rect(0, 0, ((LoadState)this.loadState.getValue()).getSourceSize().width, ((LoadState)this.loadState.getValue()).getSourceSize().height);
      }

      return this.imageRect;
   }

   public final int getViewHeight() {
      return this.viewRect.height();
   }

   public final int getViewWidth() {
      return this.viewRect.width();
   }

   public final TransformSettings getTransformSettings() {
      return this.transformSettings.getValue();
   }

   public final View getCurrentLayer() {
      return (View)this.currentLayerRef.get();
   }

   /**
    * Returns the active layer's aspect ratio, or 1 when no layer is active; animateToRect divides
    * by it.
    */
   public final float getLayerScale() {
      StateHolder stateModel = this.findState(LayerListSettings.class);
      LayerListSettings settings = (LayerListSettings)stateModel;
      AbsLayerSettings currLayer = settings.activeLayer;
      return currLayer != null ? currLayer.getAspectRatio() : 1.0F;
   }

   public final void onImageLoaded(LoadState loadState) {
      // Does nothing, not even the PNG flag, until the source has a size and the view has been
      // laid out with a positive width and height.
      if (!loadState.getSourceSize().isEmpty() && this.viewRect.width() > 0 && this.viewRect.height() > 0) {
         ImageSource source = loadState.getImageSource();
         this.isPngSource = source != null && source.getImageFormat() == ImageFileFormat.PNG;
         this.imageRect = new Rect(0, 0, loadState.getSourceSize().width, loadState.getSourceSize().height);
         this.imageRectBuffer.set(this.getImageRect());
         this.notifyStateChange("EditorShowState.IMAGE_RECT", false);
         // The crop fit runs on the main thread; the pooled rectangle is recycled once setCropRect
         // has read it.
         ThreadUtils.Companion.runOnMainThread(new ThreadUtils.MainThreadTask() {
            @Override
            public void run() {
               MultiRect cropRect = MultiRect.obtainFromPool();
               EditorShowState.this.fillRectFromSettings(cropRect);
               EditorShowState.this.setCropRect(cropRect, false);
               cropRect.recycle2();
            }
         });
      }
   }

   public final void cancelLayerEvent() {
      this.notifyStateChange("EditorShowState.CANCELED_LAYER_EVENT", false);
   }

   public final void applyTransformation(float scale, float[] sourcePos, float[] destinationPos) {
      // Cancelling makes the listener mark itself cancelled, so the animation's end callback
      // cannot overwrite the values applied here.
      if (this.transformAnimator != null) {
         this.transformAnimator.cancel();
      }

      this.scale = scale;
      PooledMatrix matrix = this.transformation;
      if (matrix != null) {
         matrix.applyTransform(scale, 0.0F, false, sourcePos, destinationPos);
      }

      this.notifyStateChange("EditorShowState.TRANSFORMATION", false);
   }

   public final void animateToRect(MultiRect cropRect, float scaleX, boolean animate) {
      Rect rect = this.tempRect;
      rect.set(this.viewRect);
      // Only the height is capped; for example, with viewRect.bottom 1200 and maxBottom 900 the
      // fit uses a bottom of 900.
      if (this.maxBottom > 0) {
         rect.bottom = Math.min(this.viewRect.bottom, this.maxBottom);
      }

      // Moves the rectangle to the origin so the destination centre is measured in view
      // coordinates starting at 0,0.
      rect.offsetTo(0, 0);
      // The scale fits the crop into the area: for an area of 1000x800, a crop of 500x200 and
      // scaleX 1 it is min(2, 4) = 2. The 1.0E-4 floor keeps the scale above zero.
      float scale = Math.max(Math.min((float)rect.width() / (cropRect.width() * scaleX), (float)rect.height() / (cropRect.height() * scaleX)), 1.0E-4F);
      this.sourcePosition[0] = cropRect.centerX();
      this.sourcePosition[1] = cropRect.centerY();
      this.destinationPosition[0] = (float)rect.centerX();
      this.destinationPosition[1] = (float)rect.centerY();
      if (animate) {
         float[] sourcePos = this.sourcePosition;
         float[] destinationPos = this.destinationPosition;
         ValueAnimator animator = this.transformAnimator;
         if (animator != null) {
            animator.cancel();
         }

         // Snapshots the current view matrix as the start value; the end matrix is built from the
         // new scale and the two centres.
         PooledMatrix current = this.transformation;
         PooledMatrix from = PooledMatrix.obtain();
         from.set(current);
         PooledMatrix to = PooledMatrix.obtain();
         to.applyTransform(scale, 0.0F, false, sourcePos, destinationPos);
         // The animator is created once with an update listener and the end listener; later calls
         // only swap its start and end values.
         if (animator == null) {
            animator = ObjectAnimator.ofObject(PooledMatrix.EVALUATOR, from, to);
            animator.addUpdateListener(new TransformUpdateListener(this));
            animator.addListener(this.animatorListener);
            this.transformAnimator = animator;
         } else {
            animator.setObjectValues(from, to);
         }

         // The listener keeps copies because sourcePosition and destinationPosition are reused by
         // later calls while this animation is still running.
         this.animatorListener.isCancelled = false;
         this.animatorListener.scale = scale;
         ArraysKt.copyInto(sourcePos, this.animatorListener.sourcePos, 0, 0, sourcePos.length);
         ArraysKt.copyInto(destinationPos, this.animatorListener.destinationPos, 0, 0, destinationPos.length);
         animator = this.transformAnimator;
         if (animator != null) {
            // Waits 200 ms, then animates over 500 ms.
            animator.setStartDelay(200L);
            animator.setDuration(500L);
            animator.start();
         }
      } else {
         // Without animation the target is applied at once, which also cancels any running
         // animation.
         this.applyTransformation(scale, this.sourcePosition, this.destinationPosition);
      }

   }

   public final void setCropRect(MultiRect cropRect, boolean animate) {
      // Uses the active layer's aspect ratio as the horizontal factor in the fit.
      this.animateToRect(cropRect, this.getLayerScale(), animate);
   }

   public final void applySettingsRect(boolean animate) {
      TransformSettings settings = this.getTransformSettings();
      MultiRect currentCrop = MultiRect.obtainFromPool();
      settings.fillCachedCropRect(currentCrop);
      // animateToRect reads the rectangle only during the call, so it can be recycled right after.
      this.animateToRect(currentCrop, this.getLayerScale(), animate);
      currentCrop.recycle2();
   }

   public final MultiRect fillRectFromSettings(MultiRect rect) {
      TransformSettings t = (TransformSettings)this.findState(TransformSettings.class);
      t.fillCachedCropRect(rect);
      return rect;
   }

   /**
    * Builds the view matrix on first use. It is assigned before resetTransformation so that the
    * nested applyTransformation can write the initial fit into it; in the other order that write
    * would be skipped.
    */
   public final PooledMatrix getTransformation() {
      if (this.transformation == null) {
         PooledMatrix matrix = PooledMatrix.obtainPermanent();
         matrix.reset();
         this.transformation = matrix;
         this.resetTransformation(this.getTransformSettings());
      }

      // The result is the settings matrix followed by the view matrix; it comes from
      // TransformSettings and the caller must recycle it, as getTransformedRect does.
      PooledMatrix m = this.getTransformSettings().getTransformation();
      m.postConcat(this.transformation);
      return m;
   }

   public final MultiRect transformRect(PooledMatrix matrix, MultiRect rect) {
      TransformSettings t = (TransformSettings)this.findState(TransformSettings.class);
      t.transformCropRect(rect, matrix);
      return rect;
   }

   public final MultiRect getTransformedRect() {
      PooledMatrix m = this.getTransformation();

      MultiRect result;
      // The finally block recycles the combined matrix even if the transform throws; the returned
      // pooled rectangle belongs to the caller.
      try {
         TransformSettings t = (TransformSettings)this.findState(TransformSettings.class);
         MultiRect rect = MultiRect.obtainFromPool();
         t.transformCropRect(rect, m);
         result = rect;
      } finally {
         m.recycle2();
      }

      return result;
   }

   public final void resetTransformation(TransformSettings transformSettings) {
      MultiRect rect = transformSettings.obtainCropRect();
      // Fits the settings' crop without animation, so the view matrix jumps straight to it.
      this.animateToRect(rect, this.getLayerScale(), false);
      rect.recycle2();
   }

   /**
    * Android calls onAnimationEnd after onAnimationCancel as well, so the isCancelled flag is what
    * prevents a cancelled animation from applying its target.
    */
   public final class TransformAnimatorListener implements Animator.AnimatorListener {
      public boolean isCancelled;
      public float scale;
      public float[] sourcePos;
      public float[] destinationPos;

      public TransformAnimatorListener() {
         this.sourcePos = new float[]{0.0F, 0.0F};
         this.destinationPos = new float[]{0.0F, 0.0F};
      }

      @Override
      public void onAnimationStart(Animator animation) {
         this.isCancelled = false;
      }

      @Override
      public void onAnimationEnd(Animator animation) {
         if (!this.isCancelled) {
            // Applies the exact final scale and centres so the view matrix ends on the target
            // rather than on the last interpolated frame.
            EditorShowState.this.applyTransformation(this.scale, this.sourcePos, this.destinationPos);
         }

      }

      @Override
      public void onAnimationCancel(Animator animation) {
         this.isCancelled = true;
      }

      @Override
      public void onAnimationRepeat(Animator animation) {
      }
   }
}
