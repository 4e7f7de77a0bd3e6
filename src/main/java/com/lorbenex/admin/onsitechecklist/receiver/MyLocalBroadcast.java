package com.lorbenex.admin.onsitechecklist.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * This class is responsible for notification broadcast receiver subscribe, un-subscribe and push messages
 */
public class MyLocalBroadcast
{
    /**
     * This action is sent after a default template is stored, so receivers registered for it can
     * reload.
     */
    public static final String TEMPLATE_INSERTED = "template_inserted";

    /**
     * To subscribe broadcast receiver
     */
    public static void registerBroadcast(Context context, BroadcastReceiver messageReceiver, String action)
    {
        // Delivery stays inside this app process. The receiver gets only intents whose action
        // equals the given string.
        LocalBroadcastManager.getInstance(context).registerReceiver(messageReceiver,
                new IntentFilter(action));
    }

    /**
     * to un-subscribe broadcast receiver
     */
    public static void unRegisterBroadcast(Context context, BroadcastReceiver messageReceiver)
    {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(messageReceiver);
    }

    /**
     * to publish notification to above subscribed adapters <br>
     */
    public static void broadcastRefresh(Context context, String action)
    {
        // The action must match the action a receiver registered with.
        Intent refreshIntent = new Intent(action);
        LocalBroadcastManager.getInstance(context).sendBroadcast(refreshIntent);
    }
}
