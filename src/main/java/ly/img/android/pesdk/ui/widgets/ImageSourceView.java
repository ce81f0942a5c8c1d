/*
 * An ImageView that takes its image from a bitmap, a drawable, a resource id or an ImageSource.
 * Each of these calls wraps the input in a Content with a fresh id and passes it to setContent.
 * Bitmaps, drawables and resource ids go straight to the base ImageView. A new ImageSource that
 * needs loading is kept in pendingContent and the loader is invalidated. A result that comes back
 * through applyContentFromWorker is shown on the main thread only while its id still matches the
 * pending one. While attached, the view is a listener of the ProviderState found through its
 * StateHandler2.
 */
package ly.img.android.pesdk.ui.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.Objects;

import app.gltexture.IdentityStrings;

import app.lazylist.ImageSize;

import app.state2.StateHandler2;

import editor.ui.EditorContextProvider;
import ui.SourceLoader;

import kotlin.jvm.internal.Reflection;

import ly.img.android.EditorMode;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.state.ProviderState;
import ly.img.android.pesdk.utils.ThreadUtils;

public class ImageSourceView extends ImageView {

  /**
   * Marks "no resource id". It is also used as the start offset when checking a src value for a
   * leading @.
   */
  public static final int NONE = 0;

  /**
   * Holds the Content waiting for the loader. Showing any content directly clears it, and worker
   * results are matched against it by id.
   */
  public volatile Content pendingContent;
  public volatile Content currentContent;
  /**
   * Counter for Content ids. Each new Content takes the current value and increments it, so ids
   * are only compared for equality.
   */
  public int nextId;
  public EditorMode sourceType;
  public final StateHandler2 stateHandler;
  public final ThreadUtils.WorkerThreadRunnable loader;
  /**
   * When true, setContent leaves the old image on screen while a new source loads, instead of
   * blanking the view.
   */
  public boolean lazyUpdate;

  public ImageSourceView(
      final Context context,
      final AttributeSet attrs) {
    super(context, attrs, 0);

    final Context context1 = getContext();
    sourceType = context1 instanceof EditorContextProvider
        ? ((EditorContextProvider) context1).getAssetConfig().getConfig()
        : EditorMode.UNKNOWN;

    StateHandler2 handler = null;

    // The identity hash gives each view instance its own loader name.
    final String name = "ImageSourceView-SourceLoader" + System.identityHashCode(this);
    loader = new SourceLoader(name,
        null,
        IdentityStrings.appendIdentity(null, new StringBuilder(name)),
        this);

    if (attrs != null) {
      final int attributeCount = attrs.getAttributeCount();
      for (int i = 0; i < attributeCount; i++) {
        final String attributeName = attrs.getAttributeName(i);
        if (Objects.equals(attributeName, "src") || Objects.equals(attributeName, "srcCompat")) {
          final String value = attrs.getAttributeValue(i);
          // Only references such as "@drawable/x" are resolved. The name after the @ is looked up
          // first, then the whole value, and src values without @ are skipped here.
          if (value.startsWith("@", NONE)) {
            final Resources resources = getResources();
            int id = resources
                .getIdentifier(value.substring(1), null, context.getPackageName());
            if (id == 0) {
              id = getResources().getIdentifier(value, null, context.getPackageName());
            }
            setImageSource(ImageSource.create(id));
          }
        }
      }
    }

    // A missing state handler leaves stateHandler null, which the attach and detach hooks check
    // for.
    try {
      handler = StateHandler2.fromContext(context);
    } catch (StateHandler2.StateHandlerNotFoundException exception) {
    }
    stateHandler = handler;
  }

  /**
   * Uses the first set field in the order bitmap, resource id, drawable, source. A source equal to
   * the current one is not loaded again. A source that needsLoad becomes pending, the view is
   * blanked unless lazyUpdate is set, and the loader is invalidated. A static, resource-backed
   * source is shown by its resource id at once.
   */
  private void setContent(final Content content) {
    if (content.bitmap != null) {
      pendingContent = null;
      super.setImageBitmap(content.bitmap);
    } else if (content.resourceId != NONE) {
      pendingContent = null;
      super.setImageResource(content.resourceId);
    } else if (content.drawable != null) {
      pendingContent = null;
      super.setImageDrawable(content.drawable);
    } else {
      if (content.source != null
          && !Objects.equals(content.source, this.currentContent == null ? null : this.currentContent.source)) {
        if (content.needsLoad) {
          pendingContent = content;
          if (!lazyUpdate) {
            super.setImageDrawable(null);
          }
          loader.invalidate();
        } else {
          pendingContent = null;
          super.setImageResource(content.source.getResourceId());
        }
      }
    }
    // Stored even when nothing new was shown, so the next source is compared against this one.
    currentContent = content;
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    final StateHandler2 stateHandler = this.stateHandler;
    // The listener stays registered only while the view is attached, because onDetachedFromWindow
    // removes it again.
    if (stateHandler != null) {
      final ProviderState state =
          (ProviderState) stateHandler.get(Reflection.getOrCreateKotlinClass(ProviderState.class));
      if (state != null) {
        state.listeners.add(this, false);
      }
    }
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    final StateHandler2 stateHandler = this.stateHandler;
    if (stateHandler != null) {
      final ProviderState state =
          (ProviderState) stateHandler.get(Reflection.getOrCreateKotlinClass(ProviderState.class));
      if (state != null) {
        state.listeners.remove(this, false);
      }
    }
  }

