/*
 * Controls the flash light through the object held in the vibrator system service's private
 * mService field, calling its setFlashlightEnabled and getFlashlightEnabled methods by reflection.
 * isAvailable caches that object and both methods and, when the light is off, checks once that
 * switching on is reported back by the getter. isOn asks the service every time, and start and
 * stop call the setter. release stops the light and clears the cache, so the next isAvailable
 * repeats the lookup and the check.
 */
package net.brirerel.sensors.camera.lights;

import android.content.Context;
import android.os.Vibrator;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Turns on Motorola camera flashlight through the service
 * behind the vibrator.
 */
public class LightMotorola extends Light {
    /** Reads the flash light state. */
    private Method getFlashlightEnabled;
    /** Service behind the vibrator, which also controls the flash light. */
    private Object service;
    /** Turns the flash light on or off. */
    private Method setFlashlightEnabled;
    /**
     * Used only to fetch the vibrator service.
     */
    private Context ctx;

    public LightMotorola(Context context) {
        ctx = context;
    }

    @Override
    public int isAvailable() {
        // A cached service means the lookup and check already passed.
        if (service != null) {
            return 1;
        }
        try {
            Vibrator vibrator = (Vibrator)ctx.getSystemService(Context.VIBRATOR_SERVICE);
            // Uses the runtime class of the vibrator; getDeclaredField does not search
            // superclasses, so a field declared only in a superclass throws and leads to 2.
            Class<?> vibratorClass = Class.forName(vibrator.getClass().getName());
            Field mService = vibratorClass.getDeclaredField("mService");
            mService.setAccessible(true);
            Object s = mService.get(vibrator);
            setFlashlightEnabled = s.getClass().getMethod("setFlashlightEnabled", new Class<?>[] { boolean.class });
            getFlashlightEnabled = s.getClass().getMethod("getFlashlightEnabled");
            // Assigned before the check, because isOn returns false while service is null.
            service = s;
            // If the light is already on, the check is skipped and 1 is returned.
            if (!isOn()) {
                // Check that the light can really be switched on, then switch it off again.
                setFlashlightEnabled.invoke(service, new Object[] { true });
                if (!isOn()) {
                    service = null;
                    return 2;
                }
                setFlashlightEnabled.invoke(service, new Object[] { false });
            }
            return 1;
        } catch (Exception e) {}
        // Reached on any reflection or service failure; clearing service makes isOn return false.
        service = null;
        return 2;
    }

    @Override
    public boolean isOn() {
        if (service == null) {
            return false;
        }
        try {
            // The Boolean result is unboxed; a failed call, including a null result, gives false.
            return (Boolean)getFlashlightEnabled.invoke(service);
        } catch (Exception e) {}
        return false;
    }

    @Override
    public void release() {
        stop();
        service = null;
        setFlashlightEnabled = null;
        getFlashlightEnabled = null;
    }

    @Override
    public void start() {
        super.start();
        // On an empty cache this first runs the on/off check, then switches the light on.
        if (isAvailable() == 1) {
            try {
                setFlashlightEnabled.invoke(service, new Object[] { true });
            } catch (Exception e) {}
        }
    }

    @Override
    public void stop() {
        // Without a service stop does nothing, and super.stop is not called.
        if (service != null) {
            super.stop();
            try {
                setFlashlightEnabled.invoke(service, new Object[] { false });
            } catch (Exception e) {}
        }
    }
}
