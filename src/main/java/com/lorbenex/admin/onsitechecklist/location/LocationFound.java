/*
 * Callback that receives a Location once one has been found.
 */
package com.lorbenex.admin.onsitechecklist.location;

import android.location.Location;

public interface LocationFound {
    void currentLocationFound(Location location);
}
