package net.brirerel.sensors.builtin;

import android.content.Context;
import android.hardware.SensorManager;

import com.braveto.brirerel.R;
import com.samsung.android.sdk.sensorextension.Ssensor;
import com.samsung.android.sdk.sensorextension.SsensorEvent;
import com.samsung.android.sdk.sensorextension.SsensorEventListener;
import com.samsung.android.sdk.sensorextension.SsensorExtension;
import com.samsung.android.sdk.sensorextension.SsensorManager;

import net.brirerel.sensors.BaseSensor;
import net.brirerel.sensors.SensorCallback;
import net.brirerel.sensors.helo.reader.PpgReader;
import net.brirerel.utils.Log;

/**
 * The phone's own heart-rate sensor, read as raw PPG of its infrared LED through the sensor
 * extension SDK (needs BODY_SENSORS). Its 100 Hz samples go into a PpgReader, which turns them
 * into RR intervals for the callback.
 */
public class BuiltinSensor extends BaseSensor implements SsensorEventListener {
    /** Handed to PpgReader as its limit, the value HeloSensor uses. */
    private static final float PPG_LIMIT = 1200f;

    private final PpgReader reader;
    private SsensorManager sensorManager;
    private Ssensor ppgSensor;
    private boolean running = false;

    public BuiltinSensor(Context context, SensorCallback callback) {
        super(context, callback);
        reader = new PpgReader(callback, null, PPG_LIMIT, null);
    }

    private static SsensorManager createManager(Context context) {
        SsensorExtension extension = new SsensorExtension();
        extension.initialize(context);
        return new SsensorManager(context, extension);
    }

    /**
     * Whether the device has the built-in PPG sensor and the app may read it (a missing
     * BODY_SENSORS permission makes the SDK throw).
     */
    public static boolean checkSensor(Context context) {
        try {
            return createManager(context).getDefaultSensor(Ssensor.TYPE_HRM_LED_IR) != null;
        } catch (Exception e) {
            Log.e("Builtin sensor " + e.toString());
            return false;
        }
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public boolean start() {
        if (running) {
            return true;
        }
        try {
            sensorManager = createManager(context);
            ppgSensor = sensorManager.getDefaultSensor(Ssensor.TYPE_HRM_LED_IR);
        } catch (Exception e) {
            Log.e("Builtin sensor " + e.toString());
            ppgSensor = null;
        }
        if (ppgSensor == null) {
            callback.onSensorError(context.getString(R.string.builtin_sensor_is_not_detected));
            return false;
        }
        reader.start();
        running = sensorManager.registerListener(this, ppgSensor, SensorManager.SENSOR_DELAY_FASTEST);
        if (!running) {
            reader.stop();
            callback.onSensorError(context.getString(R.string.builtin_sensor_is_not_detected));
        }
        return running;
    }

    @Override
    public boolean stop() {
        if (running) {
            running = false;
            sensorManager.unregisterListener(this, ppgSensor);
            reader.stop();
        }
        return true;
    }

    @Override
    public void OnSensorChanged(SsensorEvent event) {
        if (running) {
            reader.pushData(event.values[0]);
        }
    }
}
