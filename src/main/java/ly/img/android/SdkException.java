/*
 * A checked exception for license parsing; loadLicense rewraps it as an SdkError with the same
 * message.
 */
package ly.img.android;

public class SdkException extends Exception {
    public SdkException(String message) {
        super(message);
    }

    public SdkException(String message, Exception cause) {
        super(message, cause);
    }
}
