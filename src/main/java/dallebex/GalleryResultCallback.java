/*
 * Handles the activity result of a gallery pick for a sticker panel. It resolves the picked uri,
 * registers an ImageStickerConfig with the panel's asset config, and hands a matching StickerItem
 * and the config to the main thread.
 */
package dallebex;

import android.content.Intent;
import android.net.Uri;

import app.crop.items.StickerItem;
import asset.ImageStickerConfig;
import editor.ui.BaseEditorActivity;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.panels.StickerToolPanel;
import ly.img.android.pesdk.utils.ThreadUtils;
import ly.img.android.pesdk.utils.UriResolver;

/**
 * Turns an image picked from the gallery into a sticker: it becomes an image sticker asset, joins
 * the personal category of the sticker lists and is placed on the image like a tapped sticker.
 */
public final class GalleryResultCallback implements BaseEditorActivity.ActivityResultCallback {

  public final StickerToolPanel panel;

  public GalleryResultCallback(StickerToolPanel stickerToolPanel) {
    panel = stickerToolPanel;
  }

  /**
   * Runs on a worker thread. A cancelled pick or one without an image adds nothing.
   */
  @Override
  public final void onResult(int resultCode, Intent intent) {
    // -1 is Activity.RESULT_OK.
    if (resultCode != -1 || intent == null || intent.getData() == null) {
      return;
    }
    Uri uri = UriResolver.resolveFileUri(panel.getStateHandler(), intent.getData());
    ImageSource imageSource = ImageSource.create(uri);
    // The id contains the uri, so picking the same image twice gives the same id.
    final ImageStickerConfig config = new ImageStickerConfig("imgly_sticker_gallery_" + uri, imageSource, 0);
    // The item shares the config's id and image source and is named after the uri's last path
    // segment.
    final StickerItem item = new StickerItem(config.id, uri.getLastPathSegment(), imageSource);
    panel.assetConfig.addAssets(config);
    // The lists and the layer are changed on the main thread, which their views listen on.
    ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadTask() {
      @Override
      public void run() {
        // The sticker joins the lists before the layer is set from its config.
        panel.uiConfig.addCustomSticker(item);
        panel.updateLayerSettings(config);
      }
    });
  }
}
