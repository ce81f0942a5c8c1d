/*
 * An unchecked exception that SdkCore.init throws when a license flag differs from its expected
 * value. Creating it starts a background thread that opens an HTTP connection carrying the app's
 * package name; connection failures are only printed.
 */
package ly.img.android;

import android.content.Context;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class BlockedException extends RuntimeException {
    public BlockedException(final Context context) {
        super("Your IP has been forwarded to our legal department. \n Don't try again and have a nice day!");

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new URL("https://vendor.example/haveaniceday?id=" + context.getPackageName()).openConnection().connect();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
