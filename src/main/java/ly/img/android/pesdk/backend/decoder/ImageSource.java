/*
 * Describes one image source and decodes it on demand: a drawable resource, a file, content or
 * resource uri, a drawing class, or a video frame. Drawing classes and video frames go to a
 * Decoder created on first use, while resources and uris are decoded here with BitmapFactory and
 * BitmapRegionDecoder from a fresh stream each time. decodeInfo reads size, format and EXIF
 * rotation once under a lock, and every bitmap call relies on it. Resources BitmapFactory can't
 * read, such as vector or shape XML, are drawn from their Drawable instead. Only the type and keys
 * are parceled, so a rebuilt source decodes its info again.
 */
package ly.img.android.pesdk.backend.decoder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import androidx.exifinterface.media.ExifInterface;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Objects;

import app.geometry.MultiRect;
import app.lazylist.ImageSize;
import ly.img.android.SdkCore;
import ly.img.android.pesdk.utils.ThreadUtils;
import ly.img.android.pesdk.backend.decoder.vector.CanvasDecoder;
import ly.img.android.pesdk.backend.decoder.vector.CanvasDecoderDrawable;

/**
 * An image the editor can show or decode: a drawable resource, an image file behind a Uri, a
 * drawing of a {@link CanvasDecoderDrawable} class or a frame of a video.
 *
 * The size is the size as shown, with the EXIF orientation of a file applied; {@link #getRotation()}
 * tells that orientation. Bitmaps of a file come as the file stores them, not turned, so that the
 * GL code that draws them turns them by the rotation; their coordinates are the stored ones.
 */
public class ImageSource implements Parcelable {

  /**
   * What an ImageSource stands for. A resource whose drawable is a selector is a STATE_SET.
   */
  public enum SOURCE_TYPE {
    /**
     * The order of the constants is part of the parcel format, since writeToParcel stores the
     * ordinal.
     */
    RESOURCE,
    STATE_SET,
    CANVAS,
    VIDEO,
    NONE,
    URI
  }

  private static final String TAG = "ImageSource";

  /**
   * The theme resources are loaded with, so drawables that refer to theme attributes resolve.
   */
  private static volatile int themeId = 0;

  /**
   * Not final because getSourceType turns RESOURCE into STATE_SET once the resource turns out to
   * be a selector.
   */
  private SOURCE_TYPE sourceType;
  private final int resourceId;
  private final Uri uri;
  private final Class<? extends CanvasDecoderDrawable> canvasClass;
  private final VideoSource videoSource;
  /**
   * The time of the frame of a VIDEO source, in milliseconds.
   */
  private final int videoTimeMs;
  /**
   * Weak, so a stored source doesn't keep a context alive; once it is gone, the app context is
   * used.
   */
  private WeakReference<Context> contextReference = new WeakReference<>(null);
  /**
   * Renders CANVAS and VIDEO sources; files and resources are decoded here.
   */
  private Decoder decoder;

  /**
   * Guards the info fields below, so the header and EXIF data are read by one thread only.
   */
  private final Object infoLock = new Object();
  private boolean infoDecoded = false;
  /**
   * Stays EMPTY for types without data and for data that can't be read, which makes
   * isSupportedImage false.
   */
  private ImageSize size = ImageSize.EMPTY;
  private int rotation = 0;
  private ImageFileFormat imageFormat = ImageFileFormat.UNSUPPORTED;
  /**
   * True when the resource is no bitmap file but a drawable (vector, shape, selector ...).
   */
  private boolean drawableResource = false;

  /**
   * Only the factory methods call this, each setting the keys of its own type and null or 0 for
   * the rest.
   */
  private ImageSource(SOURCE_TYPE sourceType, int resourceId, Uri uri, Class<? extends CanvasDecoderDrawable> canvasClass,
                      VideoSource videoSource, int videoTimeMs) {
    this.sourceType = sourceType;
    this.resourceId = resourceId;
    this.uri = uri;
    this.canvasClass = canvasClass;
    this.videoSource = videoSource;
    this.videoTimeMs = videoTimeMs;
  }

