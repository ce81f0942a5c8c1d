/*
 * Holds the crop and rotation state of an image editor: a relative crop rect, a quarter-turn
 * orientation plus a free offset, a horizontal flip and a crop aspect with its mask settings. Each
 * value sits in a managed property that is read and written through the matching entry of
 * properties8. Setters write the value, clear cacheValid and send a named state change.
 * fillCachedCropRect then rebuilds the pixel crop rect lazily through fitCropToImage, which maps
 * the relative rect onto the image, forces the aspect ratio and keeps the rotated crop inside the
 * image. onSourceLoaded must run once the source size is known, since it sets the image rect, the
 * aspect and the minimum crop size; three fair read-write locks guard the crop rect, the rotation
 * pair and the cache.
 */
package ly.img.android.pesdk.backend.model.state;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import kotlin.math.MathKt;

import app.layer.LayerCallback;

import app.lazylist.ImageSize;

import app.geometry.MultiRect;
import app.geometry.PooledMatrix;
import app.geometry.RelativeRect;

import asset.AspectCropItem;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import app.state2.StateHandler2;

import ly.img.android.ToolType;
import ly.img.android.pesdk.backend.layer.CropLayer;
import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;

import kotlin.jvm.internal.MutablePropertyReference1Impl;

import kotlin.reflect.KProperty;

public class TransformSettings extends AbsLayerSettings {
  /**
   * Property references in a fixed order: every readValue and writeValue call passes the entry at
   * the index of its property (0 orientation, 1 aspect, 2 ratio, 3 flip, 4 fixed aspect, 5 offset,
   * 6 crop rect, 7 and 8 forced crops, 9 to 12 mask values), so reordering this array rewires
   * every accessor.
   */
  public static final KProperty[] properties8 = new KProperty[] {
          new MutablePropertyReference1Impl(TransformSettings.class, "orientationRotationValue", "getOrientationRotationValue()I", 0),
          new MutablePropertyReference1Impl(TransformSettings.class, "aspect", "getAspect()Lly/img/android/pesdk/backend/model/config/CropAspectAsset;", 0),
          new MutablePropertyReference1Impl(TransformSettings.class, "aspectRationValue", "getAspectRationValue()D", 0),
          new MutablePropertyReference1Impl(TransformSettings.class, "horizontalFlippedValue", "getHorizontalFlippedValue()Z", 0),
          new MutablePropertyReference1Impl(TransformSettings.class, "hasFixedAspect", "getHasFixedAspect()Z", 0),
          new MutablePropertyReference1Impl(TransformSettings.class, "orientationOffset", "getOrientationOffset()F", 0),
          new MutablePropertyReference1Impl(TransformSettings.class, "currentRelativeCropRect", "getCurrentRelativeCropRect()Lly/img/android/pesdk/backend/model/chunk/RelativeRectFast;", 0),
          new MutablePropertyReference1Impl(TransformSettings.class, "forcePortraitCrop", "getForcePortraitCrop()Lly/img/android/pesdk/backend/model/config/CropAspectAsset;", 0),
          new MutablePropertyReference1Impl(TransformSettings.class, "forceLandscapeCrop", "getForceLandscapeCrop()Lly/img/android/pesdk/backend/model/config/CropAspectAsset;", 0),
          new MutablePropertyReference1Impl(TransformSettings.class, "isCropMaskEnabled", "isCropMaskEnabled()Z", 0),
          new MutablePropertyReference1Impl(TransformSettings.class, "shouldExportWithCropMask", "getShouldExportWithCropMask()Z", 0),
          new MutablePropertyReference1Impl(TransformSettings.class, "cropMaskColor", "getCropMaskColor()I", 0),
          new MutablePropertyReference1Impl(TransformSettings.class, "cropMaskCornerRadius", "getCropMaskCornerRadius()F", 0)
  };

  /**
   * Rebuilds settings from a parcel through the parcel constructor, which also sends the CROP_RECT
   * change.
   */
  public static final Parcelable.Creator<TransformSettings> CREATOR = new Parcelable.Creator<TransformSettings>() {
    @Override
    public TransformSettings createFromParcel(Parcel source) {
      return new TransformSettings(source);
    }

    @Override
    public TransformSettings[] newArray(int size) {
      return new TransformSettings[size];
    }
  };

  /**
   * Static, so it is shared by every instance; getAspectRatio returns it.
   */
  public static float defaultZoom = 1.25F;

  /**
   * Smallest crop width or height as a fraction of the image, set in onSourceLoaded; until then it
   * is 0 and setCropRect never grows a rect.
   */
  public double minCropSize;

  /**
   * Written by setRotation as a multiple of 90; setOrientation stores whatever value it is given.
   */
  public final ImglySettings.ManagedProperty orientationRotationValue
          = new ImglySettings.ValueProperty<Integer>(0, Integer.class, RevertStrategy.PRIMITIVE, true,
          new String[0], null, null, null, null, null);

