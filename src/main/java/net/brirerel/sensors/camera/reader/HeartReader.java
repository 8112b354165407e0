/*
 * Estimates heart rate from camera frames of a fingertip over the lens. pushData averages sampled
 * luma for each frame and uses nine chroma pairs to decide whether a finger is present. It treats
 * a dip in that mean deeper than an adaptive threshold as a beat. Beat times fill a sliding
 * window, from which updateBpmAndDeviation derives a rate and an irregularity score. The callback
 * hears about finger presence, each beat interval and each rate update.
 */
package net.brirerel.sensors.camera.reader;

import com.braveto.brirerel.R;

import net.brirerel.sensors.SensorCallback;

public class HeartReader extends BaseSensorReader
{
	private int avrBpm   = 0;
	private int bpm      = 0;
    private float deviation = 0.0f;

    private float difference = DIFFERENCE;

    public  final static int MIN_FRAMES_WITH_FINGER = 20;
    public  final static int MIN_BEATS              = 4;
    public  final static int RECOMMENDED_BEATS      = 20;

    public final static int EDGE_U = -8;
    public final static int EDGE_V =  40;
    
    public final static float DIFFERENCE = 0.10f;
    public final static float MIN_CHROMA = 1.1f;
    
    private boolean fingerOnCamera = true;

    private int framesWithFinger = 0;
    private int totalFramesReceived = 0;

	private float lastChroma     = 0;
	private float prevLastChroma = 0;

	private int peaksIndex = 0;

	private double[] peaksTime   = new double[RECOMMENDED_BEATS + 1];
	private float[]  peaksChroma = new float[RECOMMENDED_BEATS + 1];
	private float[]  peaksDiff   = new float[MIN_BEATS + 1];
    private int      peaksDiffIndex = 0;

    public HeartReader(SensorCallback callback)
    {
		super(callback);
    }
    