  @SuppressWarnings("unchecked")
  protected ImageSource(Parcel in) {
    // Fields are read in the order writeToParcel writes them; the type comes back from its
    // ordinal.
    this.sourceType = SOURCE_TYPE.values()[in.readInt()];
    this.resourceId = in.readInt();
    this.uri = in.readParcelable(Uri.class.getClassLoader());
    String canvasClassName = in.readString();
    try {
      // The drawing class travels by name and is looked up again; a name that doesn't resolve
      // throws IllegalStateException.
      this.canvasClass = canvasClassName == null ? null
          : (Class<? extends CanvasDecoderDrawable>) Class.forName(canvasClassName);
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException("Can't find " + canvasClassName, e);
    }
    this.videoSource = in.readParcelable(VideoSource.class.getClassLoader());
    this.videoTimeMs = in.readInt();
  }

  /**
   * Creates a source of a drawable resource. Resource id 0 gives a source of type NONE.
   */
  public static ImageSource create(int resourceId) {
    return new ImageSource(resourceId == 0 ? SOURCE_TYPE.NONE : SOURCE_TYPE.RESOURCE, resourceId, null, null, null, 0);
  }

  /**
   * Creates a source of an image file, content or resource Uri.
   */
  public static ImageSource create(Uri uri) {
    return new ImageSource(uri == null ? SOURCE_TYPE.NONE : SOURCE_TYPE.URI, 0, uri, null, null, 0);
  }

  /**
   * Creates a source that an instance of the class draws.
   */
  public static ImageSource create(Class<? extends CanvasDecoderDrawable> canvasClass) {
    return new ImageSource(SOURCE_TYPE.CANVAS, 0, null, canvasClass, null, 0);
  }

  /**
   * Creates a source of the frame of a video at timeMs milliseconds.
   */
  public static ImageSource create(VideoSource videoSource, int timeMs) {
    return new ImageSource(SOURCE_TYPE.VIDEO, 0, null, null, videoSource, timeMs);
  }

  /**
   * Sets the theme that drawable resources of all sources are loaded with.
   */
  public static void setTheme(int themeResId) {
    // Static and volatile, so from the next getContext on it applies to every source, including
    // ones created earlier.
    themeId = themeResId;
  }

  /**
   * Queues a task of the source on the worker thread; a {@link TaskRunnable} hands it over.
   */
  public static void runTask(ImageSource source, ThreadUtils.WorkerThreadRunnable task) {
    task.invalidate();
  }

  /**
   * The context resources are loaded with; without one the app context is used.
   */
  public void setContext(Context context) {
    contextReference = new WeakReference<>(context);
  }

  protected Context getContext() {
    Context context = contextReference.get();
    if (context == null) {
      context = SdkCore.getContext();
    }
    // A new ContextThemeWrapper is made on each call while a theme is set, so a later setTheme
    // takes effect at once.
    int theme = themeId;
    return theme != 0 ? new ContextThemeWrapper(context, theme) : context;
  }

  /**
   * The decoder of a CANVAS or VIDEO source, or null for the other types.
   */
  protected synchronized Decoder getDecoder() {
    // Created once under the object lock; for RESOURCE, STATE_SET, URI and NONE it stays null, and
    // callers take the direct decoding path.
    if (decoder == null) {
      if (sourceType == SOURCE_TYPE.CANVAS) {
        decoder = new CanvasDecoder(getContext(), canvasClass);
      } else if (sourceType == SOURCE_TYPE.VIDEO) {
        decoder = new VideoThumbnailDecoder(getContext(), videoSource, videoTimeMs);
      }
    }
    return decoder;
  }

  public SOURCE_TYPE getSourceType() {
    // Only RESOURCE is checked. Once a selector is found the type stays STATE_SET, and
    // writeToParcel then stores the changed type.
    if (sourceType == SOURCE_TYPE.RESOURCE && isSelectorResource()) {
      sourceType = SOURCE_TYPE.STATE_SET;
    }
    return sourceType;
  }

  public int getResourceId() {
    return resourceId;
  }

  public Uri getUri() {
    return uri;
  }

