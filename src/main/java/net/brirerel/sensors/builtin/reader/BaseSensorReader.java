package net.brirerel.sensors.builtin.reader;

import net.brirerel.sensors.SensorCallback;

/**
 * Takes PPG samples one by one through pushData and reports through callback. start and stop
 * frame a measurement; clearData resets the beat state.
 */
public abstract class BaseSensorReader {
    protected SensorCallback callback;

    public BaseSensorReader(SensorCallback callback) {
        this.callback = callback;
    }

    public abstract void clearData();

    public abstract void pushData(float data);

    public abstract void start();

    public abstract void stop();
}
