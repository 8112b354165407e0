/*
 * Switches the flash light on a fixed list of models through the system hardware service, reached
 * by reflection on hidden platform classes. isAvailable resolves the service and its
 * setFlashLightEx method once and caches both. start and stop call that method with 1 or 0 as the
 * first argument and a Binder token created here, and track the state locally in isOn. release
 * stops the light and drops the cache, so the next isAvailable repeats the lookup.
 */
package net.brirerel.sensors.camera.lights;

import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import java.lang.reflect.Method;

/**
 * Turns on IS01 camera flashlight through the hardware service.
 */
public class LightIS01 extends Light {
    /** Indicates flashlight state. */
    private boolean isOn;
    /** Hardware service interface. */
    private Object service;
    /** Sets the flash light state on the hardware service. */
    private Method setFlashlightEnabled;
    /**
     * One token is created per lookup and passed with both the on and the off call.
     */
    private Binder token;

    @Override
    public int isAvailable() {
        // The lookup runs only while service is null; after that every call returns 1 at once.
        if (service == null) {
            String m = Build.MODEL;
            // Any other model returns 2 without touching reflection.
            if (!m.equals("IS01") && !m.equals("IS03") && !m.equals("JN-DK01") && !m.equals("SH-10B") && !m.equals("SH-03C") && !m.equals("SBM003SH") && !m.equals("SBM005SH")) {
                return 2;
            }
            try {
                Class<?> serviceManager = Class.forName("android.os.ServiceManager");
                Method getService = serviceManager.getMethod("getService", new Class<?>[]{String.class});
                Object hardwareService = getService.invoke(null, "hardware");
                Class<?> stubClass = Class.forName("android.os.IHardwareService$Stub");
                Method asInterface = stubClass.getMethod("asInterface", new Class<?>[]{IBinder.class});
                Object s = asInterface.invoke(null, hardwareService);
                setFlashlightEnabled = s.getClass().getMethod("setFlashLightEx", int.class, int.class, int.class, IBinder.class);
                token = new Binder();
                // service is assigned last, so a failure at any step leaves it null and the next
                // call retries.
                service = s;
            } catch (Exception e) {
                return 2;
            }
        }
        return 1;
    }

    @Override
    public boolean isOn() {
        return isOn;
    }

    @Override
    public void release() {
        stop();
        service = null;
        setFlashlightEnabled = null;
    }

    @Override
    public void start() {
        super.start();
        if (isAvailable() == 1) {
            // Repeated start calls send the on call only once.
            if (!isOn) {
                isOn = true;
                try {
                    setFlashlightEnabled.invoke(service, new Object[]{1, 0, 0, token});
                } catch (Exception e) {}
            }
        }
    }

    @Override
    public void stop() {
        // Acts only when tracked as on, so super.stop runs only on an on-to-off change.
        if (isOn) {
            isOn = false;
            super.stop();
            try {
                setFlashlightEnabled.invoke(service, new Object[]{0, 0, 0, token});
            } catch (Exception e) {}
        }
    }
}