  public final ImglySettings.ManagedProperty aspect
          = new ImglySettings.ValueProperty<AspectCropItem>(null, AspectCropItem.class, RevertStrategy.PRIMITIVE, true,
          new String[0], null, null, null, null, null);

  /**
   * -1 marks "no ratio set"; getCurrentAspectRatio then falls back to the source ratio, and
   * setOrientation's inversion keeps -1 as -1.
   */
  public final ImglySettings.ManagedProperty aspectRatioValue
          = new ImglySettings.ValueProperty<Double>(-1.0D, Double.class, RevertStrategy.PRIMITIVE, false,
          new String[0], null, null, null, null, null);

  public final ImglySettings.ManagedProperty horizontalFlipped
          = new ImglySettings.ValueProperty<Boolean>(Boolean.FALSE, Boolean.class, RevertStrategy.PRIMITIVE, true,
          new String[0], null, null, null, null, null);

  public final ImglySettings.ManagedProperty hasFixedAspect
          = new ImglySettings.ValueProperty<Boolean>(Boolean.FALSE, Boolean.class, RevertStrategy.PRIMITIVE, true,
          new String[0], null, null, null, null, null);

  public final ImglySettings.ManagedProperty orientationOffset
          = new ImglySettings.ValueProperty<Float>(0.0F, Float.class, RevertStrategy.PRIMITIVE, true,
          new String[0], null, null, null, null, null);

  /**
   * Starts as the whole image (0,0 to 1,1), which isDirty treats as uncropped.
   */
  public final ImglySettings.ManagedProperty currentRelativeCropRect
          = new ImglySettings.ValueProperty<RelativeRect>(new RelativeRect(0.0D, 0.0D, 1.0D, 1.0D, 1.0D),
          RelativeRect.class, RevertStrategy.CLONE_REVERT, true, new String[0], null, null, null, null, null);

  /**
   * Pixel crop rect last built by fillCachedCropRect; it is read only while cacheValid is true and
   * the rect is not empty, under cachedCropLock.
   */
  public final MultiRect cachedCropRect = MultiRect.obtainPermanentRect(0.0F, 0.0F, 0.0F, 0.0F);
  /**
   * Scratch rect for the crop layer, which maps a dragged screen rect back into the image.
   */
  public final MultiRect tempCropRect = MultiRect.obtainPermanent();
  /**
   * Cleared by every setter that changes the crop geometry and set again by fillCachedCropRect
   * after it recomputes.
   */
  public final AtomicBoolean cacheValid = new AtomicBoolean(false);
  /**
   * Source bounds in pixels; empty until getImageRect or onSourceLoaded fills it.
   */
  public final Rect imageRect = new Rect();
  public final RectF scratchRectF = new RectF();

  public final ImglySettings.ManagedProperty forcePortraitCrop
          = new ImglySettings.ValueProperty<AspectCropItem>(null, AspectCropItem.class, RevertStrategy.PRIMITIVE, true,
          new String[0], null, null, null, null, null);

  public final ImglySettings.ManagedProperty forceLandscapeCrop
          = new ImglySettings.ValueProperty<AspectCropItem>(null, AspectCropItem.class, RevertStrategy.PRIMITIVE, true,
          new String[0], null, null, null, null, null);

  /**
   * Shared scratch matrix; fitCropToImage locks on it because concurrent callers reuse its
   * rotation, points array and tmpMatrix.
   */
  public final PooledMatrix transformation = PooledMatrix.obtainPermanent();

  /**
   * Guards imageRect and the mapping between relative and pixel crop rects; all three locks are
   * fair, so waiting threads are served in arrival order.
   */
  public final ReentrantReadWriteLock cropRectLock = new ReentrantReadWriteLock(true);
  /**
   * Keeps orientation and offset consistent as a pair, so getTotalRotation never reads one old and
   * one new value.
   */
  public final ReentrantReadWriteLock rotationLock = new ReentrantReadWriteLock(true);
  /**
   * Guards cachedCropRect; fillCachedCropRect takes it before cropRectLock.
   */
  public final ReentrantReadWriteLock cachedCropLock = new ReentrantReadWriteLock(true);

  /**
   * Mask values from here on are copied from the chosen asset in setAspect.
   */
  public final ImglySettings.ManagedProperty isCropMaskEnabled
          = new ImglySettings.ValueProperty<Boolean>(Boolean.FALSE, Boolean.class, RevertStrategy.PRIMITIVE, true,
          new String[0], null, null, null, null, null);

  public final ImglySettings.ManagedProperty shouldExportWithCropMask
          = new ImglySettings.ValueProperty<Boolean>(Boolean.FALSE, Boolean.class, RevertStrategy.PRIMITIVE, true,
          new String[0], null, null, null, null, null);

  public final ImglySettings.ManagedProperty cropMaskColor
          = new ImglySettings.ValueProperty<Integer>(0, Integer.class, RevertStrategy.PRIMITIVE, true,
          new String[0], null, null, null, null, null);

