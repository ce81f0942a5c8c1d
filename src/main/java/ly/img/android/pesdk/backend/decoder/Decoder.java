/*
 * Defines what every decoder does: report the source size once and render bitmaps of the whole
 * source, of a part within given bounds, or of a pixel slice at a sample factor. getSize caches
 * decodeSize in a volatile field that invalidateSize clears, and the sample factor is computed
 * from that cached size. Static helpers cut a slice out of a whole decoded bitmap, build
 * android.resource uris and open a stream for a file, content, resource or asset uri.
 */
package ly.img.android.pesdk.backend.decoder;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import app.geometry.MultiRect;
import app.lazylist.ImageSize;
import ly.img.android.SdkCore;
import render.RenderOptions;
import uris.UriExtensionsKt;

/**
 * Base of the decoders that turn a source into bitmaps of a wanted size. The size of the source is
 * decoded once and cached until {@link #invalidateSize()}.
 */
public abstract class Decoder {

  /**
   * Null until the first getSize; volatile so a size cached on one thread is seen by the others.
   */
  private volatile ImageSize size;

  public Resources getResources() {
    return SdkCore.getResources();
  }

  /**
   * Decodes the size of the source as shown, with its rotation applied.
   */
  public abstract ImageSize decodeSize();

  public ImageSize getSize() {
    // Read into a local so a concurrent invalidateSize can't make this return null; concurrent
    // first calls may each run decodeSize.
    ImageSize size = this.size;
    if (size == null) {
      size = decodeSize();
      this.size = size;
    }
    return size;
  }

  /**
   * The next {@link #getSize()} decodes the size again.
   */
  public void invalidateSize() {
    size = null;
  }

  public abstract Drawable getDrawable();

  /**
   * Renders the whole source at about width x height.
   *
   * @param fitInside true: the result fits into width x height; false: it covers it.
   */
  public abstract Bitmap getBitmap(int width, int height, boolean fitInside, RenderOptions options);

  /**
   * Renders the part of the source under region, when the whole source is drawn to fill bounds.
   */
  public abstract Bitmap getBitmap(RectF bounds, RectF region);

  /**
   * Renders the given part of the source, in source pixels, at 1 / sample of its size.
   */
  public abstract Bitmap getBitmap(MultiRect slice, int sample);

  /**
   * True for sources that render at any size without loss.
   */
  public boolean isVector() {
    return false;
  }

  /**
   * The factor from the source size to the wanted size. E.g. a 4000 x 3000 source wanted at 1000 x
   * 1000 gives 4 to fit inside and 3 to cover. A width or height of 0 or less sets no bound.
   */
  public float calculateExactSample(float width, float height, boolean fitInside) {
    return calculateExactSample(getSize(), width, height, fitInside);
  }

  /**
   * A bound of 0 or less gives a factor of 0, which max ignores; e.g. 4000 x 3000 with width 1000
   * and height 0 gives 4. With both bounds unset the result is 0.
   */
  static float calculateExactSample(ImageSize size, float width, float height, boolean fitInside) {
    float widthSample = width > 0 ? size.width / width : 0;
    float heightSample = height > 0 ? size.height / height : 0;
    // min would pick the 0 of an unset bound, so one missing bound always takes max.
    if (width <= 0 || height <= 0) {
      return Math.max(widthSample, heightSample);
    }
    // Fitting needs the larger factor so both sides shrink enough; covering takes the smaller so
    // both sides still reach the bound.
    return fitInside ? Math.max(widthSample, heightSample) : Math.min(widthSample, heightSample);
  }

  public float calculateExactSample(int width, int height, boolean fitInside) {
    return calculateExactSample((float) width, (float) height, fitInside);
  }

  /**
   * Cuts the part crop (in source pixels) out of a bitmap of the whole source decoded at 1 /
   * sampleSize of its size, for decoders that can only decode whole images. Without a crop the
   * bitmap is returned as it is.
   */
  public static Bitmap fallbackCrop(Bitmap bitmap, MultiRect crop, int sampleSize) {
    if (bitmap == null || crop == null) {
      return bitmap;
    }
    // Crop coordinates are in source pixels and are divided by the sample into bitmap pixels; e.g.
    // crop (100, 50, 500, 450) at sample 2 starts at (50, 25) and is 200 x 200.
    int left = Math.max(Math.round(crop.left / sampleSize), 0);
    int top = Math.max(Math.round(crop.top / sampleSize), 0);
    // Width and height are cut back so the slice stays inside the bitmap.
    int width = Math.min(Math.round(crop.width() / sampleSize), bitmap.getWidth() - left);
    int height = Math.min(Math.round(crop.height() / sampleSize), bitmap.getHeight() - top);
    // A crop entirely outside the bitmap leaves nothing and gives null.
    if (width <= 0 || height <= 0) {
      return null;
    }
    return Bitmap.createBitmap(bitmap, left, top, width, height);
  }

  /**
   * The "android.resource://" uri of a resource, e.g. android.resource://pkg/drawable/name.
   */
  public static Uri resourceToUri(Resources resources, int resourceId) {
    // The name lookups throw Resources.NotFoundException for an unknown id.
    return new Uri.Builder()
        .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
        .authority(resources.getResourcePackageName(resourceId))
        .appendPath(resources.getResourceTypeName(resourceId))
        .appendPath(resources.getResourceEntryName(resourceId))
        .build();
  }

  /**
   * Opens the data of a file, content, resource or asset uri. The caller closes the stream.
   */
  public static InputStream getInputStream(Uri uri) throws FileNotFoundException {
    if (uri == null) {
      throw new FileNotFoundException("No source uri");
    }
    // As many characters as /android_asset/ has are cut from the path, so /android_asset/img/a.png
    // opens the asset img/a.png.
    if (UriExtensionsKt.isAssetUri(uri)) {
      try {
        return SdkCore.getContext().getAssets().open(uri.getPath().substring("/android_asset/".length()));
      } catch (IOException e) {
        // Rethrown as FileNotFoundException, so callers handle one exception type for every uri.
        throw new FileNotFoundException(e.getMessage());
      }
    }
    // Every other uri, android.resource ones included, opens through the content resolver, which
    // can return null instead of throwing.
    InputStream stream = SdkCore.getContext().getContentResolver().openInputStream(uri);
    if (stream == null) {
      throw new FileNotFoundException("Can't open " + uri);
    }
    return stream;
  }
}