    /**
     * Each argument is the mean of nine signed chroma bytes. Any of the four regions counts as
     * red; EDGE_V - 50 is -10, so the last one accepts any pair with both values above -10.
     */
    private boolean isRed(int u, int v) {
		return  
			((u < (EDGE_U)) && (v > (EDGE_V))) ||
			((u < -110) && (v > -90)) ||
			((u < 0) && (v > (EDGE_V))) ||
			((u > (EDGE_V-50)) && (v > (EDGE_V-50)));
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
     * Maps deviation linearly, so 0.3 gives (0.65 - 0.3) * 2 = 0.7. Anything under 0.15 clamps to
     * 1, and 0 or 0.65 and above gives 0.
     */
    public float getAccuracy() {
        float result = 0.0f;

        if (deviation != 0.0f && deviation < 0.65f) {
	        result = (0.65f - deviation) * 2.0f;
        }

        return result > 1.0f ? 1.0f : result;
    }
    
	/**
	 * Returns true in every path, so pushData ticks after each stored peak; the estimate changes
	 * only once more than MIN_BEATS peaks exist.
	 */
	private boolean updateBpmAndDeviation() {
        boolean result = true;
        
        if (peaksIndex > MIN_BEATS) {

            // pushData keeps peaksIndex at 19 or less, so beats equals peaksIndex.
            int beats = (peaksIndex > RECOMMENDED_BEATS) ? RECOMMENDED_BEATS : peaksIndex;
		    // Peaks per second over the window, times 60, rounded. For example, 5 peaks spread over
		    // 4.0 s gives 60 / 4 * 4 = 60.
		    bpm = (int) (60.0f / (peaksTime[peaksIndex - 1] - peaksTime[peaksIndex - beats]) * (beats - 1) + 0.5f);

		    double deltaTime   = 0.0f;
		    double deltaTime0  = 0.0f;		    
		    double deltaDeltaTime0 = 0.0;
		    float  resultDev = 0.0f;
		    
		    // Walks from the newest peak to the oldest. From the second interval on, it adds the
		    // relative change from the previous interval. Peaks at 0, 1, 2, 3 and 3.8 s give
		    // intervals 0.8, 1, 1, 1, so (0.25 + 0 + 0) / 4 = 0.0625.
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
                
                // A regular rhythm, a change under 2 or a first estimate replaces the average.
                // Otherwise the average steps 2 toward bpm when deviation is below 0.4, steps 1
                // below 0.65, and stays put above that. With avrBpm 70, bpm 80 and deviation 0.3,
                // the average becomes 72.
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
	 * Leaves fingerOnCamera and the peaksDiff values as they are; only the index resets, so older
	 * depths are overwritten from slot 0.
	 */
	@Override
	public void clearData() {
		difference = DIFFERENCE;
        totalFramesReceived = 0;
		prevLastChroma = lastChroma = 0;
	    bpm = avrBpm = 0;
	    deviation = 0;
        framesWithFinger = 0;
		peaksIndex = 0;
		peaksDiffIndex = 0;
	}

	@Override
	public void pushData(byte[] data, int width, int height)
	{
	    totalFramesReceived++;
	    
		
		// Chroma;		
		float sum = 0.0f;
		
		// Height must be at least 4, or i % yLen divides by zero. Width below 4 makes xLen 0.
		int yLen = height / 4;

		int maxI = height - 1;
		int maxJ = width - 1;
        int xLen = width / 4;
        int xLenMax = xLen * 3;
        int xLenDelta = xLen - 1;
		float sampleCount = (width + height) * 5 - 25;		
		
		// Every pixel is summed in rows 0, h/4, h/2, 3h/4 and the last row. Other rows are summed
		// only at columns 0, xLen, 2xLen, 3xLen and width-1. With both sizes divisible by 4 that
		// is exactly sampleCount samples, so chroma is the mean luma. At 640x480, sampleCount = 5575.
		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width;) {
				sum += data[i * width + j] & 0xFF;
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
		
		// The chroma pairs are read as interleaved bytes after the width*height luma bytes, with
		// signed values. Three rows (0, uI2, uI-2) and three offsets (0, uJ, width-2) give nine
		// pairs; at 640x480 these are rows 0, 120, 238 and offsets 0, 320, 638.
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
			
		// fingerOnCamera starts true, so a first frame with no finger also clears the data and
		// prompts once.
		if (chroma > MIN_CHROMA && isRed(sumU, sumV)) {

			if (!fingerOnCamera) {
				fingerOnCamera = true;
                callback.onSensorHideMessage();
			}

			framesWithFinger++;	

		} else {

			if (fingerOnCamera) {
				fingerOnCamera = false;
				clearData();			
				callback.onSensorMessage(R.string.put_finger);
			}			
		}		
		
		if (fingerOnCamera) {
		
			// Frames whose mean moves by less than 0.1 leave the history unshifted, so each dip is
			// judged against the last frames that moved.
			if (framesWithFinger >= MIN_FRAMES_WITH_FINGER && Math.abs(chroma - lastChroma) >= 0.1) {
				
				// A dip deeper than 0.1 on both sides stores the smaller side as a depth, and
				// depths over 1.2 become the current threshold. Four depths fill slots 0-3, and
				// each later one slides the window and lands in slot 4.
				if ((prevLastChroma - 0.1) > lastChroma && lastChroma < (chroma - 0.1)) {

	                float currentDiff = Math.min(prevLastChroma - lastChroma, chroma - lastChroma);

	                currentDiff = (currentDiff > 1.2f) ? difference : currentDiff;
               
	                if (peaksDiffIndex < MIN_BEATS) {
	                    peaksDiff[peaksDiffIndex++] = currentDiff;
	                } else {
	                    for (int p1 = 0; p1 < MIN_BEATS; p1++) {
	                        peaksDiff[p1] = peaksDiff[p1 + 1];    
	                    }
                    peaksDiff[peaksDiffIndex] = currentDiff;
	                }    
	            }
	            
	            // Once four depths exist, this runs on every gated frame. The threshold becomes
	            // half the mean of itself and the five depths: five depths of 0.6 with a threshold
	            // of 0.1 give 0.5 * 3.1 / 6 ≈ 0.258. If no depth exceeds 0.2, it returns to 0.1.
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
	            
	            if ((prevLastChroma - difference) > lastChroma && lastChroma < (chroma - difference)) {

					double currentTime = System.currentTimeMillis() / 1000.0;
					double deltaTime = 0.0d;					
				
					// With more than two peaks, a gap over 2 s clears the series. deltaTime still
					// exceeds 0.4, so this peak is then stored as the first of a new series.
					if (peaksIndex > 0) {
						deltaTime = currentTime - peaksTime[peaksIndex - 1];

						if (peaksIndex > 2 && deltaTime > 2.0d) {
							this.clearData();
						}
					}
					
					// Peaks under 0.4 s apart, faster than 150 per minute, are dropped. The first
					// peak reports an interval of 0 ms.
					if (deltaTime == 0.0 || deltaTime >= 0.4d) {
						peaksTime[peaksIndex] = currentTime;
	                    peaksChroma[peaksIndex] = lastChroma;
	                    peaksIndex++;

	                    callback.onSensorUpdate((short)(deltaTime * 1000.0d));	                    
							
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