  public final ImglySettings.ManagedProperty cropMaskCornerRadius
          = new ImglySettings.ValueProperty<Float>(0.5F, Float.class, RevertStrategy.PRIMITIVE, true,
          new String[0], null, null, null, null, null);

  public TransformSettings() {
    // Sent so that listeners recompute the crop as soon as the settings exist.
    this.notifyStateChange("TransformSettings.CROP_RECT", false);
  }

  public TransformSettings(Parcel parcel) {
    super(parcel);
    this.notifyStateChange("TransformSettings.CROP_RECT", false);
  }

  /**
   * Reports false only when the crop is within 0.001 of the full image on each side, the offset is
   * at most 0.001, the aspect is null or free, the orientation is 0 and there is no flip; a left
   * edge of 0.0005 still counts as untouched, while orientation 90 alone makes it dirty.
   */
  @Override
  public boolean isDirty() {
    RelativeRect cropRect = getCurrentRelativeCropRect();
    double tolerance = 0.001F;
    boolean isBorderCropped = true;
    if (Math.abs(0.0 - cropRect.left) <= tolerance
            && Math.abs(0.0 - cropRect.top) <= tolerance
            && Math.abs(1.0 - cropRect.right) <= tolerance
            && Math.abs(1.0 - cropRect.bottom) <= tolerance
            && !(Math.abs(this.getOrientationOffset()) > 0.001F)) {
      AspectCropItem cropAspectAsset = this.getAspect();
      if ((cropAspectAsset == null || cropAspectAsset.isFreeCrop())
              && this.getOrientationRotationValue() == 0
              && !this.isHorizontalFlipped()) {
        isBorderCropped = false;
      }
    }
    return isBorderCropped;
  }

  @Override
  public final boolean isEditable() {
    return this.getConfig().hasFeature(ToolType.TRANSFORM);
  }

  @Override
  public LayerCallback createLayer() {
    return new CropLayer(this.getSettings());
  }

  /**
   * Returns the stored aspect when one is set; otherwise picks one from the crop size, falling
   * back to the source size when the mapped crop is at most one pixel wide or high.
   */
  public final AspectCropItem resolveAspect() {
    AspectCropItem cropAspect = this.getAspect();
    if (cropAspect == null) {
      AssetConfig config = (AssetConfig) this.findState(AssetConfig.class);
      LoadState loadState = (LoadState) this.findState(LoadState.class);
      RelativeRect relativeRect = getCurrentRelativeCropRect();
      MultiRect cropRect = MultiRect.obtainFromPool();
      relativeRect.mapToRect(cropRect, getImageRect());
      float width;
      if (cropRect.width() > 1.0) {
        width = cropRect.width();
      } else {
        width = loadState.getSourceSize().width;
      }
      float height;
      if (cropRect.height() > 1.0) {
        height = cropRect.height();
      } else {
        height = loadState.getSourceSize().height;
      }
      cropRect.recycle2();
      // A zero width or height gives the free aspect, which also avoids dividing by zero below.
      if (height != 0.0F && width != 0.0F) {
        AspectCropItem portraitCrop = (AspectCropItem) this.forcePortraitCrop.readValue(this, properties8[7]);
        float imageRatio = width / height;
        // Without a forced portrait crop, a free asset wins as soon as it is reached, replacing
        // any earlier pick; otherwise the closest ratio wins, e.g. a 1600x900 image (1.78) among
        // assets 1.0, 1.33 and 1.78 picks 1.78.
        if (portraitCrop == null) {
          // Prefer the free crop asset, otherwise the asset closest to the image ratio
          float bestDistance = Float.MAX_VALUE;
          for (AspectCropItem candidate : config.getAssetList(AspectCropItem.class)) {
            float distance = Math.abs(candidate.getAspectRatio().floatValue() - imageRatio);
            if (candidate.isFreeCrop()) {
              cropAspect = candidate;
              break;
            }
            if (bestDistance > distance) {
              cropAspect = candidate;
              bestDistance = distance;
            }
          }
        } else if (imageRatio < 1) {
          cropAspect = (AspectCropItem) this.forcePortraitCrop.readValue(this, properties8[7]);
        } else {
          cropAspect = (AspectCropItem) this.forceLandscapeCrop.readValue(this, properties8[8]);
        }
        // Reached with null when the asset list is empty or the forced landscape crop is unset.
        if (cropAspect == null) {
          throw new IllegalArgumentException("No CropAspectAsset found, please define one.");
        }
      } else {
        cropAspect = AspectCropItem.FREE;
      }
    }
    return cropAspect;
  }

  /**
   * Uses the stored ratio unless it is -1; then a 4000x3000 source gives 1.333 and an empty source
   * gives 1.0.
   */
  public double getCurrentAspectRatio() {
    double ratio;
    if (getAspectRatioValue() != -1.0) {
      ratio = getAspectRatioValue();
    } else {
      ImageSize size = ((LoadState) this.findState(LoadState.class)).getSourceSize();
      ratio = size.isEmpty() ? 1.0D : (double) size.width / size.height;
    }
    return ratio;
  }

