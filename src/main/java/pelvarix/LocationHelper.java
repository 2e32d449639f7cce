package pelvarix;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known location, when the app may read it.
 */
public final class LocationHelper {
    private LocationHelper() {
    }

    /** The last network fix, or null without one or without the location permission. */
    public static Location getLastLocation() {
        LocationManager lm = (LocationManager) ContextHolder.get().getSystemService(Context.LOCATION_SERVICE);
        try {
            return lm == null ? null : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
