/*
 * Sorts a Uri into image, video or unknown as one of three int constants, asking the
 * ContentResolver first and falling back to the MIME type of the extension.
 */
package media;

import android.content.ContentResolver;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import ly.img.android.SdkCore;

/**
 * What a media Uri holds, from its content type or else its file extension.
 */
public final class UriUtils {
    public static final int MEDIA_TYPE_UNKNOWN = 0;
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;

    private UriUtils() {
    }

    public static int getMediaType(Uri uri) {
        String mimeType = null;
        // The provider's type is asked only for content URIs; other schemes go straight to the
        // extension lookup.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            mimeType = SdkCore.getContext().getContentResolver().getType(uri);
        }
        if (mimeType == null) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        }
        if (mimeType == null) {
            return MEDIA_TYPE_UNKNOWN;
        }
        // E.g. "image/png" gives 1, "video/mp4" gives 2 and "audio/mpeg" gives 0.
        if (mimeType.startsWith("image/")) {
            return MEDIA_TYPE_IMAGE;
        }
        return mimeType.startsWith("video/") ? MEDIA_TYPE_VIDEO : MEDIA_TYPE_UNKNOWN;
    }
}