  /**
   * Overwrites cropRect with the current crop in pixels, fitted so that the rotated crop lies
   * inside imageRect, and returns the same rect.
   */
  public MultiRect fitCropToImage(MultiRect cropRect, Rect imageRect) {
    getCurrentRelativeCropRect().mapToRect(cropRect, imageRect);
    double width = cropRect.width();
    double height = cropRect.height();
    double targetRatio = width / height;
    AspectCropItem cropAspectRef = this.resolveAspect();
    boolean correctionNeeded;
    // A fixed aspect trims the longer side: 800x400 (ratio 2) at aspect 1 becomes 400x400 by width
    // = height * 1, and 400x800 becomes 400x400 by height = width / 1.
    if (!cropAspectRef.isFreeCrop()) {
      double aspectRatio = cropAspectRef.getAspectRatio().doubleValue();
      if (targetRatio != aspectRatio) {
        if (aspectRatio >= targetRatio) {
          height = width / aspectRatio;
          correctionNeeded = true;
        } else if (aspectRatio < targetRatio) {
          width = height * aspectRatio;
          correctionNeeded = true;
        } else {
          correctionNeeded = false;
        }
        targetRatio = aspectRatio;
      } else {
        correctionNeeded = false;
      }
    } else {
      correctionNeeded = false;
    }

    // bounds becomes the largest rect of the crop's own shape whose rotated form fits the image.
    MultiRect bounds = MultiRect.obtainCopy(cropRect);
    float totalRotation = this.getTotalRotation();
    PooledMatrix matrix = this.transformation;
    // Fit the rotated bounds into the image and center them on the transformed image center
    synchronized (matrix) {
      matrix.setRotate(totalRotation, cropRect.centerX(), cropRect.centerY());
      // Pure rotation maps a unit radius to 1, so scale is 1 unless the matrix also scales.
      float scale = matrix.mapRadius(1.0F);
      float rotation = matrix.getRotationAngle();
      float halfWidth = bounds.width() / 2.0F;
      float halfHeight = bounds.height() / 2.0F;
      Matrix tmpMatrix = matrix.tmpMatrix;
      // tmpMatrix is created once and reset on later calls, so no matrix is allocated per call.
      if (tmpMatrix == null) {
        tmpMatrix = new Matrix();
        matrix.tmpMatrix = tmpMatrix;
      } else {
        tmpMatrix.reset();
      }
      tmpMatrix.setRotate(rotation);
      tmpMatrix.mapRect(bounds);
      // For a 100x100 crop turned 45 degrees the rotated box is about 141x141; in a 1000x1000
      // image fitScale is about 7.07, so bounds becomes about 707x707.
      float fitScale = scale * Math.min(imageRect.width() / bounds.width(), imageRect.height() / bounds.height());
      float scaledHalfWidth = halfWidth * fitScale;
      float scaledHalfHeight = halfHeight * fitScale;
      // The image center is passed through the rotation so bounds is centered where the rotated
      // image center lands.
      matrix.points[0] = imageRect.exactCenterX();
      matrix.points[1] = imageRect.exactCenterY();
      matrix.mapPoints(matrix.points);
      float[] points = matrix.points;
      float centerX = points[0];
      float centerY = points[1];
      bounds.left = centerX - scaledHalfWidth;
      bounds.top = centerY - scaledHalfHeight;
      bounds.right = centerX + scaledHalfWidth;
      bounds.bottom = centerY + scaledHalfHeight;
    }

    double boundsWidth = bounds.width();
    double boundsHeight = bounds.height();
    double boundsRatio = boundsWidth / boundsHeight;
    // Shrinks the crop to the fitted bounds while keeping targetRatio: a 900x900 crop at ratio 1
    // against 707x707 bounds becomes 707x707.
    if (targetRatio >= boundsRatio && width > boundsWidth) {
      height = boundsWidth / targetRatio;
      width = boundsWidth;
      correctionNeeded = true;
    } else if (targetRatio <= boundsRatio && height > boundsHeight) {
      width = targetRatio * boundsHeight;
      height = boundsHeight;
      correctionNeeded = true;
    }

    // Rebuilds the rect around its original center, so trimming never moves the crop.
    if (correctionNeeded) {
      double centerX = cropRect.centerX();
      double halfWidth = width / 2.0D;
      double centerY = cropRect.centerY();
      double halfHeight = height / 2.0D;
      cropRect.set((float) (centerX - halfWidth),
              (float) (centerY - halfHeight),
              (float) (cropRect.centerX() + halfWidth),
              (float) (cropRect.centerY() + halfHeight));
    }

    // The corrected crop is rotated about its own center and its axis-aligned box is limited to
    // imageRect; the crop then takes the center of that limited box, which shifts it back toward
    // the image without resizing it.
    bounds.copyFrom(cropRect);
    float fitRotation = this.getTotalRotation();
    synchronized (this.transformation) {
      this.transformation.setRotate(fitRotation, bounds.centerX(), bounds.centerY());
      this.transformation.mapRect(bounds);
    }
    bounds.limited = true;
    bounds.limitRect.set(imageRect);
    bounds.applyConstraints(null);
    cropRect.centerAt(bounds.centerX(), bounds.centerY());
    // Only the pooled bounds is recycled; cropRect belongs to the caller.
    bounds.recycle2();
    return cropRect;
  }

