/*
 * Names three image source kinds: temporary, user URI and gallery URI.
 */
package ly.img.android.pesdk.backend.model.constant;

public enum ImageSourceType {
    TEMP,
    USER_URI,
    GALLERY_URI;

}
