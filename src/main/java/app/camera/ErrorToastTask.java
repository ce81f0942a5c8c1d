/*
 * Runs through ThreadUtils as a main-thread task, since a toast is shown from the UI thread; run()
 * displays the stored exception's localized message using the SDK context.
 */
package app.camera;

import android.widget.Toast;

import java.io.IOException;

import ly.img.android.SdkCore;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Shows the message of a failed save as a toast.
 */
public class ErrorToastTask extends ThreadUtils.MainThreadTask {
    public final IOException error;

    @Override
    public void run() {
        Toast.makeText(SdkCore.getContext(), this.error.getLocalizedMessage(), 1).show();
    }

    public ErrorToastTask(ly.img.android.acs.b_2 controller, IOException error) {
        super();
        this.error = error;
    }
}
