package net.brirerel.sensors.camera.lights;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

/**
 * Turns on HTC camera flashlight by reading/writing {@link #controller}.
 */
public class LightHTC extends Light {
    /**
     * File name to read/write from/to, to return/set its current value.
     * This is used for controlling the flash light.
     */
    private File controller;

    /** Value written to turn flash light on. */
    private static final String TORCH_ON = "126";

    /** Value written to turn flash light off. */
    private static final String TORCH_OFF = "0";

    /** Returns current {@link #controller} value. */
    private String readValue() {
        // Returns the first line trimmed. Returns null if the file cannot be opened or is empty,
        // and the reader is closed in every case.
        BufferedReader reader = null;
        String result = null;

        try {
            reader = new BufferedReader(new FileReader(controller));
            try {
                result = reader.readLine().trim();
            } catch (Exception e) {}
        } catch (Exception e) {
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {}
        }
        return result;
    }

    /** Sets passed value to {@link #controller}. */
    private void writeValue(String value) {
        // Open and write errors are ignored. The writer is closed whenever it was opened.
        FileWriter w = null;

        try {
            w = new FileWriter(controller);
            try {
                w.write(value);
            } catch (Exception e) {}
        } catch (Exception e) {
        } finally {
            try {
                if (w != null) {
                    w.close();
                }
            } catch (Exception e) {}
        }
    }

    @Override
    public int isAvailable() {
        // The path is checked only once. After it is found, later calls return 1 without checking
        // the file again.
        if (controller == null) {
            File f = new File("/sys/devices/platform/flashlight.0/leds/flashlight/brightness");
            if (f.exists() && f.canRead() && f.canWrite()) {
                controller = f;
            } else {
                return 2;
            }
        }
        return 1;
    }

    @Override
    public boolean isOn() {
        if (controller == null) {
            return false;
        }
        String value = readValue();
        // Any non-empty value other than "0" counts as on.
        return (value != null
                && value.length() > 0
                && !TORCH_OFF.equals(value));
    }

    @Override
    public void release() {
        stop();
    }

    @Override
    public void start() {
        super.start();
        // The current value is read first, so a light that is already lit is not written again.
        if (isAvailable() == 1 && !isOn()) {
            writeValue(TORCH_ON);
        }
    }

    @Override
    public void stop() {
        if (controller != null && isOn()) {
            super.stop();
            writeValue(TORCH_OFF);
        }
    }
}
