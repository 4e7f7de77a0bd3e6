/*
 * Reports whether an active network exists that is connected or still connecting, read from the
 * platform connectivity service; a missing service or no active network yields false, and
 * CONNECTING counts as available.
 */
package com.lorbenex.admin.onsitechecklist.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkCheck
{
    public static boolean isInternetAvailable(Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null)
        {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            return networkInfo != null && (networkInfo.getState() == NetworkInfo.State.CONNECTED || networkInfo.getState() == NetworkInfo.State.CONNECTING);
        }
        return false;
    }
}
