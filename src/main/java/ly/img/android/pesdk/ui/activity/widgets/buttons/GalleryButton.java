package ly.img.android.pesdk.ui.activity.widgets.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import ui.util.PermissionHelper;

import app.gltexture.IdentityStrings;

import ly.img.android.pesdk.utils.ThreadUtils;

import app.ui.buttons.GalleryThumbnailLoader;
import app.ui.buttons.GalleryPermissionCheck;

/**
 * A button which loads the last image of the gallery once the permission is granted
 */
public final class GalleryButton extends ImageButton implements PermissionHelper.PermissionCallback {

  public static final int defaultState = 0;

  /**
   * Request code of the storage permission the button waits for.
   */
  public static final int c = 4711;

  public final ThreadUtils.WorkerThreadRunnable loadLastImage;

  public GalleryButton(Context context, AttributeSet attrs) {
    super(context, attrs, defaultState);

    // Posted rather than run here, so the permission check happens after construction has
    // finished.
    post(new GalleryPermissionCheck(this));

    // The same name labels the task and is fed into the loader's identity string.
    String name = "LoadLastImage";
    GalleryThumbnailLoader loader = new GalleryThumbnailLoader(name, null,
        IdentityStrings.appendIdentity(null, new StringBuilder(name)), this);
    loadLastImage = loader;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onGranted() {
    // Posting moves the load onto this view's message queue, so it runs after the permission
    // callback returns.
    post(new Runnable() {
      @Override
      public void run() {
        getLoadLastImage().invalidate();
      }
    });
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onDenied() {

  }

  /**
   * Returns the thumbnail loader.
   *
   * @return the current thumbnail loader
   */
  public final ThreadUtils.WorkerThreadRunnable getLoadLastImage() {
    return loadLastImage;
  }
}
