package net.brirerel.sensors.builtin.reader;

/**
 * Listener a reader may be given besides its SensorCallback. PpgReader only keeps it; nothing is
 * reported through it.
 */
public interface ReaderCallback {
}
