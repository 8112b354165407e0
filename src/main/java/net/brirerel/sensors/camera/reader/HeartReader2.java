/*
 * Estimates heart rate from fingertip frames in the same way as HeartReader, with three
 * differences: luma bytes are read signed, the finger test uses fixed chroma edges with a mean
 * above 10, and intervals come from getRR. It also tracks a dip at each luma sample, using
 * lastData and prevLastData. The deepest of those dips goes only into the debug log, next to the
 * threshold and the frame's dip depth.
 */
package net.brirerel.sensors.camera.reader;

import android.util.Log;

import com.braveto.brirerel.R;

import net.brirerel.sensors.SensorCallback;

public class HeartReader2 extends BaseSensorReader
{
	private int avrBpm   = 0;
	private int bpm      = 0;
    private float deviation = 0.0f;

    private float difference = DIFFERENCE;

	public  final static int MIN_BEATS              = 4;
    public  final static int RECOMMENDED_BEATS      = 20;

    public final static int EDGE_U = -16;
    public final static int EDGE_V =  52;
    
    public final static float DIFFERENCE = 0.10f;
    
    private boolean fingerOnCamera = true;

    private int frameWithFinger = 0;
    private int totalFramesReceived = 0;

	private float lastChroma     = 0;
	private float prevLastChroma = 0;

	private int peaksIndex = 0;

	private double[] peaksTime   = new double[RECOMMENDED_BEATS + 1];
	private float[]  peaksChroma = new float[RECOMMENDED_BEATS + 1];
	private float[]  peaksDiff   = new float[MIN_BEATS + 1];
    private int      peaksDiffIndex = 0;

    /**
     * Holds one entry per luma sample, so a frame may have at most 1575 samples.
     * (width+height)*5-25 stays within that up to width+height 320; 176x144 gives exactly 1575.
     */
    private int[] lastData     = new int[1575];
    private int[] prevLastData = new int[1575];

    /**
     * Holds the clock readings from getRR calls. clearData leaves them, so the first interval
     * after a reset spans the gap.
     */
    private long msNow  = 0;   
    private long msPrev = 0;   
    
    public HeartReader2(SensorCallback callback)
    {
		super(callback);
    }

    public int getTotalFrames()
    {
        return totalFramesReceived;
    }
    
    public int getTotalPeaks()
    {
        return peaksIndex;
    }
    
    public int getBpm() { return avrBpm; }

    /**
     * Deviation 0.2 gives (0.65 - 0.2) * 2 = 0.9. Deviation under 0.15 clamps to 1, and 0 or 0.65
     * and above gives 0.
     */
    public float getAccuracy() {
        float result = 0.0f;

        if (deviation != 0.0f && deviation < 0.65f) {
	        result = (0.65f - deviation) * 2.0f;
        }

        return result > 1.0f ? 1.0f : result;
    }
    
	/**
	 * Gives true on every path. With at least five peaks, it turns the window span into a rate and
	 * averages the relative change between successive intervals into deviation.
	 */
	private boolean updateBpmAndDeviation() {
        boolean result = true;
        
        if (peaksIndex > MIN_BEATS) {

            int beats = (peaksIndex > RECOMMENDED_BEATS) ? RECOMMENDED_BEATS : peaksIndex;
		    bpm = (int) (60.0f / (peaksTime[peaksIndex - 1] - peaksTime[peaksIndex - beats]) * (beats - 1) + 0.5f);

		    double deltaTime   = 0.0f;
		    double deltaTime0  = 0.0f;		    
		    double deltaDeltaTime0 = 0.0;
		    float  resultDev = 0.0f;
		    
		    // Intervals of 1, 1, 1.2, 1 (newest first) give changes 0, 0.2 and about 0.167. Their
		    // sum divided by 4 is about 0.092.
		    for (int i = peaksIndex - 1; i >= (peaksIndex - beats); i--) {
		    	deltaTime0 = deltaTime;
		    	deltaTime  = peaksTime[i];
		    	if (i != (peaksIndex - 1)) {
		    		double deltaDeltaTime = (deltaTime - deltaTime0);
		    		
		    		if (i != (peaksIndex - 2)) {
		    			resultDev += (float)Math.abs((deltaDeltaTime0 - deltaDeltaTime) / deltaDeltaTime0);
		    		}
		    		
		    		deltaDeltaTime0 = deltaDeltaTime;
		    	}	    	
       		}
		    
		    deviation = resultDev / (beats - 1);
		    
		    if (bpm != 0) {
            
                int differenceBpm = bpm - avrBpm;
                
                // Deviation under 0.2, a change under 2 or a first estimate takes bpm as it is.
                // Otherwise the average moves 2 or 1 toward bpm at deviation below 0.4 or 0.65.
                // For example, avrBpm 60, bpm 66 and deviation 0.5 give 61.
                if (deviation < 0.2 || (Math.abs(differenceBpm) < 2) || avrBpm == 0) {
                    avrBpm = bpm;
                } else if (deviation < 0.4) {
                    if (differenceBpm  > 0) {
                        avrBpm += 2;
                    } else {
                        avrBpm -= 2;
                    }                   
                } else if (deviation < 0.65) {
                    if (differenceBpm  > 0) {
                        avrBpm += 1;
                    } else {
                        avrBpm -= 1;
                    }                   
                }
            }

	    }
        
        return result;
	}

