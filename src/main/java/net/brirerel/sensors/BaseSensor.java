/*
 * Holds the context and callback that concrete sensors use to report readings and errors, and
 * gives them a private preferences file.
 */
package net.brirerel.sensors;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public abstract class BaseSensor implements IBaseSensor {

    public SensorCallback callback;
    public Context context;

    public BaseSensor(Context context, SensorCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    protected final SharedPreferences getSensorPrefs() {
        // The file name includes the API level, so values saved under one Android version are not
        // read after an upgrade.
        return context.getSharedPreferences("SENSOR_PREFS_" + Build.VERSION.SDK_INT, Context.MODE_PRIVATE);
    }
}
