package app.ui.buttons;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.provider.MediaStore;

import java.io.File;

import io.Closeables;
import lang.Unit;
import ly.img.android.g_2;
import ly.img.android.pesdk.ui.activity.widgets.buttons.GalleryButton;
import ly.img.android.pesdk.utils.ThreadUtils;
import ly.img.android.pesdk.utils.n_2;

import functions.Action;

import internal.Lambda;
import internal.ObjectRef;
import internal.TimeUtils;

import text.Strings;

public final class GalleryThumbnailLoader extends ThreadUtils.g_2 {
	public final GalleryButton galleryButton;

	public static final class ThumbnailUpdate extends Lambda implements Action {
		public final ObjectRef<Object> bitmap;
		public final TimeUtils rotation;
		public final GalleryThumbnailLoader loader;

		@Override
		public Object invoke() {
			this.loader.galleryButton.setImageBitmap((Bitmap) this.bitmap.b);
			this.loader.galleryButton.setRotation((float) this.rotation.value);
			return Unit.INSTANCE;
		}

		public ThumbnailUpdate(final  ObjectRef<Object> bitmap, final  TimeUtils rotation, final  GalleryThumbnailLoader loader) {
			super(0);
			this.bitmap = bitmap;
			this.rotation = rotation;
			this.loader = loader;
		}
	}

	public final class MeasuredWidthAction extends Lambda implements Action {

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
		// The button's measured width is passed with each image path below.
		final int measuredWidth = ((Number) ThreadUtils.Companion.i(new MeasuredWidthAction())).intValue();
		final int requestCode = GalleryButton.c;
		final String[] projection = {"_id", "_data", "datetaken"};
		final TimeUtils rotationRef = new TimeUtils();
		rotationRef.value = 0;
		final ObjectRef<Object> bitmapRef = new ObjectRef<>();
		bitmapRef.b = null;
		// Newest pictures come first, so the first row that qualifies is the latest camera
		// picture.
		final Cursor query = g_2.d().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, "datetaken DESC");
		final Throwable t = null;
		try {
			// A null cursor or no rows skips the loop, leaving the bitmap null and the rotation 0.
			if ((query != null ? query.getCount() : 0) > 0) {
				query.moveToFirst();
				do {
					final String imageLocation = query.getString(1);
					int orientation = 0;
					try {
						// Any EXIF failure, such as an unreadable file, keeps orientation at 0.
						orientation = n_2.c(new ExifInterface(imageLocation).getAttributeInt("Orientation", 0));
					} catch (Exception ex) {}
					rotationRef.value = orientation;
					// Only camera pictures are used as the preview
					if (Strings.containsText(imageLocation, "DCIM", false, 2) && new File(imageLocation).exists()) {
						bitmapRef.b = ly.img.android.pesdk.utils.g_2.b(imageLocation, measuredWidth, true);
						break;
					}
				} while (query.moveToNext());
			}
		} catch (Throwable error) {
			// Closes the cursor with the error attached, then lets the error propagate.
			try {
				throw error;
			} finally {
				Closeables.closeFinally(query, error);
			}
		}
		// The cursor is closed before the button is updated.
		Closeables.closeFinally(query, t);
		// Runs even when no picture was found, so the button can receive a null bitmap.
		ThreadUtils.Companion.i(new ThumbnailUpdate(bitmapRef, rotationRef, this));
	}
}