	/**
	 * The peaksDiff values and fingerOnCamera survive; only the counters and estimates reset.
	 */
	@Override
	public void clearData() {
		difference = DIFFERENCE;
        totalFramesReceived = 0;
		prevLastChroma = lastChroma = 0;
	    bpm = avrBpm = 0;
	    deviation = 0;
        frameWithFinger = 0;
		peaksIndex = 0;
		peaksDiffIndex = 0;
	}

	/**
	 * Returns the milliseconds since the previous call, or 0 on the first call. msPrev comes from
	 * a second clock read, so it can be slightly later than msNow.
	 */
	private short getRR()
    {
		short RR = 0;

		msNow = System.currentTimeMillis(); 
		
		if (msPrev > 0) { 
			RR = (short)(msNow - msPrev);			
		}

		msPrev = System.currentTimeMillis();
		
		return RR;
    }
	
	@Override
	public void pushData(byte[] data, int width, int height)
	{
	    totalFramesReceived++;
	    
		
		// Chroma;
		float currentDiff = 999.0f;
		float maxDataDiff = 0.0f;
        
		float sum = 0.0f;
		
		int yLen = height / 4;

		int maxI = height - 1;
		int maxJ = width - 1;
        int xLen = width / 4;
        int xLenMax = xLen * 3;
        int xLenDelta = xLen - 1;
		float sampleCount = (width + height) * 5 - 25;

		// Counts samples in walk order, so each sample point keeps its own slot in lastData and
		// prevLastData from frame to frame.
		int dataPosition = 0;
		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width;) {
			    int pixelIndex = i * width + j;
			    
				// Bytes are signed here, so luma above 127 counts as negative in both the sum and
				// the history.
				float val = data[pixelIndex];
				sum += val;				

				
                // A sample that sits more than 0.1 below both its previous and current values
                // yields its smaller side. The frame keeps the largest such value.
                if ((prevLastData[dataPosition] - 0.1) > lastData[dataPosition] && lastData[dataPosition] < (val - 0.1)) {
                    float pixelDiff = Math.min(prevLastData[dataPosition] - lastData[dataPosition], val - lastData[dataPosition]);	                    
                    if (pixelDiff > maxDataDiff) {
                        maxDataDiff = pixelDiff;
                    }
                }   
				
                prevLastData[dataPosition] = lastData[dataPosition];
                lastData[dataPosition] = data[pixelIndex];
                dataPosition++;

                j = (i % yLen == 0 || i == maxI || j == maxJ) ? j + 1 : ((j == xLenMax) ? (j + xLenDelta) : (j + xLen));
			} 
		}

		float chroma = sum / sampleCount;
		
		int uI = height / 2;
		int uJ = width  / 2;
		
		int uI2 = uI / 2;
		
		int sumU = 0;
		int sumV = 0;
		
		int base = width * height;
		int w = width;
		
		// Three rows (0, uI2, uI-2) and three offsets (0, uJ, width-2) of the interleaved chroma
		// bytes after the luma plane give nine signed pairs. At 640x480 these are rows 0, 120, 238
		// and offsets 0, 320, 638.
		for (int u = 0; u < uI;) {
			for (int v = 0; v < w;) {
				sumU += data[u * w + base + v];
				sumV += data[u * w + base + v + 1]; 
				v = (v == 0) ? v + uJ : ((v == uJ) ? (v + uJ - 2) : v + 2);
			}
			u = (u == 0) ? u + uI2 : ((u == uI2) ? (u + uI2 - 2) : u + 2);
		}		

		sumU /= 9;
		sumV /= 9;		
			
		// A frame failing this test after a present finger clears the data and prompts once;
		// fingerOnCamera starts true, so a first frame without a finger prompts too.
		if (chroma > 10.0f && sumU < EDGE_U && sumV > EDGE_V) {

			if (!fingerOnCamera) {
				fingerOnCamera = true;
                callback.onSensorHideMessage();
			}

			frameWithFinger++;	

		} else {

			if (fingerOnCamera) {
				fingerOnCamera = false;
				clearData();			
				callback.onSensorMessage(R.string.put_finger);
			}			
		}		
		
		if (fingerOnCamera) {
		
			// Dip detection waits for 20 finger frames. Frames whose mean moves by less than 0.1
			// leave lastChroma and prevLastChroma unshifted.
			if (frameWithFinger >= MIN_BEATS * 5 && Math.abs(chroma - lastChroma) >= 0.1) {
				
				if ((prevLastChroma - 0.1) > lastChroma && lastChroma < (chroma - 0.1)) {
				    
				    currentDiff = Math.min(prevLastChroma - lastChroma, chroma - lastChroma);
				    
	                currentDiff = (currentDiff > 1.2f) ? difference : currentDiff;
	                
	                // Depths fill slots 0-3, then each new depth slides the window and is written
	                // to slot 4.
	                if (peaksDiffIndex < MIN_BEATS) {
	                    peaksDiff[peaksDiffIndex++] = currentDiff;
	                } else {
	                    for (int p1 = 0; p1 < MIN_BEATS; p1++) {
	                        peaksDiff[p1] = peaksDiff[p1 + 1];    
	                    }
	                    peaksDiff[peaksDiffIndex] = currentDiff;
	                }    
	            }
	            
	            // Runs on every gated frame once four depths exist. The threshold becomes half the
	            // mean of itself and five depths, so depths of 0.4 with 0.1 give 0.5 * 2.1 / 6 =
	            // 0.175. It falls back to 0.1 when no depth exceeds 0.2.
	            if (peaksDiffIndex == MIN_BEATS) {                    
                    float sumDiff = difference;
                    
                    boolean allZeros = true;
                    for (int p1 = 0; p1 < MIN_BEATS + 1; p1++) {
                        if (peaksDiff[p1] > 0.2) {
                            allZeros = false;
                        }
                        sumDiff += peaksDiff[p1];    
                    }

                    if (!allZeros) {
                        difference = 0.5f * (sumDiff / 6.0f);
                    } else {
                        difference = DIFFERENCE;
                    }

	            }

	            if (difference > 1.0f) {
	                difference = 1.0f;
	            } else if (difference < DIFFERENCE) {
	                difference = DIFFERENCE;
	            }
	            
                // currentDiff shows 999 on frames without a 0.1 dip.
                Log.e("DDDebug", ""+difference+" | "+currentDiff+" | "+maxDataDiff);	            
	            
	            if ((prevLastChroma - difference) > lastChroma && lastChroma < (chroma - difference)) {

					double currentTime = System.currentTimeMillis() / 1000.0;
					double deltaTime = 0.0d;					
				
					if (peaksIndex > 0) {
						deltaTime = currentTime - peaksTime[peaksIndex - 1];

						// A gap over 2 s after more than two peaks clears the series. This peak
						// still passes the 0.4 s test and starts the new series.
						if (peaksIndex > 2 && deltaTime > 2.0d) {
							this.clearData();
						}
					}
					
					// A gap under 0.4 s, faster than 150 per minute, drops the peak.
					if (deltaTime == 0.0 || deltaTime >= 0.4d) {
						peaksTime[peaksIndex] = currentTime;
	                    peaksChroma[peaksIndex] = lastChroma;
	                    peaksIndex++;
	                    
	                    // getRR is called only here, so it measures the time between stored peaks.
	                    callback.onSensorUpdate(getRR());	                    
							
						// Reaching 20 peaks drops the oldest, leaving 19, so beats in
						// updateBpmAndDeviation equals peaksIndex.
						if (peaksIndex >= RECOMMENDED_BEATS) {
							for (int i = 0; i < peaksIndex - 1; i++) {
								peaksTime[i] = peaksTime[i + 1];
								peaksChroma[i] = peaksChroma[i + 1];
							}
							peaksIndex--;
						}
						
						if (updateBpmAndDeviation()) {
				            callback.onSensorTick();
				    	}
				    }
				}
		        
			    prevLastChroma = lastChroma;
			    lastChroma = chroma;
			}
		}		
	}
	
}
