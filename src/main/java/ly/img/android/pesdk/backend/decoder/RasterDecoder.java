/*
 * Turns every size or region request into one decodeAsBitmap call at a power-of-two sample, then
 * scales the result down to the exact size asked for. The exact sample comes from
 * calculateExactSample and is clamped to at least 1, so nothing is enlarged.
 */
package ly.img.android.pesdk.backend.decoder;

import android.graphics.Bitmap;
import android.graphics.RectF;

import app.geometry.MultiRect;
import render.RenderOptions;

/**
 * A decoder of pixel images: everything is rendered from {@link #decodeAsBitmap(MultiRect, int)},
 * which decodes a part of the image at a whole-number reduction.
 */
public abstract class RasterDecoder extends Decoder {

  /**
   * Decodes the part crop of the image (in image pixels; null for the whole image) at 1 /
   * sampleSize of its size.
   */
  public abstract Bitmap decodeAsBitmap(MultiRect crop, int sampleSize);

  /**
   * A raster image is never scaled up: asked for more than its size, it comes at its size.
   */
  @Override
  public Bitmap getBitmap(int width, int height, boolean fitInside, RenderOptions options) {
    // Example: an exact sample of 3.7 on a 4000 x 3000 image decodes at sample 2, then scaleTo
    // brings it to 1081 x 811.
    float exactSample = Math.max(calculateExactSample(width, height, fitInside), 1f);
    Bitmap bitmap = decodeAsBitmap(null, powerOfTwoSample(exactSample));
    return scaleTo(bitmap, getSize().width / exactSample, getSize().height / exactSample);
  }

  @Override
  public Bitmap getBitmap(RectF bounds, RectF region) {
    // The unclamped ratio maps region into image pixels; only the decode sample and the target
    // size use the clamped value.
    float exactRatio = calculateExactSample(bounds.width(), bounds.height(), true);
    float exactSample = Math.max(exactRatio, 1f);
    MultiRect slice = MultiRect.obtainFromRectF(region);
    slice.offset(-bounds.left, -bounds.top);
    slice.scaleBy(exactRatio);
    Bitmap bitmap = decodeAsBitmap(slice, powerOfTwoSample(exactSample));
    bitmap = scaleTo(bitmap, slice.width() / exactSample, slice.height() / exactSample);
    // The slice is read above and must not be used after recycle2.
    slice.recycle2();
    return bitmap;
  }

  @Override
  public Bitmap getBitmap(MultiRect slice, int sample) {
    // A sample of 0 or below becomes 1, the full size.
    return decodeAsBitmap(slice, Math.max(sample, 1));
  }

  /**
   * The largest power of two not above sample, at least 1: e.g. 3.7 gives 2.
   */
  static int powerOfTwoSample(float sample) {
    int inSampleSize = 1;
    while (inSampleSize * 2 <= sample) {
      inSampleSize *= 2;
    }
    return inSampleSize;
  }

  /**
   * Scales the bitmap down to width x height; a bitmap that is not more than a pixel larger is kept.
   */
  static Bitmap scaleTo(Bitmap bitmap, float width, float height) {
    if (bitmap == null) {
      return null;
    }
    int targetWidth = Math.max(Math.round(width), 1);
    int targetHeight = Math.max(Math.round(height), 1);
    // One pixel of slack absorbs rounding, e.g. 1082 x 811 against a target of 1081 x 811 is kept;
    // a smaller bitmap is never enlarged.
    if (bitmap.getWidth() <= targetWidth + 1 && bitmap.getHeight() <= targetHeight + 1) {
      return bitmap;
    }
    Bitmap scaled = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
    // createScaledBitmap can hand back the input itself, which must then stay usable; otherwise
    // the input is recycled, so callers must not use it again.
    if (scaled != bitmap) {
      bitmap.recycle();
    }
    return scaled;
  }
}
