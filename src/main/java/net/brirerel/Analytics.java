package net.brirerel;

import android.content.Context;

import net.brirerel.utils.Log;

/**
 * Screen-view records. There is no analytics service behind the app, so a view is only logged.
 */
public class Analytics {

    public static void sendViewScreen(Context context, String screenName) {
        Log.i("view screen: " + screenName + " (" + context.getPackageName() + ")");
    }
}
