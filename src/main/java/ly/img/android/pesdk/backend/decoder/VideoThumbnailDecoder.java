/*
 * Produces video frame thumbnails as raster bitmaps and shares them across instances through one
 * static LRU cache weighted by byte count. decodeAsBitmap builds a ThumbInfo key from the source
 * and a coarsened time. It returns a cached bitmap when one is present, and otherwise fetches,
 * crops and caches a new frame. The cache is created lazily on the first getLruCache call through
 * Companion.
 */
package ly.img.android.pesdk.backend.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

import androidx.annotation.Keep;

import app.geometry.MultiRect;

import java.util.Objects;

import app.lazylist.ImageSize;

import kotlin.math.MathKt;

import ly.img.android.pesdk.utils.LazyValue;

/**
 * A decoder to decode thumbnail of a video
 */
@Keep
public class VideoThumbnailDecoder extends RasterDecoder {
  private float uiDensity;
  private final VideoSource source;
  private final long time;

  public VideoThumbnailDecoder(Context context, VideoSource source, long time) {
    this.source = source;
    this.time = time;
    uiDensity = context.getResources().getDisplayMetrics().density;
  }

  @Override
  public ImageSize decodeSize() {
    return source.getSize();
  }

  @Override
  public Bitmap decodeAsBitmap(MultiRect crop, int sampleSize) {
    // Clamped to at least 1 so the width and height divisions below never divide by zero.
    sampleSize = Math.max(sampleSize, 1);
    // The key time is time divided by 1000, so times 2000 and 2999 both map to 2 and share one
    // entry; any negative time maps to -1.
    ThumbInfo thumbInfo = new ThumbInfo(source, time < 0 ? -1 : time / 1000);
    Bitmap bitmap = Companion.getLruCache().get(thumbInfo);

    if (bitmap == null) {
      bitmap = source.getThumbnail(time * 1000, getSize().width / sampleSize,
          getSize().height / sampleSize);
      bitmap = Decoder.fallbackCrop(bitmap, crop, sampleSize);
      // A null result from the fetch or the crop is not cached, so the next call tries again.
      if (bitmap != null) {
        Companion.getLruCache().put(thumbInfo, bitmap);
      }
    }
    return bitmap;
  }

  @Override
  public Drawable getDrawable() {
    // Requests a square 64 dp thumbnail in pixels; for example, density 2.0 gives 128 by 128.
    float thumbWidthDP = 64;
    return new BitmapDrawable(getResources(), this.getBitmap(
        MathKt.roundToInt(uiDensity * thumbWidthDP),
        MathKt.roundToInt(uiDensity * thumbWidthDP),
        true, null)
    );
  }

  /**
   * A companion object
   */
  public static final class Companion {
    private Companion() {
      // singleton
    }

    /**
     * Get bitmap cache
     *
     * @return the bitmap cache
     */
    public final LruCache<ThumbInfo, Bitmap> getLruCache() {
      return lruCacheDelegate.getValue();
    }
  }

  public static final class ThumbInfo {
    private final VideoSource source;
    private final long time;

    public ThumbInfo(VideoSource source, long time) {
      this.source = source;
      this.time = time;
    }

    public final VideoSource getSource() {
      return source;
    }

    public final long getTime() {
      return time;
    }

    @Override
    public boolean equals(Object other) {
      return Objects.equals(source, other instanceof ThumbInfo ? ((ThumbInfo) other).source : null) &&
          other instanceof ThumbInfo && time == ((ThumbInfo) other).time;
    }

    @Override
    public int hashCode() {
      int result = source.hashCode();
      result = 31 * result + Long.valueOf(time).hashCode();
      return result;
    }
  }

  private static final LazyValue<LruCache<ThumbInfo, Bitmap>> lruCacheReference =
      new LazyValue<>(null, null, () -> new LruCache<ThumbInfo, Bitmap>(10 * 1024 * 1024) {
        // Entries are weighed by their byte count, so the limit is in bytes.
        @Override
        protected int sizeOf(ThumbInfo key, Bitmap value) {
          return value.getByteCount();
        }
      });
  /**
   * Must stay declared after lruCacheReference: static fields initialize in textual order, and
   * declaring it first would copy a null reference.
   */
  private static final LazyValue<LruCache<ThumbInfo, Bitmap>> lruCacheDelegate =
      lruCacheReference;

  public static final VideoThumbnailDecoder.Companion Companion =
      new VideoThumbnailDecoder.Companion();
}