  /**
   * Fills the caller's rect with the fitted crop under the crop read lock, then maps it through
   * the given matrix.
   */
  public MultiRect transformCropRect(MultiRect cropRect, PooledMatrix transformation) {
    ReentrantReadWriteLock.ReadLock lock = cropRectLock.readLock();
    lock.lock();
    try {
      Rect rect = getImageRect();
      this.fitCropToImage(cropRect, rect);
      transformation.mapOval(cropRect, false);
    } finally {
      lock.unlock();
    }
    return cropRect;
  }

  public boolean getHasFixedAspect() {
    return (Boolean) this.hasFixedAspect.readValue(this, properties8[4]);
  }

  public final boolean isHorizontalFlipped() {
    return (Boolean) this.horizontalFlipped.readValue(this, properties8[3]);
  }

  /**
   * Like transformCropRect but with a pooled rect that the caller owns and must recycle.
   */
  public MultiRect getTransformedCropRect(PooledMatrix transformation) {
    ReentrantReadWriteLock.ReadLock lock = cropRectLock.readLock();
    lock.lock();

    MultiRect mRect;
    try {
      mRect = MultiRect.obtainFromPool();
      Rect rect = this.getImageRect();
      this.fitCropToImage(mRect, rect);
      transformation.mapOval(mRect, false);
    } finally {
      lock.unlock();
    }

    return mRect;
  }

  public void onSourceLoaded(LoadState loadState) {
    ImageSize size = loadState.getSourceSize();
    ReentrantReadWriteLock lock = this.cropRectLock;
    ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
    int readHoldCount;
    // A thread that already holds the write lock can reenter it, so its read holds stay; otherwise
    // they are counted because a read hold cannot be upgraded and waiting for the write lock would
    // deadlock.
    if (lock.getWriteHoldCount() == 0) {
      readHoldCount = lock.getReadHoldCount();
    } else {
      readHoldCount = 0;
    }

    // Read locks must be released before the write lock can be taken
    for (int i = 0; i < readHoldCount; i++) {
      readLock.unlock();
    }

    ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
    writeLock.lock();

    try {
      getImageRect().set(0, 0, size.width, size.height);
      this.cacheValid.set(false);
    } finally {
      // Read holds are taken back before the write lock is released, which the lock allows, so the
      // caller leaves with the same holds it came in with.
      for (int i = 0; i < readHoldCount; i++) {
        readLock.lock();
      }
      writeLock.unlock();
    }

    // Runs after the image rect is set so a newly resolved aspect uses the new size; an aspect
    // already stored is kept.
    this.setAspect(this.resolveAspect());
    // Keeps a crop at least 64 pixels on the shorter side: a 1000x2000 image gives 0.064, and a
    // short side of 64 pixels or less gives 1.0.
    this.minCropSize = Math.min(64.0 / Math.min(size.width, size.height), 1.0);
    this.saveInitState();
  }

  /**
   * cropAspect must not be null, since isFreeCrop and its fields are read; a free aspect leaves
   * the stored ratio unchanged, and a fixed one with a null ratio stores -1.
   */
  public TransformSettings setAspect(AspectCropItem cropAspect) {
    this.aspect.writeValue(this, properties8[1], cropAspect);
    if (cropAspect.isFreeCrop()) {
      this.setHasFixedAspect(false);
    } else {
      this.setHasFixedAspect(true);
      BigDecimal aspectRatio = cropAspect.getAspectRatio();
      this.setAspectRatioValue(aspectRatio != null ? aspectRatio.doubleValue() : -1.0);
    }
    this.cacheValid.set(false);
    this.cropMaskColor.writeValue(this, properties8[11], cropAspect.backgroundColor);
    this.cropMaskCornerRadius.writeValue(this, properties8[12], cropAspect.cropFraction);
    this.shouldExportWithCropMask.writeValue(this, properties8[10], cropAspect.fixed);
    this.isCropMaskEnabled.writeValue(this, properties8[9], cropAspect.flag);
    this.notifyStateChange("TransformSettings.ASPECT", false);
    return this;
  }

  /**
   * Clears the cache because getTransformation and the crop layer depend on the flip.
   */
  public final void setHorizontalFlipped(boolean value) {
    this.horizontalFlipped.writeValue(this, properties8[3], value);
    this.cacheValid.set(false);
    this.notifyStateChange("TransformSettings.HORIZONTAL_FLIP", false);
  }

