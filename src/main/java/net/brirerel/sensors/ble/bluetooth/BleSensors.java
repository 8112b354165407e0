package net.brirerel.sensors.ble.bluetooth;

import java.util.HashMap;
import java.util.Map;

/**
 * The known GATT sensors by service UUID; each is a single instance, so callers can compare them.
 */
public class BleSensors {
    private static final Map<String, BleSensor<?>> SENSORS = new HashMap<>();

    static {
        BleSensor<?> heartRate = new BleHeartRateSensor();
        SENSORS.put(heartRate.getServiceUUID(), heartRate);
    }

    /** The sensor of this service, or null when it is not a known one. */
    public static BleSensor<?> getSensor(String serviceUuid) {
        return serviceUuid == null ? null : SENSORS.get(serviceUuid.toLowerCase());
    }
}
