/*
 * Returns the last cached fix from the best enabled provider that matches fine accuracy at low
 * power, without asking for a new fix.
 */
package cn.callezo.uxiang.utils;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

public class LocationUtils {
    public static Location getLocation(Context context) {
        Location location = null;
        Criteria criteria = new Criteria();
        LocationManager _lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        // With enabledOnly set to true, the lookup gives null when no matching provider is
        // enabled, and the method then returns null; it also returns null when the provider has no
        // cached fix.
        String _provider = _lm.getBestProvider(criteria, true);

        if (_provider != null) {
            location = _lm.getLastKnownLocation(_provider);
        }
        return location;
    }
}
