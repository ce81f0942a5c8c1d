/*
 * Abstract supplier of a Location, with onStart and onStop hooks.
 */
package app.camera;

import android.location.Location;

public abstract class LocationSource {
    public abstract Location getLocation();

    public abstract void onStart();

    public abstract void onStop();
}
