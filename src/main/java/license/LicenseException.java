/*
 * Unchecked, so callers need not declare it; it carries only a message.
 */
package license;

/**
 * Thrown when a tool is used that the editor's licence does not cover.
 */
public class LicenseException extends RuntimeException {
    public LicenseException(String message) {
        super(message);
    }
}
