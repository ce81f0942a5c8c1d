/*
 * Export formats, each with a media type code, a MIME type and a file extension; VIDEO_MP4 pairs
 * "video/avc" with ".mp4", and VIDEO_VP8 pairs "video/x-vnd.on2.vp8" with ".webm".
 */
package ly.img.android.pesdk.backend.model.constant;

public enum ExportFormat {
    AUTO(3, "", ""),
    IMAGE_JPEG(1, "image/jpeg", ".jpg"),
    IMAGE_PNG(1, "image/png", ".png"),
    VIDEO_MP4(2, "video/avc", ".mp4"),
    VIDEO_VP8(2, "video/x-vnd.on2.vp8", ".webm");

    public final String fileExtension;

    public final String mimeType;

    // 1 = image, 2 = video, 3 = auto
    public final int mediaType;

    ExportFormat(int mediaType, String mimeType, String fileExtension) {
        this.mediaType = mediaType;
        this.mimeType = mimeType;
        this.fileExtension = fileExtension;
    }
}
