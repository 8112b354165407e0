package net.brirerel.sensors;

/**
 * What a sensor or reader reports to its owner: an RR interval in ms, a tick per detected beat, a
 * message to show (string resource id), an error text, and the request to hide the message.
 */
public interface SensorCallback {
    void onSensorUpdate(short rr);

    void onSensorTick();

    void onSensorMessage(int stringId);

    void onSensorError(String message);

    void onSensorHideMessage();
}