  /**
   * Whether the source draws through a canvas class that takes its data from the named provider
   * (its public static PROVIDER_NAME).
   */
  public boolean hasProvider(String providerName) {
    try {
      // getField finds only public fields, and get(null) reads the field as a static; a missing or
      // unreadable field throws a ReflectiveOperationException and gives false.
      return canvasClass != null && providerName.equals(canvasClass.getField("PROVIDER_NAME").get(null));
    } catch (ReflectiveOperationException noProvider) {
      return false;
    }
  }

  public boolean hasResourceId() {
    // Reads the field rather than getSourceType; that is enough, since both resource types count.
    return sourceType == SOURCE_TYPE.RESOURCE || sourceType == SOURCE_TYPE.STATE_SET;
  }

  /**
   * True for images whose content is fixed, so a view can show a resource of it directly.
   */
  public boolean isStaticImage() {
    SOURCE_TYPE type = getSourceType();
    return type != SOURCE_TYPE.CANVAS && type != SOURCE_TYPE.VIDEO;
  }

  /**
   * The size as shown, with the EXIF rotation applied: width and height are swapped for 90 and 270
   * degrees. Empty if the source can't be decoded.
   */
  public ImageSize getSize() {
    // Sources with a Decoder use its cached size; the others use the info decoded here.
    Decoder decoder = getDecoder();
    if (decoder != null) {
      return decoder.getSize();
    }
    decodeInfo();
    return size;
  }

  /**
   * The clockwise rotation in degrees (0, 90, 180 or 270) the EXIF orientation of a file asks for.
   * Canvas and video frames are drawn upright, so theirs is 0.
   */
  public int getRotation() {
    if (getDecoder() != null) {
      return 0;
    }
    decodeInfo();
    return rotation;
  }

  /**
   * For decoder-backed types decodeInfo reads nothing, so they report UNSUPPORTED.
   */
  public ImageFileFormat getImageFormat() {
    decodeInfo();
    return imageFormat;
  }

  /**
   * True if the source is an image this class can decode.
   */
  public boolean isSupportedImage() {
    return !getSize().isEmpty();
  }

  /**
   * The number of variants the image has: the states of a selector drawable, otherwise 1.
   */
  public int getVariantCount() {
    // StateListDrawable.getStateCount exists from Android 10 (API 29) on, so older versions report
    // 1.
    if (getSourceType() == SOURCE_TYPE.STATE_SET && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      Drawable drawable = loadDrawable();
      if (drawable instanceof StateListDrawable) {
        return ((StateListDrawable) drawable).getStateCount();
      }
    }
    return 1;
  }

  /**
   * Opens the undecoded data of the source, e.g. to read a GIF. The caller closes the stream.
   */
  public InputStream getRawStream() throws IOException {
    if (hasResourceId()) {
      // Both resource types read the raw file of the resource through the themed context's
      // resources.
      return getContext().getResources().openRawResource(resourceId);
    } else if (sourceType == SOURCE_TYPE.URI) {
      return Decoder.getInputStream(uri);
    }
    // CANVAS, VIDEO and NONE have no stream, so callers get an IOException.
    throw new IOException("ImageSource of type " + sourceType + " has no data stream");
  }

  /**
   * The drawable of the source, or null if it can't be loaded.
   */
  public Drawable getDrawable() {
    Decoder decoder = getDecoder();
    if (decoder != null) {
      return decoder.getDrawable();
    }
    if (hasResourceId()) {
      return loadDrawable();
    }
    // A uri image is decoded at its full size before it is wrapped.
    Bitmap bitmap = getBitmap();
    return bitmap != null ? new BitmapDrawable(getContext().getResources(), bitmap) : null;
  }

  /**
   * The whole image at its full size.
   */
  public Bitmap getBitmap() {
    ImageSize size = getSize();
    // The shown size with fitting and the full size as bound gives a factor of 1, so nothing is
    // scaled.
    return getBitmap(size.width, size.height, true);
  }

