package com.braveto.connector;

import android.content.Context;
import android.content.Intent;

public class BroadcastHelper
{
    public static void sendBroadcast(Context context, Intent intent)
    {
        sendBroadcast(context, intent, false);
    }

    private static void sendBroadcast(Context context, Intent intent, boolean systemBroadcast)
    {
        // Setting the package limits delivery to this app's receivers; system broadcasts skip it
        // so any receiver may get them.
        if(!systemBroadcast)
        {
            intent.setPackage(context.getPackageName());
        }
        context.sendBroadcast(intent);
    }

    public static void sendSysBroadcast(Context context, Intent intent)
    {
        sendBroadcast(context, intent, true);
    }

}
