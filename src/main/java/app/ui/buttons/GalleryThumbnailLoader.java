/*
 * Worker-thread job that finds the newest camera picture in external image storage and shows a
 * square thumbnail of it, with its EXIF rotation, on a gallery button. run() asks the main thread
 * for the button's measured width. It then reads MediaStore newest first until it reaches a path
 * containing DCIM that exists on disk. Ref holders carry the bitmap and rotation to
 * ThumbnailUpdate, which applies them on the main thread.
 */
package app.ui.buttons;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import androidx.exifinterface.media.ExifInterface;
import android.provider.MediaStore;

import java.io.File;

import kotlin.Unit;
import kotlin.io.CloseableKt;
import ly.img.android.SdkCore;
import ly.img.android.pesdk.ui.activity.widgets.buttons.GalleryButton;
import ly.img.android.pesdk.utils.ThreadUtils;
import ly.img.android.pesdk.utils.ExifUtils;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import kotlin.text.StringsKt;

public final class GalleryThumbnailLoader extends ThreadUtils.WorkerThreadRunnable {
	public final GalleryButton galleryButton;

	/**
	 * If no picture matched, the bitmap is null and the rotation is the one read from the last
	 * scanned row.
	 */
	public static final class ThumbnailUpdate extends Lambda implements Function0 {
		public final Ref.ObjectRef<Object> bitmap;
		public final Ref.IntRef rotation;
		public final GalleryThumbnailLoader loader;

		@Override
		public Object invoke() {
			this.loader.galleryButton.setImageBitmap((Bitmap) this.bitmap.element);
			this.loader.galleryButton.setRotation((float) this.rotation.element);
			return Unit.INSTANCE;
		}

		public ThumbnailUpdate(final  Ref.ObjectRef<Object> bitmap, final  Ref.IntRef rotation, final  GalleryThumbnailLoader loader) {
			super(0);
			this.bitmap = bitmap;
			this.rotation = rotation;
			this.loader = loader;
		}
	}

	/**
	 * Reads the width on the main thread, since view measurements belong to the UI thread; the
	 * boxed result is unwrapped as a Number.
	 */
	public final class MeasuredWidthAction extends Lambda implements Function0 {

		@Override
		public Object invoke() {
			return GalleryThumbnailLoader.this.galleryButton.getMeasuredWidth();
		}

		public MeasuredWidthAction() {
			super(0);
		}
	}

	public GalleryThumbnailLoader(final String name, final Object token, final String groupId, final GalleryButton galleryButton) {
		super(groupId);
		this.galleryButton = galleryButton;
	}

	@Override
	public void run() {
		// This single width is used for both sides, so the thumbnail is square.
		final int measuredWidth = ((Number) ThreadUtils.Companion.runOnMainThreadAndWait(new MeasuredWidthAction())).intValue();
		final int requestCode = GalleryButton.c;
		// Column 1, "_data", is the file path read below.
		final String[] projection = {"_id", "_data", "datetaken"};
		final Ref.IntRef rotationRef = new Ref.IntRef();
		rotationRef.element = 0;
		final Ref.ObjectRef<Object> bitmapRef = new Ref.ObjectRef<>();
		bitmapRef.element = null;
		final Cursor query = SdkCore.getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, "datetaken DESC");
		final Throwable t = null;
		try {
			// A null cursor or an empty result skips the scan, leaving the bitmap null and the
			// rotation 0.
			if ((query != null ? query.getCount() : 0) > 0) {
				query.moveToFirst();
				do {
					final String imageLocation = query.getString(1);
					int orientation = 0;
					// Unreadable EXIF data or a missing file leaves the orientation at 0.
					try {
						orientation = ExifUtils.getRotationDegrees(new ExifInterface(imageLocation).getAttributeInt("Orientation", 0));
					} catch (Exception ex) {}
					// This is overwritten on each row, so it ends as the matched row's rotation.
					rotationRef.element = orientation;
					// Only camera pictures are used as the preview
					if (StringsKt.contains(imageLocation, "DCIM", false) && new File(imageLocation).exists()) {
						// extractThumbnail scales and center-crops the decoded picture to
						// measuredWidth on each side.
						bitmapRef.element = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(imageLocation), measuredWidth, measuredWidth);
						break;
					}
				} while (query.moveToNext());
			}
		} catch (Throwable error) {
			// Closes the cursor, attaching any close failure to the original error, which is then
			// rethrown.
			try {
				throw error;
			} finally {
				CloseableKt.closeFinally(query, error);
			}
		}
		CloseableKt.closeFinally(query, t);
		// Blocks until the main thread has applied the bitmap and rotation.
		ThreadUtils.Companion.runOnMainThreadAndWait(new ThumbnailUpdate(bitmapRef, rotationRef, this));
	}
}