  public static final void applyContent(final ImageSourceView view, final Content content) {
    view.setContent(content);
  }

  public static final void applyContentFromWorker(final ImageSourceView view, final Content content) {
    view.setContentFromWorker(content);
  }

  // Shows the loaded content on the main thread if it is still the pending one, else loads again.
  private void setContentFromWorker(final Content content) {
    // A result for an older request is dropped: for example, pending id 5 while the worker
    // delivers id 4. The loader is then invalidated again for the newer pending content.
    ThreadUtils.postToMainThread(() -> {
      final Content pending = pendingContent;
      if (pending != null && pending.id == content.id) {
        setContent(content);
        return;
      }
      if (pendingContent != null) {
        loader.invalidate();
      }
    });
  }

  public final boolean getLazyUpdate() {
    return this.lazyUpdate;
  }

  public final void setLazyUpdate(final boolean lazyUpdate) {
    this.lazyUpdate = lazyUpdate;
  }

  public final StateHandler2 getStateHandler() {
    return this.stateHandler;
  }

  @Override
  public void onSizeChanged(
      final int w,
      final int h,
      final int oldWidth,
      final int oldHeight) {
    super.onSizeChanged(w, h, oldWidth, oldHeight);
    // Only the change from unsized to a positive size, e.g. 0x0 to 300x200, restarts a pending
    // load. Content.getSize reads the view's width and height.
    if (oldWidth <= 0 && oldHeight <= 0 && w > 0 && h > 0 && pendingContent != null) {
      loader.invalidate();
    }
  }

  @Override
  public void setImageBitmap(final Bitmap bitmap) {
    // Mask 27 (1+2+8+16) means a new id with no resource, drawable or source, so only the bitmap
    // is kept.
    setContent(new Content(0, 0, bitmap, null, null, 27));
  }

  @Override
  public void setImageDrawable(final Drawable drawable) {
    // Mask 23 (1+2+4+16) keeps only the drawable.
    setContent(new Content(0, 0, null, drawable, null, 23));
  }

  @Override
  public void setImageResource(final int resId) {
    // Mask 29 (1+4+8+16) keeps only the resource id.
    setContent(new Content(0, resId, null, null, null, 29));
  }

  /**
   * The source receives the view's context before it is wrapped. Mask 15 (1+2+4+8) keeps only the
   * source.
   */
  public final void setImageSource(final ImageSource source) {
    if (source != null) {
      source.setContext(getContext());
    }
    setContent(new Content(0, 0, null, null, source, 15));
  }

  public final class Content {

    public final int resourceId;
    public final Bitmap bitmap;
    public final Drawable drawable;
    public final ImageSource source;
    public ImageSize measuredSize;
    public final boolean notCentered;
    public final int id;
    public ImageSize cachedSize;
    /**
     * True when the source has no resource id or is not a static image. Such a source goes through
     * the loader rather than setImageResource.
     */
    public final boolean needsLoad;

    /**
     * Each set bit of defaultMask replaces the matching argument, in order, by its default:
     * a new id, no resource, no bitmap, no drawable, no source.
     */
    public Content(
        int id,
        int resourceId,
        Bitmap bitmap,
        Drawable drawable,
        ImageSource source,
        final int defaultMask) {
      if ((defaultMask & 1) != 0) {
        id = nextId++;
      }
      if ((defaultMask & 2) != 0) {
        resourceId = 0;
      }
      if ((defaultMask & 4) != 0) {
        bitmap = null;
      }
      if ((defaultMask & 8) != 0) {
        drawable = null;
      }
      if ((defaultMask & 0x10) != 0) {
        source = null;
      }
      this.id = id;
      this.resourceId = resourceId;
      this.bitmap = bitmap;
      this.drawable = drawable;
      this.source = source;
      // The scale type is read once, when the Content is created.
      notCentered = getScaleType() != ScaleType.CENTER;
      measuredSize = new ImageSize(0, 0);
      cachedSize = new ImageSize(0, 0);
      needsLoad = source != null && (!source.hasResourceId() || !source.isStaticImage());
    }

    /**
     * Returns the view size once the view has a positive width and height. Before that it returns
     * the empty size and posts a main-thread read of width and height, so a later call may get the
     * real size.
     */
    public final ImageSize getSize() {
      if (measuredSize.isEmpty()) {
        final ImageSourceView view = ImageSourceView.this;
        final int width = view.getWidth();
        final int height = view.getHeight();
        if (width > 0 && height > 0) {
          measuredSize = new ImageSize(width, height);
        } else {
          ThreadUtils.postToMainThread(() -> {
            measuredSize = new ImageSize(view.getWidth(), view.getHeight());
          });
        }
      }
      return measuredSize;
    }
  }
}
