package net.brirerel.sensors.camera.lights;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;

import net.brirerel.utils.Log;

/**
 * A way to switch on the light beside the camera, so a finger on the lens lets the pulse show in
 * the frames. Subclasses answer isAvailable() with 1 when they can drive the light on this device
 * and 2 otherwise; the defaults below suit lights that do not touch the camera.
 */
public abstract class Light {

    /**
     * The first light available on this device, or null. The camera flash comes first; the lights
     * reached through a hidden service are tried only on their makers' devices.
     */
    public static Light getInstance(Context context, Camera camera) {
        final String manufacturer = getManufacturer();
        Light[] lights = {
                new LightCamera(false, camera),
                new LightHTC(),
                new LightLG(),
                new LightMotorolaOld(),
                new LightIS01(),
                new LightSE(true),
                manufacturer.equalsIgnoreCase("motorola") ? new LightMotorola(context) : null,
                manufacturer.toLowerCase().contains("sony") ? new LightSE(false) : null
        };
        for (Light light : lights) {
            if (light != null && light.isAvailable() == 1) {
                return light;
            }
        }
        return null;
    }

    public static int getOSVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
    }

    public abstract int isAvailable();

    public abstract boolean isOn();

    public abstract void release();

    /** Called first by the subclasses' start(). */
    public void start() {
        Log.d("Light start " + getClass().getSimpleName());
    }

    /** Called by the subclasses' stop() when the light is on. */
    public void stop() {
        Log.d("Light stop " + getClass().getSimpleName());
    }

    /** True when the camera must be released while the light starts, then opened again. */
    public boolean mustStartBeforeCameraInit() {
        return false;
    }

    /** True when the light starts the camera preview itself. */
    public boolean hasCameraStart() {
        return false;
    }

    /** True when the light releases the camera itself. */
    public boolean hasCameraRelease() {
        return false;
    }

    public boolean useFocusInfinity() {
        return true;
    }

    public boolean usesSurfaceView() {
        return false;
    }

    /** Hands the light the preview surface; lights that do not use one ignore it. */
    public void setSurfaceView(LightSurfaceView view) {
    }
}
