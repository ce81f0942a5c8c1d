package utils;

/**
 * Request codes of the app's screens.
 */
public class FileHelper {
    public static final int PERMISSION_REQUEST_CODE = 101;
    public static final int SETTINGS_REQUEST_CODE = 102;
}
