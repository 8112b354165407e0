/*
 * Signals a tick whenever one sampled luma byte changes between frames. pushData reads the byte at
 * the right-hand sample point through getYByte and compares it with the stored previous value. It
 * ticks only when that previous value is non-zero, stores the new byte, and logs every sample.
 */
package net.brirerel.sensors.camera.reader;

import android.util.Log;

import net.brirerel.sensors.SensorCallback;

public class HeartReader3 extends BaseSensorReader
{
	private float lastSample = 0;

    private static final int POSITION_LEFT   = 1;
    private static final int POSITION_RIGHT  = 2;
    private static final int POSITION_BLEFT  = 3;
    private static final int POSITION_BRIGHT = 4;
    private static final int POSITION_CENTER = 5;
	
	public HeartReader3(SensorCallback callback)
    {
		super(callback);
    }
    
	/**
	 * Points sit a quarter of the width in from the left or right edge, and a third of the height
	 * from the top or bottom. At 640x480 the right point is row 160, column 480. An unknown
	 * position gives 0.
	 */
	private byte getYByte(byte[] data, int width, int height, int position)
    {
        byte c = 0;
        
        int xLen = width  / 4;
        int yLen = height / 3;
        
        switch (position) {
            case POSITION_LEFT  : {
                c = data[xLen + yLen * width];
            }; break;
            case POSITION_RIGHT : {
                c = data[width - xLen + yLen * width];
            }; break;    
            case POSITION_BLEFT : {
                c = data[xLen + (height - yLen) * width];
            }; break;    
            case POSITION_BRIGHT: {
                c = data[width - xLen + (height - yLen) * width];
            }; break;    
            case POSITION_CENTER: {
                c = data[(height / 2 - 1) * width + (width / 2)];
            }; break;    
        }
        
        return c;
    }
    
	@Override
	public void clearData() {
        // lastSample is kept across calls.
        ;
	}

	@Override
	public void pushData(byte[]data, int width, int height)
	{
	  float sample = getYByte(data, width, height, POSITION_RIGHT);
	  
	  // A stored 0 counts as having no previous sample, so a frame whose byte is 0 ticks, and the
	  // change after it does not.
	  if (lastSample == 0 || lastSample != sample) {
	      if (lastSample != 0) {
	          callback.onSensorTick();
	      }
	      lastSample = sample;
	  }
	  
	  Log.e("EEEEEEEEEEEEEEEEEE",String.valueOf(sample));
	}
	
}
