package com.samsung.android.sdk.sensorextension;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.TriggerEvent;
import android.hardware.TriggerEventListener;

/**
 * An adapter wraps either a continuous listener (c) or a trigger listener (b), depending on which
 * constructor ran; the other field stays null.
 */
class SsensorManager$a extends TriggerEventListener implements SensorEventListener, i {
    final SsensorManager a;
    private SsensorEventListener c = null;
    private StriggerEventListener b = null;

    public SsensorManager$a(SsensorManager manager, SsensorEventListener listener) {
        this.a = manager;
        this.c = listener;
    }

    public SsensorManager$a(SsensorManager manager, StriggerEventListener listener) {
        this.a = manager;
        this.b = listener;
    }

    public void onTrigger(TriggerEvent event) {
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void onSensorChanged(SensorEvent event) {
        // Type-1 events go to the trigger listener and are then cancelled, which turns the
        // continuous registration into a one-shot. Other events reach c only when the type is not
        // one-shot.
        if (event.sensor.getType() == this.a.a(1)) {
            Ssensor sensor = this.a.getDefaultSensor(1);
            SsensorEvent callbackEvent = new SsensorEvent(event);
            this.b.onTrigger(callbackEvent);
            this.a.cancelTriggerSensor(this.b, sensor);
        } else if (Ssensor.a(event.sensor.getType()) != 1) {
            this.c.OnSensorChanged(new SsensorEvent(event));
        }
    }

    @Override
    public void a(h event) {
        Ssensor sensor = this.a.getDefaultSensor(1);
        SsensorEvent callbackEvent = new SsensorEvent(sensor, event);
        this.b.onTrigger(callbackEvent);
        this.a.cancelTriggerSensor(this.b, sensor);
    }
}
