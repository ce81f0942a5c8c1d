/*
 * Copies the content behind a Uri into a uniquely named temp file in the cache directory and
 * returns that file, which the caller then owns.
 */
package ly.img.android.pesdk.utils;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;

import ly.img.android.SdkCore;

public final class FileUriUtils {

    /**
     * Copies what the uri points to into a new file in the app's cache directory.
     */
    public static File copyToInternalUri(Uri uri) {
        try {
            // A null suffix gives the file a .tmp ending.
            File file = File.createTempFile("imgly_", null, SdkCore.getContext().getCacheDir());
            copy(uri, file);
            return file;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void copy(Uri uri, File file) throws IOException {
        try (InputStream input = SdkCore.getContext().getContentResolver().openInputStream(uri);
             OutputStream output = new FileOutputStream(file)) {
            // A null stream from the resolver becomes an IOException, which copyToInternalUri
            // rethrows unchecked.
            if (input == null) {
                throw new IOException("Can't read " + uri);
            }
            byte[] buffer = new byte[16384];
            // Copies in 16 KiB chunks until read returns -1.
            for (int n = input.read(buffer); n != -1; n = input.read(buffer)) {
                output.write(buffer, 0, n);
            }
        }
    }
}
