/*
 * A worker-thread task that reads the view's pending content, decodes its source into a bitmap of
 * the requested size, and passes the result back to the view as new content. When there is no
 * content, no source, an empty size or no bitmap, the run ends without touching the view.
 */
package ui;

import android.graphics.Bitmap;

import app.lazylist.ImageSize;

import ly.img.android.pesdk.ui.widgets.ImageSourceView;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Decodes the image an ImageSourceView waits for, at the view's size, on the worker thread and
 * hands it back to the view. Until the view has a size nothing is decoded; the view asks again
 * once it is laid out.
 */
public final class SourceLoader extends ThreadUtils.WorkerThreadRunnable {
    public final ImageSourceView view;

    public SourceLoader(String name, Object groupId, String identity, ImageSourceView view) {
        super(identity);
        this.view = view;
    }

    @Override
    public void run() {
        // Read once into a local, so the whole run works on the same content even if the view's
        // field changes meanwhile.
        ImageSourceView.Content content = view.pendingContent;
        if (content == null || content.source == null) {
            return;
        }
        ImageSize size = content.getSize();
        if (size.isEmpty()) {
            return;
        }
        Bitmap bitmap = content.source.getBitmap(size.width, size.height, true);
        if (bitmap != null) {
            ImageSourceView.applyContentFromWorker(view,
                    view.new Content(content.id, 0, bitmap, null, content.source, 0));
        }
    }
}
