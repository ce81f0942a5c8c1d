/*
 * Decodes the renderer's whole image on a worker thread, capped to the GL texture limit, and
 * uploads it into the renderer's current texture. A missing source or failed decode falls back to
 * the broken-file drawable. After a successful upload it sets the ready flag and posts the
 * main-thread update callback.
 */
package app.gltexture;

import android.graphics.Bitmap;

import com.viddy_videoeditor.R;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.utils.ThreadUtils;

public final class BitmapLoadTask extends ThreadUtils.WorkerThreadRunnable {
    public BitmapLoadTask(String name, Object tag, String taskId, ChunkRenderer renderer) {
        super(taskId);
        this.renderer = renderer;
    }

    @Override
    public void run() {
        ImageSource imageSource = this.renderer.imageSource;
        if (imageSource == null) {
            imageSource = ImageSource.create(R.drawable.imgly_broken_or_missing_file);
            Intrinsics.checkNotNullExpressionValue(imageSource, "ImageSource.create(R.dra…y_broken_or_missing_file)");
        }
        ChunkRenderer chunkRenderer = renderer;
        // Each side is the image size capped by maxTextureSize. For example, a 6000x4000 image
        // with a limit of 2730 asks for 2730x2730. That call queries GL only while its cached
        // limits are zero.
        int min = Math.min(chunkRenderer.width, ChunkRenderer.maxTextureSize(chunkRenderer));
        ChunkRenderer chunkRenderer2 = renderer;
        Bitmap bitmap = imageSource.getBitmap(min, Math.min(chunkRenderer2.height, ChunkRenderer.maxTextureSize(chunkRenderer2)), true);
        if (bitmap == null) {
            bitmap = ly.img.android.pesdk.utils.BitmapFactoryUtils.decodeResource(ly.img.android.SdkCore.getResources(), R.drawable.imgly_broken_or_missing_file);
        }

        RenderContext current = this.renderer.texture;
        // Only a GlTexture2 can take the upload. For any other or null texture nothing is
        // uploaded, ready is left as it is, and no callback is posted.
        if (!(current instanceof GlTexture2)) {
            current = null;
        }
        GlTexture2 fullDrawerRenderTexture = (GlTexture2) current;
        if (fullDrawerRenderTexture != null) {
            Intrinsics.checkNotNullExpressionValue(bitmap, "bitmap");
            fullDrawerRenderTexture.uploadBitmap(bitmap);

            renderer.ready.set(true);
            ThreadUtils.MainThreadTask task = this.renderer.fullLoadTask;
            Objects.requireNonNull(task);
            ThreadUtils.postToMainThread(task);
        }
    }


    public final ChunkRenderer renderer;
}
