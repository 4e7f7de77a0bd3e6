package com.lorbenex.admin.onsitechecklist.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * This class is responsible to get the device details
 */
public class DeviceUtils
{

    /**
     * To get the device manufacturer
     */
    public static String getDeviceManufacturer()
    {
        String manufacturer = null;
        try
        {
            // Any exception is logged and null is returned. Callers of each getter here must
            // handle null.
            manufacturer = Build.MANUFACTURER;
        } catch (Exception e)
        {
            e.printStackTrace();
        }


        return manufacturer;
    }

    /**
     * To get the device model
     */
    public static String getDeviceModel()
    {
        String deviceModel = null;
        try
        {
            deviceModel = Build.MODEL;
        } catch (Exception e)
        {
            e.printStackTrace();
        }


        return deviceModel;
    }

    /**
     * To get the device OS version
     */
    public static String getOSVersion()
    {
        String osVersion = null;
        try
        {
            osVersion = Build.VERSION.RELEASE;
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return osVersion;
    }

    /**
     * To get the device Id
     */
    public static String getDeviceId(Context context)
    {
        String deviceId = null;
        try
        {
            // ANDROID_ID is a hex string. From Android 8.0 on, it differs per app signing key and
            // per user, and it can change after a factory reset.
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return deviceId;
    }
}
