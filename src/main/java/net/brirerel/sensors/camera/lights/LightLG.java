package net.brirerel.sensors.camera.lights;

import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Turns on LG camera flashlight by writing to {@link #controller}.
 */
public class LightLG extends Light {
    /**
     * Mode used with the first controller path, where the full
     * {@link #ON} value is written.
     */
    private static final int MODE_NEW = 1;

    /** Indicates flashlight state. */
    private boolean isOn;

    /** Value written to turn flash light on. */
    private static final byte[] ON = new byte[]{ '1', '0', '0' };

    /** Value written to turn flash light off. */
    private static final byte[] OFF = new byte[]{ '0' };

    /** Flash light controller file. */
    private File controller;

    /** Possible flash light controller files. */
    private static final String[] devices = {
            "/sys/bus/i2c/devices/3-0028/flash",
            "/sys/devices/platform/i2c-gpio.3/i2c-adapter/i2c-3/3-0028/flash"
    };

    /**
     * MODE_NEW when the first path is used, 0 otherwise.
     */
    private int mode = 0;

    /**
     * Does nothing without a controller. Write errors are ignored.
     */
    private void writeValue(byte[] value) {
        if (controller != null) {
            try (FileOutputStream f = new FileOutputStream(controller)) {
                f.write(value);
            } catch (Exception e) {}
        }
    }

    @Override
    public int isAvailable() {
        if (controller == null) {
            // The first path that exists and is readable and writable wins. On OS versions below 5
            // only the second path is tried.
            for (int a = 0, s = devices.length; a < s; a++) {
                if (a == 0 && Light.getOSVersion() < Build.VERSION_CODES.ECLAIR) {  // First path is skipped on OS versions below 5.
                    continue;
                }
                File c = new File(devices[a]);
                if (c.exists() && c.canRead() && c.canWrite()) {
                    controller = c;
                    if (a == 0) {
                        mode = MODE_NEW;
                    }
                    break;
                }
            }
            if (controller == null) {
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
    }

    @Override
    public void start() {
        super.start();
        if (isAvailable() == 1 && !isOn()) {
            isOn = true;
            // The first path gets all of ON, while the second gets only its first byte.
            if (mode == MODE_NEW) {
                writeValue(ON);
            } else {
                writeValue(new byte[] { ON[0] });
            }
        }
    }

    @Override
    public void stop() {
        super.stop();
        if (isOn) {
            writeValue(OFF);
        }
        isOn = false;
        // Clearing controller makes the next isAvailable() search the paths again.
        controller = null;
    }
}
