package app.temp;

import java.io.File;
import java.io.IOException;

public class TempFiles {
    // Only the prefix is taken from the default mask; suffix and directory are passed on as given.
    public static File createTempFile(String prefixVal, String suffix, File directory, int i) throws IOException {
        // Bit 0 of i alone picks the prefix. When it is set, the default prefix replaces
        // prefixVal; otherwise the caller's prefixVal is kept.
        if ((i & 1) != 0) {
            prefixVal = "tmp";
        } else {
            // Keep the caller's prefix.
        }
        File createTempFile = File.createTempFile(prefixVal, suffix, directory);
        return createTempFile;
    }
}