  /**
   * The offset is written under the rotation write lock, with the same release and retake of read
   * holds as onSourceLoaded; the changes are sent only after the lock is released.
   */
  public final void setOrientationOffset(float value) {
    ReentrantReadWriteLock lock = this.rotationLock;
    ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
    int readHoldCount;
    if (lock.getWriteHoldCount() == 0) {
      readHoldCount = lock.getReadHoldCount();
    } else {
      readHoldCount = 0;
    }

    for (int i = 0; i < readHoldCount; ++i) {
      readLock.unlock();
    }

    ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
    writeLock.lock();

    try {
      this.orientationOffset.writeValue(this, properties8[5], value);
      this.cacheValid.set(false);
    } finally {
      for (int i = 0; i < readHoldCount; ++i) {
        readLock.lock();
      }

      writeLock.unlock();
    }

    this.notifyStateChange("TransformSettings.ROTATION", false);
    this.notifyStateChange("TransformSettings.ORIENTATION_OFFSET", false);
  }

  public void setOrientation(int orientation) {
    boolean shouldSwap;
    // Width and height swap only when the quarter-turn parity changes: 0 to 90 swaps, 90 to 270
    // does not.
    if (getOrientationRotationValue() % 180 != orientation % 180) {
      shouldSwap = true;
    } else {
      shouldSwap = false;
    }

    if (shouldSwap) {
      // Swaps the crop's width and height about its center: 400x300 centered at (500,500) becomes
      // 300x400 spanning x 350 to 650 and y 300 to 700.
      MultiRect deltaRect = this.obtainCropRect();
      float removeX = deltaRect.centerX() - deltaRect.height() / 2.0F;
      float removeY = deltaRect.centerY() - deltaRect.width() / 2.0F;
      float addX = deltaRect.centerX() + deltaRect.height() / 2.0F;
      float addY = deltaRect.centerY() + deltaRect.width() / 2.0F;
      deltaRect.set(removeX, removeY, addX, addY);

      boolean rot180AssetMatched;
      // With a free aspect the swapped rect is applied and the ratio inverted, e.g. 1.5 becomes
      // 0.667, while the unset value -1 stays -1.
      if (!this.getHasFixedAspect()) {
        this.applyCropRect(deltaRect);
        this.setAspectRatioValue(1.0D / this.getAspectRatioValue());
        this.setOrientationRotationValue(orientation);
        this.cacheValid.set(false);
        this.notifyStateChange("TransformSettings.ROTATION", false);
        this.notifyStateChange("TransformSettings.ORIENTATION", false);
        this.notifyStateChange("TransformSettings.CROP_RECT_TRANSLATE", false);
      } else {
        rot180AssetMatched = false;
        // With a fixed aspect an asset within 0.01 of the inverse ratio is sought; the loop does
        // not stop, so the last match wins, and with no match only the orientation changes.
        double counterAspectRatio = 1.0D / this.getAspectRatioValue();
        Iterator iterAsset = ((AssetConfig) this.findState(AssetConfig.class))
                .getAssetList(AspectCropItem.class).iterator();

        while (iterAsset.hasNext()) {
          AspectCropItem ca = (AspectCropItem) iterAsset.next();
          if (Math.abs(ca.getAspectRatio().doubleValue() - counterAspectRatio) < 0.01D) {
            this.aspect.writeValue(this, properties8[1], ca);
            this.setAspectRatioValue(ca.getAspectRatio().doubleValue());
            rot180AssetMatched = true;
          }
        }

        this.setOrientationRotationValue(orientation);
        this.cacheValid.set(false);
        this.notifyStateChange("TransformSettings.ROTATION", false);
        this.notifyStateChange("TransformSettings.ORIENTATION", false);
        if (rot180AssetMatched) {
          this.applyCropRect(deltaRect);
          this.cacheValid.set(false);
          this.notifyStateChange("TransformSettings.CROP_RECT_TRANSLATE", false);
          this.notifyStateChange("TransformSettings.ASPECT", false);
        }
      }

      // deltaRect came from obtainCropRect's pool and is returned on every path that took it.
      deltaRect.recycle2();
    } else {
      this.setOrientationRotationValue(orientation);
      this.cacheValid.set(false);
      this.notifyStateChange("TransformSettings.ROTATION", false);
      this.notifyStateChange("TransformSettings.ORIENTATION", false);
    }
  }

  /**
   * Grows a crop below minCropSize about its center, keeping its ratio: at 0.064 a 0.02x0.04 rect
   * (ratio 0.5) becomes 0.064x0.128. The passed rect itself is changed and stored.
   */
  public final void setCropRect(RelativeRect cropRect) {
    if (cropRect.width() < this.minCropSize || cropRect.height() < this.minCropSize) {
      // Grow the crop rect around its center to the minimum size, keeping its ratio
      double ratio = cropRect.width() / cropRect.height();
      double minSize = this.minCropSize;
      double halfWidth;
      double halfHeight;
      if (ratio > 1.0D) {
        halfWidth = ratio * minSize / 2.0D;
        halfHeight = minSize / 2.0D;
      } else {
        halfHeight = minSize / ratio / 2.0D;
        halfWidth = minSize / 2.0D;
      }

      double minX = cropRect.centerX() - halfWidth;
      double minY = cropRect.centerY() - halfHeight;
      double maxX = cropRect.centerX() + halfWidth;
      double maxY = cropRect.centerY() + halfHeight;
      cropRect.left = minX;
      cropRect.top = minY;
      cropRect.right = maxX;
      cropRect.bottom = maxY;
    }

    this.currentRelativeCropRect.writeValue(this, properties8[6], cropRect);
    this.cacheValid.set(false);
    this.notifyStateChange("TransformSettings.CROP_RECT_TRANSLATE", false);
  }

