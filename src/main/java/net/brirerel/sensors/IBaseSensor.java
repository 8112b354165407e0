/*
 * A minimal lifecycle contract: start, stop and a query for whether the sensor is running.
 */
package net.brirerel.sensors;

public interface IBaseSensor {
    boolean isRunning();
    boolean start();
    boolean stop();
}
