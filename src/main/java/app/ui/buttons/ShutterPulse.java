/*
 * Restarts the shutter button's animation from its beginning, stopping it first if still running,
 * so each call replays it.
 */
package app.ui.buttons;

import ly.img.android.pesdk.ui.activity.widgets.buttons.ShutterButton;

public class ShutterPulse implements Runnable {

    public final ShutterButton shutterButton;

    public ShutterPulse(final ShutterButton shutterButton) {
        this.shutterButton = shutterButton;
    }

    @Override
    public void run() {
        if (shutterButton.animation.isRunning()) {
            shutterButton.animation.stop();
        }
        shutterButton.animation.start();
    }
}
