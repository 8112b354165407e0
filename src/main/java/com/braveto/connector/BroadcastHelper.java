package com.braveto.connector;

import android.content.Context;
import android.content.Intent;

public class BroadcastHelper
{
    // A signature permission: only apps signed with the same key hold it, so only they send or receive these broadcasts
    public static final String PERMISSION = "com.braveto.connector.permission.BROADCAST";

    public static void sendBroadcast(Context context, Intent intent)
    {
        sendBroadcast(context, intent, false);
    }

    private static void sendBroadcast(Context context, Intent intent, boolean systemBroadcast)
    {
        // Setting the package limits delivery to this app's receivers; system broadcasts skip it
        // so any receiver that holds PERMISSION may get them.
        if(!systemBroadcast)
        {
            intent.setPackage(context.getPackageName());
        }
        context.sendBroadcast(intent, PERMISSION);
    }

    public static void sendSysBroadcast(Context context, Intent intent)
    {
        sendBroadcast(context, intent, true);
    }

}
