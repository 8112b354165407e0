/*
 * Base for readers that take camera frames through pushData, reset through clearData and report to
 * the callback given at construction.
 */
package net.brirerel.sensors.camera.reader;

import net.brirerel.sensors.SensorCallback;

public abstract class BaseSensorReader
{
    protected SensorCallback callback;
    
    public BaseSensorReader(SensorCallback callback)
    {
		this.callback = callback;
    }
    
    public abstract void clearData();
    
    public abstract void pushData(byte[] data, int width, int height);   
}
