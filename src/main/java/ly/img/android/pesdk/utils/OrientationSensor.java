/*
 * Turns raw degree readings from Android's orientation listener into one of four device
 * orientations held in static state, and notifies registered callbacks only when that orientation
 * changes. Readings arrive in onOrientationChanged, are rounded to a quarter turn, matched to a
 * DeviceOrientation through toDegrees, and forwarded through the shared OrientationListenerList.
 * Callers reach the sensor through getInstance, which throws while the static instance is null.
 */
package ly.img.android.pesdk.utils;

import android.content.Context;
import android.view.OrientationEventListener;

public class OrientationSensor extends OrientationEventListener {
    public static OrientationSensor instance;
    public static DeviceOrientation orientation = DeviceOrientation.PORTRAIT;
    /**
     * Raw angle of the most recent known reading; -1 until a reading arrives.
     */
    public static int lastDegrees = -1;
    public static OrientationListenerList listeners;

    public enum DeviceOrientation {
        REVERSED_LANDSCAPE,
        LANDSCAPE,
        PORTRAIT,
        REVERSED_PORTRAIT;

        /**
         * Maps by ordinal: REVERSED_LANDSCAPE 270, LANDSCAPE 90, REVERSED_PORTRAIT 180, and
         * PORTRAIT falls through to 0.
         */
        public final int toDegrees() {
            int i = ordinal();
            if (i == 0) {
                return 270;
            }
            if (i == 1) {
                return 90;
            }
            if (i != 3) {
                return 0;
            }
            return 180;
        }
    }

    public static class OrientationListenerList extends ObservableCallbacks<OrientationCallback> implements OrientationCallback {
        @Override
        public void onDeviceOrientation(DeviceOrientation deviceOrientation) {
            // Iterates the callback list itself, so each registered callback gets the new
            // orientation.
            Iterable<OrientationCallback> iterable = this;
            for (OrientationCallback onDeviceOrientation : iterable) {
                onDeviceOrientation.onDeviceOrientation(deviceOrientation);
            }
        }
    }

    public interface OrientationCallback {
        void onDeviceOrientation(DeviceOrientation deviceOrientation);
    }

    public static OrientationSensor getInstance() {
        OrientationSensor sensor = instance;
        if (sensor == null) {
            throw new RuntimeException("Init Sensor before call getInstance");
        }
        return sensor;
    }

    public OrientationSensor(Context context, int i) {
        super(context, i);
        // Each new sensor replaces the static listener list, so callbacks added through an earlier
        // sensor no longer receive changes.
        listeners = new OrientationListenerList();
    }

    @Override
    public void onOrientationChanged(int i) {
        // Lying flat gives no orientation; the last one stays.
        if (i == ORIENTATION_UNKNOWN) {
            return;
        }
        lastDegrees = i;
        // The nearest quarter turn: 0 up to 44 and from 315 on is portrait, 45 to 134 landscape.
        int degrees = ((i + 45) / 90 % 4) * 90;
        DeviceOrientation newOrientation = orientation;
        // Every value the formula yields, 0, 90, 180 or 270, matches exactly one constant, e.g. a
        // reading of 100 gives 90 and LANDSCAPE.
        for (DeviceOrientation deviceOrientation : DeviceOrientation.values()) {
            if (deviceOrientation.toDegrees() == degrees) {
                newOrientation = deviceOrientation;
            }
        }
        if (newOrientation != orientation) {
            orientation = newOrientation;
            listeners.onDeviceOrientation(newOrientation);
        }
    }

    public void addListener(OrientationCallback orientationCallback) {
        listeners.add(orientationCallback);
        // A new callback hears the current orientation at once instead of waiting for the next
        // change.
        orientationCallback.onDeviceOrientation(orientation);
    }

    public void removeListener(OrientationCallback orientationCallback) {
        ObservableCallbacks list = listeners;
        // Removal happens under the list's own lock.
        list.lock.lock();
        list.callbacks.remove(orientationCallback);
        list.lock.unlock();
    }
}
