/*
 * Run by SdkCore.init through reflection, which calls the private init and reads VERSION_NAME.
 * init creates the shared OrientationSensor only when none exists yet.
 */
package ly.img.android;

import android.content.Context;

import androidx.annotation.Keep;

import ly.img.android.pesdk.utils.OrientationSensor;

@Keep
class PESDKInit {

    @Keep
    public static final String VERSION_NAME = "9.1.0";

    @Keep
    private static void init() {
        Context context = SdkCore.getContext();
        OrientationSensor sensor = OrientationSensor.instance;

        if (sensor == null) {
            sensor = new OrientationSensor(context, 2);
        }

        OrientationSensor.instance = sensor;
    }

    public PESDKInit() {
    }
}