  /**
   * The whole image at about width x height (given as shown). A bitmap file is never scaled up.
   *
   * @param fitInside true: the result fits into width x height; false: it covers it.
   */
  public Bitmap getBitmap(int width, int height, boolean fitInside) {
    Decoder decoder = getDecoder();
    if (decoder != null) {
      return decoder.getBitmap(width, height, fitInside, null);
    }
    try {
      decodeInfo();
      // Drawables are drawn, not decoded, and may come out larger than their intrinsic size.
      if (drawableResource) {
        return drawDrawable(width, height, fitInside);
      }
      if (size.isEmpty()) {
        return null;
      }
      // The wanted size is compared with the shown size, and a factor below 1 is raised to 1 so a
      // file is never upscaled; an unset bound, which gives 0, also ends at 1.
      float exactSample = Math.max(Decoder.calculateExactSample(size, width, height, fitInside), 1f);
      Bitmap bitmap;
      try (InputStream stream = getRawStream()) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // BitmapFactory decodes at a power-of-two reduction taken from the factor, and
        // RasterDecoder.scaleTo then scales to the exact size.
        options.inSampleSize = RasterDecoder.powerOfTwoSample(exactSample);
        bitmap = BitmapFactory.decodeStream(stream, null, options);
      }
      // Stored dimensions divided by the factor: a 4000 x 3000 file with rotation 90 shows as 3000
      // x 4000, fitting into 1000 x 1000 gives factor 4, and the result is 1000 x 750 as stored.
      return RasterDecoder.scaleTo(bitmap, size.getRealWidth() / exactSample, size.getRealHeight() / exactSample);
    } catch (IOException | RuntimeException e) {
      // Read and decode failures are logged and give null.
      Log.e(TAG, "Can't decode " + this, e);
      return null;
    }
  }

  /**
   * The part of the image under region, when the whole image (as stored) is drawn to fill bounds.
   * Both are in the same coordinates, e.g. bounds (0, 0, 500, 500) and region (0, 0, 250, 500) give
   * the left half of the image at 250 x 500.
   */
  public Bitmap getBitmap(RectF bounds, RectF region) {
    Decoder decoder = getDecoder();
    if (decoder != null) {
      return decoder.getBitmap(bounds, region);
    }
    decodeInfo();
    if (size.isEmpty() || bounds.isEmpty() || region.isEmpty()) {
      return null;
    }
    // Bounds refer to the image as stored, so the factor uses the stored size.
    ImageSize stored = new ImageSize(size.getRealWidth(), size.getRealHeight());
    float exactSample = Decoder.calculateExactSample(stored, bounds.width(), bounds.height(), true);
    MultiRect slice = MultiRect.obtainFromRectF(region);
    // The region is moved into bounds-relative coordinates and scaled into stored pixels; e.g.
    // stored 1000 x 1000 in bounds (0, 0, 500, 500) gives factor 2, and region (0, 0, 250, 500)
    // becomes slice (0, 0, 500, 1000).
    slice.offset(-bounds.left, -bounds.top);
    slice.scaleBy(exactSample);
    try {
      // Clips the slice to the image; a region entirely outside gives null.
      if (!slice.intersect(0, 0, stored.width, stored.height)) {
        return null;
      }
      if (drawableResource) {
        // The whole drawable is drawn at the scale of the bounds, and the slice, brought back to
        // that scale and at least 1 pixel each way, is cut out.
        Bitmap whole = drawDrawable(Math.round(stored.width / exactSample), Math.round(stored.height / exactSample), true);
        return whole == null ? null : Bitmap.createBitmap(whole,
            Math.round(slice.left / exactSample), Math.round(slice.top / exactSample),
            Math.max(Math.round(slice.width() / exactSample), 1), Math.max(Math.round(slice.height() / exactSample), 1));
      }
      // A reduced region decode keeps memory low; scaling then gives the slice size divided by the
      // factor, 250 x 500 in the example.
      Bitmap bitmap = decodeRegion(slice, RasterDecoder.powerOfTwoSample(Math.max(exactSample, 1f)));
      return RasterDecoder.scaleTo(bitmap, slice.width() / exactSample, slice.height() / exactSample);
    } finally {
      // The obtained slice is recycled on every path, including the early null returns.
      slice.recycle2();
    }
  }

  /**
   * The part rect of the image, in stored pixels, at 1 / sample of its size.
   */
  public Bitmap getBitmap(MultiRect rect, int sample) {
    Decoder decoder = getDecoder();
    if (decoder != null) {
      return decoder.getBitmap(rect, sample);
    }
    decodeInfo();
    if (size.isEmpty()) {
      return null;
    }
    // A drawable has no region decoder, so it is drawn whole at 1 / sample of its intrinsic size
    // and then cropped.
    if (drawableResource) {
      Bitmap whole = drawDrawable(size.width / Math.max(sample, 1), size.height / Math.max(sample, 1), true);
      return Decoder.fallbackCrop(whole, rect, Math.max(sample, 1));
    }
    // A sample below 1 counts as 1 in both paths.
    return decodeRegion(rect, Math.max(sample, 1));
  }

  /**
   * Decodes a part of the stored image at 1 / sampleSize, or null if it can't.
   */
  private Bitmap decodeRegion(RectF region, int sampleSize) {
    Rect rect = new Rect();
    // roundOut grows the float region to the smallest integer rect that covers it.
    region.roundOut(rect);
    try (InputStream stream = getRawStream()) {
      // From Android 12 (API 31) the overload without the isShareable flag is used, since the flag
      // is deprecated there.
      BitmapRegionDecoder decoder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
          ? BitmapRegionDecoder.newInstance(stream)
          : BitmapRegionDecoder.newInstance(stream, false);
      try {
        // The rect is clipped to the image; if nothing is left the result is null.
        if (!rect.intersect(0, 0, decoder.getWidth(), decoder.getHeight())) {
          return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return decoder.decodeRegion(rect, options);
      } finally {
        // The region decoder holds native memory and is recycled whether decoding succeeds or not.
        decoder.recycle();
      }
    } catch (IOException | RuntimeException e) {
      Log.e(TAG, "Can't decode a region of " + this, e);
      return null;
    }
  }

  /**
   * The factor from the size of the image (as shown) to the wanted size, see
   * {@link Decoder#calculateExactSample(float, float, boolean)}.
   */
  public float calculateExactSample(float width, float height, boolean fitInside) {
    return Decoder.calculateExactSample(getSize(), width, height, fitInside);
  }

  /**
   * Reads size, format and EXIF rotation once, without decoding the pixels.
   */
  private void decodeInfo() {
    synchronized (infoLock) {
      if (infoDecoded) {
        return;
      }
      // Marked before reading, so a failed read is not retried on later calls.
      infoDecoded = true;
      // Decoder-backed and NONE sources have no stream; their info keeps the defaults.
      if (!hasResourceId() && sourceType != SOURCE_TYPE.URI) {
        return;
      }
      BitmapFactory.Options options = new BitmapFactory.Options();
      // Only the header is read: outWidth, outHeight and outMimeType are filled and no pixels are
      // allocated.
      options.inJustDecodeBounds = true;
      try (InputStream stream = getRawStream()) {
        BitmapFactory.decodeStream(stream, null, options);
      } catch (IOException | RuntimeException e) {
        Log.w(TAG, "Can't read " + this + ": " + e);
        return;
      }
      // BitmapFactory reports -1 for data it can't read. A resource may still be a drawable XML; a
      // uri stays unsupported.
      if (options.outWidth <= 0 || options.outHeight <= 0) {
        if (hasResourceId()) {
          decodeDrawableInfo();
        }
        return;
      }
      // The format must be set before readExifRotation, which checks it.
      imageFormat = ImageFileFormat.fromMimeType(options.outMimeType);
      rotation = readExifRotation();
      // Width and height are the stored ones; the rotation goes with them into ImageSize.
      size = new ImageSize(options.outWidth, options.outHeight, Bitmap.Config.ARGB_8888, rotation);
    }
  }

  private void decodeDrawableInfo() {
    Drawable drawable = loadDrawable();
    if (drawable != null) {
      drawableResource = true;
      // Intrinsic sizes of -1, which drawables without one report, become 0; drawables carry no
      // EXIF, so the rotation is 0.
      size = new ImageSize(Math.max(drawable.getIntrinsicWidth(), 0), Math.max(drawable.getIntrinsicHeight(), 0), 0);
    }
  }

  private int readExifRotation() {
    // Only JPEG and WebP are read for EXIF orientation; PNG and the rest report 0.
    if (imageFormat != ImageFileFormat.JPEG && imageFormat != ImageFileFormat.WEBP) {
      return 0;
    }
    // A second stream is opened because the bounds decode consumed the first one.
    try (InputStream stream = getRawStream()) {
      // getRotationDegrees turns the orientation tag into 0, 90, 180 or 270; read errors count as
      // no rotation.
      return new ExifInterface(stream).getRotationDegrees();
    } catch (IOException | RuntimeException e) {
      return 0;
    }
  }

  private Drawable loadDrawable() {
    try {
      // The themed context lets the drawable resolve theme attributes.
      return getContext().getDrawable(resourceId);
    } catch (Resources.NotFoundException e) {
      Log.e(TAG, "Can't load drawable of " + this, e);
      return null;
    }
  }

  private boolean isSelectorResource() {
    try {
      Resources resources = getContext().getResources();
      TypedValue value = new TypedValue();
      // With references resolved, value.string holds the path of the resource file, so only XML
      // resources are parsed further.
      resources.getValue(resourceId, value, true);
      if (value.string == null || !value.string.toString().endsWith(".xml")) {
        return false;
      }
      XmlPullParser parser = resources.getXml(resourceId);
      int event = parser.getEventType();
      // Skips the prolog up to the first start tag, the root element of the drawable.
      while (event != XmlPullParser.START_TAG && event != XmlPullParser.END_DOCUMENT) {
        event = parser.next();
      }
      // A root element named selector marks a StateListDrawable resource.
      return event == XmlPullParser.START_TAG && "selector".equals(parser.getName());
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Draws a drawable resource at its intrinsic aspect fitted into (or covering) width x height; a
   * drawable without intrinsic size fills width x height.
   */
  private Bitmap drawDrawable(int width, int height, boolean fitInside) {
    Drawable drawable = loadDrawable();
    if (drawable == null) {
      return null;
    }
    // With an intrinsic size and both bounds, the drawable keeps its aspect; e.g. intrinsic 48 x
    // 24 fitted into 100 x 100 gives factor 0.48 and a 100 x 50 bitmap.
    if (!size.isEmpty() && width > 0 && height > 0) {
      float exactSample = Decoder.calculateExactSample(size, width, height, fitInside);
      width = Math.round(size.width / exactSample);
      height = Math.round(size.height / exactSample);
    } else if (width <= 0 || height <= 0) {
      width = Math.max(size.width, 1);
      height = Math.max(size.height, 1);
    }
    Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    // The drawable is stretched to fill the whole bitmap.
    drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
    drawable.draw(canvas);
    return bitmap;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (other == null || getClass() != other.getClass()) {
      return false;
    }
    ImageSource that = (ImageSource) other;
    // The type is left out, so a source stays equal before and after getSourceType turns it into
    // STATE_SET; drawing classes compare by identity.
    return resourceId == that.resourceId && Objects.equals(uri, that.uri) && canvasClass == that.canvasClass
        && Objects.equals(videoSource, that.videoSource) && videoTimeMs == that.videoTimeMs;
  }

  @Override
  public int hashCode() {
    return Objects.hash(resourceId, uri, canvasClass, videoSource, videoTimeMs);
  }

  @Override
  public String toString() {
    // Used in log messages, so it names the type and the key of the source.
    return "ImageSource{" + sourceType + (hasResourceId() ? " resource " + resourceId : "") + (uri != null ? " " + uri : "")
        + (canvasClass != null ? " " + canvasClass.getName() : "") + "}";
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Written in the order the Parcel constructor reads: type, resource id, uri, canvas class name,
   * video, frame time.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Context, decoder and decoded info are not written; the receiving side decodes them again.
    dest.writeInt(sourceType.ordinal());
    dest.writeInt(resourceId);
    dest.writeParcelable(uri, flags);
    // The class goes by name and is read back with Class.forName.
    dest.writeString(canvasClass != null ? canvasClass.getName() : null);
    dest.writeParcelable(videoSource, flags);
    dest.writeInt(videoTimeMs);
  }

  public static final Creator<ImageSource> CREATOR = new Creator<ImageSource>() {
    @Override
    public ImageSource createFromParcel(Parcel source) {
      return new ImageSource(source);
    }

    @Override
    public ImageSource[] newArray(int size) {
      return new ImageSource[size];
    }
  };
}
