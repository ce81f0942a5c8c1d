/*
 * An unchecked exception that carries an integer code with its message.
 */
package errors;

/**
 * An unrecoverable setup error of the SDK, such as a licence that cannot be read or verified.
 */
public class SdkError extends RuntimeException {
    public final int code;

    public SdkError(String message, int code) {
        super(message);
        this.code = code;
    }

    public SdkError(String message, Throwable cause) {
        super(message, cause);
        // An error built from a cause always gets code 1.
        this.code = 1;
    }
}
