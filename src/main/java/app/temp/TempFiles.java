package app.temp;

import java.io.File;
import java.io.IOException;

public class TempFiles {
    // Only the prefix is taken from the default mask; suffix and directory are never passed on.
    public static File createTempFile(String prefixVal, String suffix, File directory, int i) throws IOException {
        // Bit 0 of i alone picks the prefix. Whatever prefixVal the caller passed is always
        // overwritten.
        if ((i & 1) != 0) {
            prefixVal = "tmp";
        } else {
            prefixVal = null;
        }
        File createTempFile = File.createTempFile(prefixVal, null, null);
        return createTempFile;
    }
}