  public final void setRotation(float rotation) {
    ReentrantReadWriteLock lock = this.rotationLock;
    ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
    int readHoldCount;
    if (lock.getWriteHoldCount() == 0) {
      readHoldCount = lock.getReadHoldCount();
    } else {
      readHoldCount = 0;
    }

    for (int i = 0; i < readHoldCount; ++i) {
      readLock.unlock();
    }

    ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
    writeLock.lock();
    // Splits the angle into the nearest quarter turn plus a remainder: 100 gives 90 and 10, 135
    // rounds 1.5 up to 180 and -45, and 400 gives 0 and an offset of 400, which getTotalRotation
    // folds to 40.
    double quadrants = rotation % 360 / 90.0D;

    try {
      this.setOrientationRotationValue(MathKt.roundToInt(quadrants) * 90);
      float offset = rotation - this.getOrientationRotationValue();
      this.orientationOffset.writeValue(this, properties8[5], offset);
      this.cacheValid.set(false);
    } finally {
      for (int i = 0; i < readHoldCount; ++i) {
        readLock.lock();
      }

      writeLock.unlock();
    }

    this.notifyStateChange("TransformSettings.ROTATION", false);
  }

  /**
   * A saved state may be restored later, so the cached rect is dropped.
   */
  @Override
  public void onSaveState(Settings.SaveState saveState) {
    super.onSaveState(saveState);
    this.cacheValid.set(false);
  }

  @Override
  public String getLayerName() {
    return "imgly_tool_transform";
  }

  /**
   * Returns the static defaultZoom; the crop's own ratio comes from getCurrentAspectRatio.
   */
  @Override
  public float getAspectRatio() {
    return defaultZoom;
  }

  @Override
  public boolean isLayerRelativeToCrop() {
    return true;
  }

  @Override
  public Integer getActiveUiMode() {
    return 48;
  }

  public final AspectCropItem getAspect() {
    return (AspectCropItem) this.aspect.readValue(this, properties8[1]);
  }

  public final double getAspectRatioValue() {
    return ((Number) this.aspectRatioValue.readValue(this, properties8[2])).doubleValue();
  }

  public MultiRect fillCachedCropRect(MultiRect mRect) {
    // Fast path: a valid, non-empty cache is copied under the read lock alone.
    ReentrantReadWriteLock.ReadLock cacheReadLock = this.cachedCropLock.readLock();
    cacheReadLock.lock();

    try {
      if (this.cacheValid.get() && !this.cachedCropRect.isEmpty()) {
        mRect.copyFrom(this.cachedCropRect);
        return mRect;
      }
    } finally {
      cacheReadLock.unlock();
    }

    ReentrantReadWriteLock lock = this.cachedCropLock;
    ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
    int readHoldCount;
    if (lock.getWriteHoldCount() == 0) {
      readHoldCount = lock.getReadHoldCount();
    } else {
      readHoldCount = 0;
    }

    for (int i = 0; i < readHoldCount; ++i) {
      readLock.unlock();
    }

    ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
    writeLock.lock();

    try {
      // Rechecked under the write lock because another thread may have rebuilt the cache
      // meanwhile; compareAndSet also marks it valid before the rebuild, and an empty cached rect
      // is always rebuilt.
      if (!this.cacheValid.compareAndSet(false, true) && !this.cachedCropRect.isEmpty()) {
        mRect.copyFrom(this.cachedCropRect);
      } else {
        // cropRectLock is taken inside cachedCropLock; other code that takes both must use the
        // same order.
        ReentrantReadWriteLock.ReadLock cropReadLock = this.cropRectLock.readLock();
        cropReadLock.lock();

        try {
          MultiRect cached = this.cachedCropRect;
          this.fitCropToImage(mRect, this.getImageRect());
          cached.copyFrom(mRect);
          this.cacheValid.set(true);
        } finally {
          cropReadLock.unlock();
        }
      }
    } finally {
      for (int i = 0; i < readHoldCount; ++i) {
        readLock.lock();
      }
      writeLock.unlock();
    }

    return mRect;
  }

  public final RelativeRect getCurrentRelativeCropRect() {
    return (RelativeRect) this.currentRelativeCropRect.readValue(this, properties8[6]);
  }

