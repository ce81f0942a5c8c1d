/*
 * A main-thread task that reports a finished save: it hands the state handler and the input and
 * output URIs to the host's save callback, then finishes the task through ThreadUtils.
 */
package ly.img.android.pesdk.backend.model.state;

import android.net.Uri;

import ly.img.android.pesdk.utils.ThreadUtils;

import app.state2.StateHandler2;

/**
 * Passes the save result to the save callback and finishes the task.
 */
public final class UriSaveTask extends ThreadUtils.MainThreadTask {
    public final SaveTaskHost host;
    public final StateHandler2 stateHandler;
    public final Uri inputUri;
    public final Uri outputUri;

    public UriSaveTask(SaveTaskHost host, StateHandler2 stateHandler, Uri inputUri, Uri outputUri) {
        this.host = host;
        this.stateHandler = stateHandler;
        this.inputUri = inputUri;
        this.outputUri = outputUri;
    }

    @Override
    public void run() {
        host.saveCallback.onSaved(stateHandler, inputUri, outputUri);
        // This runs only after the callback returns, so it is skipped if the callback throws.
        ThreadUtils.Companion.finishTask();
    }
}