  /**
   * Fills the rect from the source size on first use; while that size is zero the rect stays empty
   * and each call tries again.
   */
  public final Rect getImageRect() {
    if (this.imageRect.isEmpty()) {
      ReentrantReadWriteLock lock = this.cropRectLock;
      ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
      int readHoldCount;
      if (lock.getWriteHoldCount() == 0) {
        readHoldCount = lock.getReadHoldCount();
      } else {
        readHoldCount = 0;
      }

      for (int i = 0; i < readHoldCount; ++i) {
        readLock.unlock();
      }

      ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
      writeLock.lock();

      try {
        ImageSize size = ((LoadState) this.findState(LoadState.class)).getSourceSize();
        this.imageRect.set(0, 0, size.width, size.height);
      } finally {
        for (int i = 0; i < readHoldCount; ++i) {
          readLock.lock();
        }

        writeLock.unlock();
      }
    }

    return this.imageRect;
  }

  public final float getOrientationOffset() {
    return ((Number) this.orientationOffset.readValue(this, properties8[5])).floatValue();
  }

  public final int getOrientationRotationValue() {
    return ((Number) this.orientationRotationValue.readValue(this, properties8[0])).intValue();
  }

  /**
   * Fits the crop into rect, writes it back as relative coordinates of rect into the rect returned
   * by getCurrentRelativeCropRect and stores it through setCropRect, which may still grow it to
   * minCropSize.
   */
  public RelativeRect refitCropRect(Rect rect) {
    MultiRect cropRect = MultiRect.obtainFromPool();
    this.fitCropToImage(cropRect, rect);
    RelativeRect relativeRect = this.getCurrentRelativeCropRect();
    relativeRect.setFromRectF(rect, cropRect);
    this.setCropRect(relativeRect);
    cropRect.recycle2();
    this.cacheValid.set(false);
    return relativeRect;
  }

  /**
   * Adds orientation and offset and folds the sum into one turn: 270 plus 100 gives 10, and 90
   * plus -100 gives 350.
   */
  public final float getTotalRotation() {
    ReentrantReadWriteLock.ReadLock lock = this.rotationLock.readLock();
    lock.lock();
    float orientation;
    float offset;
    try {
      orientation = this.getOrientationRotationValue();
      offset = this.getOrientationOffset();
    } finally {
      lock.unlock();
    }
    return (orientation + offset + 360.0F) % 360;
  }

  /**
   * The rect comes from a pool; the caller must recycle it.
   */
  public MultiRect obtainCropRect() {
    MultiRect cropRect = MultiRect.obtainFromPool();
    this.fillCachedCropRect(cropRect);
    return cropRect;
  }

  /**
   * Rotates about the crop center and then mirrors about the same center when flipped; the matrix
   * comes from the pool and belongs to the caller.
   */
  public PooledMatrix getTransformation() {
    MultiRect cropRect = this.obtainCropRect();
    float centerX = cropRect.centerX();
    float centerY = cropRect.centerY();
    cropRect.recycle2();
    PooledMatrix matrix = PooledMatrix.obtain();
    matrix.setRotate(this.getTotalRotation(), centerX, centerY);
    if (this.isHorizontalFlipped()) {
      matrix.postScale(-1.0F, 1.0F, centerX, centerY);
    }

    return matrix;
  }

  /**
   * With the stored aspect null, the next resolveAspect call chooses one again; no change is sent
   * and cacheValid is left as it is.
   */
  public final void clearAspect(AspectCropItem cropAspect) {
    this.aspect.writeValue(this, properties8[1], null);
  }

  /**
   * Sends no change and leaves the cache as is; callers notify and invalidate themselves.
   */
  public final void setAspectRatioValue(double value) {
    this.aspectRatioValue.writeValue(this, properties8[2], value);
  }

  /**
   * Converts to relative coordinates under the crop write lock. setCropRect runs after the lock is
   * released.
   */
  public void applyCropRect(MultiRect cropRect) {
    RelativeRect relativeRect = this.getCurrentRelativeCropRect();
    ReentrantReadWriteLock.WriteLock lock = this.cropRectLock.writeLock();
    lock.lock();

    try {
      // getImageRect runs here with the write lock held, so if it must fill the rect it counts no
      // read holds and simply reenters the write lock.
      relativeRect.setFromRectF(this.getImageRect(), cropRect);
    } finally {
      lock.unlock();
    }

    this.setCropRect(relativeRect);
  }

  @Override
  public void bindToStateHandler(StateHandler2 stateHandler) {
    super.bindToStateHandler(stateHandler);
  }

  /**
   * Sends no change; setAspect and setOrientation notify for it.
   */
  public final void setHasFixedAspect(boolean value) {
    this.hasFixedAspect.writeValue(this, properties8[4], value);
  }

  /**
   * Sends no change and leaves the cache as is; callers clear cacheValid and send ROTATION
   * themselves.
   */
  public final void setOrientationRotationValue(int value) {
    this.orientationRotationValue.writeValue(this, properties8[0], value);
  }
}
