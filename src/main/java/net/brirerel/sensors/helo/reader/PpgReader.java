/*
 * Turns a stream of raw PPG samples into RR intervals. pushData runs each sample through a FIR
 * filter and averages it into value, and a timer every 80 ms hands that value to add() and resets
 * it. add() scales the sample against the largest magnitude of the last 20 and passes it to
 * addPoint. addPoint finds one trough per pulse, queues the time between troughs in rrIntervals,
 * and draws a smoothed curve into the circular desc buffer. Ten seconds after start(), startSend
 * delivers the queued intervals to the callback until the reader is stopped, or is marked complete
 * and drained.
 */
package net.brirerel.sensors.helo.reader;

import android.util.Log;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.brirerel.App;
import net.brirerel.sensors.SensorCallback;
import net.brirerel.sensors.builtin.reader.BaseSensorReader;
import net.brirerel.sensors.builtin.reader.DmcFirFilter;
import net.brirerel.sensors.builtin.reader.ReaderCallback;

public class PpgReader extends BaseSensorReader {

    volatile Timer timer;

    private DmcFirFilter.PPGFilterFor100Hz ppgFilter = DmcFirFilter.getPPGFilter();
    boolean fingerOnSensor = true;

    private int framesWithFinger = 0;
    private int framesWithoutFinger = 0;
    private int peaksIndex = 0;
    /**
     * Times in seconds of recent troughs; peaksIndex counts the used slots and is shifted back to
     * 19 whenever it reaches 20.
     */
    private double[] peaksTime = new double[21];


    /**
     * Filtered signal accumulated since the last timer tick, read and reset under the same monitor
     * as pushData.
     */
    public double value = 0;

    private ArrayList<Float> points;
    /**
     * Absolute values of the last 20 samples, written circularly through windowIndex.
     */
    private float[] window;
    private double axis = -1;
    private int descIndex;
    /**
     * Holds 1024 floats, 16 per point (four line pieces of x, y, x1, y1), so it keeps the curve of
     * the last 64 points; descIndex is the next write position.
     */
    private float[] desc = null;


    private boolean isErrorMode = false;
    /**
     * lockFindPeak and readyOnSet together form the trough detector's state used in addPoint.
     */
    private boolean lockFindPeak = false;
    private float prevValue = 100;
    private boolean readyOnSet = false;
    private long startTime = 0;
    private int width = -1;
    private float widthDpGap = 10;
    private float widthTimeGap = 0;
    private int windowIndex = -1;
    private boolean windowInit = false;

    /**
     * Vertical scale: plotted points run from 5 to 195 times yAmp, with 100 times yAmp as the
     * baseline.
     */
    private float yAmp = 10;
    private ReaderCallback readerCallback;
    private float limit;
    /**
     * Set from another thread when the measurement time is over; startSend stops once it is true
     * and no interval is queued.
     */
    volatile boolean complete;

    public interface IPPGComplete {
        public void onDone();
    }

    IPPGComplete completeListener;

    public PpgReader(SensorCallback sensorCallback, ReaderCallback readerCallback, float limit, IPPGComplete completeListener) {
        super(sensorCallback);
        this.readerCallback = readerCallback;
        this.limit = limit;
        this.completeListener = completeListener;
    }

    /**
     * Keeps the last four points. A point above 150·yAmp arms the detector, and falling below
     * 100·yAmp without a trough disarms it. A trough is taken when y1 is below 100·yAmp, lower
     * than y0 and lower than the new point. After that, troughs are locked out until the signal
     * rises above 150·yAmp and crosses back below 100·yAmp.
     */
    private void addPoint(float y) {
        double dt;
        float at;
        float bt;
        float cty;

        this.points.add(y);
        if (this.points.size() > 4) {
            this.points.remove(0);
        }
        if (this.points.size() >= 4) {
            float y0 = this.points.get(0);
            float y1 = this.points.get(1);
            if (!this.readyOnSet && y > 150.0 * this.yAmp) {
                this.readyOnSet = true;
            }
            if (this.readyOnSet && !this.lockFindPeak && y < 100.0f * this.yAmp) {
                this.readyOnSet = false;
            }
            if (this.readyOnSet && this.lockFindPeak && y1 > 100.0f * this.yAmp && y < 100.0f * this.yAmp) {
                this.lockFindPeak = false;
            }
            if (!this.lockFindPeak && y1 < 100.0f * this.yAmp && y < 100.0f * this.yAmp && y0 > y1 && (y1 == 195.0f && y1 <= y || y1 < y)) {
                if (!this.isErrorMode) {
                    // Intervals use wall-clock seconds; troughs at 10.0 s and 10.8 s give dt 0.8
                    // and an 800 ms entry.
                    double now = System.currentTimeMillis() / 1000.0;
                    dt = 0;
                    if (this.peaksIndex > 0) {
                        dt = now - this.peaksTime[this.peaksIndex - 1];
                        // With more than two troughs on record, a gap over 2 s resets the peak
                        // history through clearData.
                        if (this.peaksIndex > 2 && dt > 2) {
                            clearData();
                        }
                    }
                    // Troughs closer than 0.4 s to the previous one are ignored; the first trough
                    // (dt 0) only records its time.
                    if (dt == 0 || dt >= 0.4) {
                        this.peaksTime[this.peaksIndex] = now;
                        this.peaksIndex++;
                        if (dt > 0) {
                            rrIntervals.add((short) (dt * 1000));
                        }
                        Log.v("ppg_processing", "rr_value" + " " + ((dt) * 1000));
                        // At 20 stored times the oldest is dropped by shifting, leaving 19.
                        if (this.peaksIndex >= 20) {
                            for (int i = 0; i < this.peaksIndex - 1; i++) {
                                this.peaksTime[i] = this.peaksTime[i + 1];
                            }
                            this.peaksIndex--;
                        }
                    }
                }
                this.lockFindPeak = true;
                this.readyOnSet = false;
            }
            // Tangents at the four points come from neighbouring differences and are then limited
            // pairwise as in Fritsch–Carlson monotone cubic interpolation. Equal neighbours get
            // flat tangents, and when the squared tangent-to-slope ratios sum above 9, both
            // tangents are scaled by 3 over the square root of that sum.
            float[] tangent = new float[]{this.points.get(1) - this.points.get(0), (this.points.get(2) - this.points.get(0)) * 0.5f, (this.points.get(3) - this.points.get(1)) * 0.5f, this.points.get(2) - this.points.get(1)};
            for (int i = 0; i < 3; i++) {
                float val1 = this.points.get(i).floatValue();
                float val2 = this.points.get(i + 1).floatValue();
                if (val1 == val2) {
                    tangent[i] = 0;
                    tangent[i + 1] = 0;
                } else {
                    float al = ((tangent[i] * tangent[i]) + (tangent[i + 1] * tangent[i + 1])) / ((val1 - val2) * (val1 - val2));
                    if (al > 9) {
                        float tau = (float) (3.0d / Math.sqrt(al));
                        tangent[i] = tangent[i] * tau;
                        tangent[i + 1] = tangent[i + 1] * tau;
                    }
                }
            }
            y0 = this.points.get(1);
            float y2 = this.points.get(2);

            // cubic Hermite segment between points 1 and 2, stored as 4 line pieces
            at = 2 * (y0 - y2) + tangent[1] + tangent[2];
            // at and bt are the cubic and negated quadratic coefficients of that Hermite
            // polynomial, so prevValue = at·t³ − bt·t² + tangent[1]·t + y0.
            bt = ((tangent[1] * 2) + tangent[2]) + ((y0 - y2) * 3);


            // The x position continues from the previous point's end but never goes below width −
            // getGap().
            dt = this.axis;
            double minAxis = this.width - getGap();
            if (dt < minAxis) {
                dt = minAxis;
            }
            // The segment is written into a copy that replaces desc only after all 16 slots are
            // filled.
            float[] desc0 = this.desc.clone();


            // The slot two before descIndex is the previous point's last x1, and moving it to dt
            // joins the curves; it is zero before the first write, so nothing is joined then.
            if (desc0[getIndex(this.descIndex - 2)] != 0) {

                desc0[getIndex(this.descIndex - 2)] = (float) dt;

            }
            int k = -1;
            while (true) {
                k++;
                if (k >= 4) {
                    break;
                }
                cty = tangent[1];

                desc0[getIndex(this.descIndex + (k * 4))] = (float) dt; // x
                desc0[getIndex((this.descIndex + (k * 4)) + 1)] = this.prevValue; // y
                // Each piece starts at the previous value and ends on the curve at t = 0, 0.25,
                // 0.5 or 0.75, and each is widthDpGap/4 wide.
                float t = k / 4.0f;
                desc0[getIndex((this.descIndex + (k * 4)) + 2)] = (float) (((this.widthDpGap / 4.0d) + dt)); // x1
                this.prevValue = t * ((t * at - bt) * t + cty) + y0;
                desc0[getIndex((this.descIndex + (k * 4)) + 3)] = this.prevValue; // y1

                dt += this.widthDpGap / 4.0d;
            }
            this.axis = dt;
            // Advances by one point and wraps to the start of the buffer.
            this.descIndex += 16;
            if (this.descIndex >= this.desc.length) {
                this.descIndex -= this.desc.length;
            }
            this.desc = desc0;
            return;
        }
        return;
    }

    private double getGap() {
        return getGap(System.nanoTime());
    }

    /**
     * Milliseconds between startTime and time, scaled by widthTimeGap; the result is negative once
     * time is past startTime.
     */
    private double getGap(long time) {
        return (((float) (this.startTime - time)) * this.widthTimeGap) / 1000000.0d;
    }

    /**
     * Wraps by one buffer length only, which covers the offsets used here (−2 to +15).
     */
    private int getIndex(int inputIndex) {
        if (inputIndex >= this.desc.length) {
            inputIndex -= this.desc.length;
        } else if (inputIndex < 0) {
            inputIndex += this.desc.length;
        }
        return inputIndex;
    }

    private int getSampleTime() {
        return 80;
    }

    /**
     * Runs every 80 ms and holds the monitor, so pushData cannot change value between the read and
     * the reset.
     */
    private TimerTask getTimerTask() {
        return new TimerTask() {
            public void run() {
                if (fingerOnSensor) {
                    synchronized (PpgReader.this) {
                        add((float) value);
                        value = 0;
                    }
                }
            }
        };
    }

    public final void add(float sample) {
        if (windowIndex >= 19) {
            windowIndex = -1;
        }
        int index = windowIndex + 1;
        windowIndex = index;
        this.window[index] = Math.abs(sample);

        float y;
        int k;
        // During warm-up, each of the first 20 samples adds a baseline point at 100·yAmp; a
        // prevValue of 100 marks it as unset and is replaced by that baseline.
        if (!this.windowInit) {
            if (this.yAmp != 0) {
                if (this.prevValue == 100) {
                    this.prevValue = this.yAmp * 100;
                }
                addPoint(this.yAmp * 100);
                if (this.windowIndex == 19) {
                    this.windowInit = true;
                }
            }
        } else {
            y = 0;
            k = -1;
            while (true) {
                k++;
                if (k >= 20) {
                    break;
                }
                if (!(this.window[k] <= y)) {
                    y = this.window[k];
                }
            }
            // Scales so the largest magnitude in the window maps to 95; with a window maximum of
            // 200 and a sample of 100, y is 47.5 and the point is 147.5·yAmp.
            y = y == 0 ? 0 : ((sample * 95) / y);
            if (this.isErrorMode) {
                // Error mode squeezes the signal to 5 % around the baseline.
                y = 0.05f * y;
            } else if (y > 95f) {
                y = 95;
            } else if (y < -95f) {
                y = -95;
            }
            addPoint((y + 100f) * this.yAmp);
        }
    }


    @Override
    public void clearData() {
        this.framesWithFinger = 0;
        this.peaksIndex = 0;
    }

    public int getTotalPeaks() {
        return this.peaksIndex;
    }


    @Override
    public synchronized void pushData(float data) {
        double ret;
        if (fingerOnSensor) {
            ret = this.ppgFilter.filtering(data);
            this.value += ret;
            if (this.value != ret) {
                this.value /= 2.0d;
            }
        }
    }

    /**
     * Called when the measurement time is over; complete is volatile so the send thread sees the
     * change.
     */
    public void setComplete(boolean complete) {
        this.complete = complete;
    }


    @Override
    public void start() {

        this.clearData();
        this.desc = new float[1024];
        this.descIndex = 0;
        this.window = new float[20];
        this.points = new ArrayList(64);
        this.prevValue = 100;
        this.windowInit = false;
        this.windowIndex = -1;
        this.startTime = System.nanoTime();
        this.axis = -1;

        timer = new Timer();
        timer.scheduleAtFixedRate(getTimerTask(), 0, getSampleTime());

        // Sending starts 10 s later, on the App's main-thread handler.
        App.getInstance().mainThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startSend();
            }
        }, 10000);
    }

    /**
     * Each delivered interval is followed by a 600 ms pause, so intervals go out at most once per
     * 0.6 s; the loop ends when stop() clears timer, or when complete is set and the queue is
     * empty.
     */
    public void startSend() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (timer != null) {
                    try {
                        // polled, so that completion and stop are seen with no interval waiting
                        Short d = rrIntervals.poll(600, TimeUnit.MILLISECONDS);
                        if (d != null) {
                            callback.onSensorUpdate(d);
                            Thread.sleep(600);
                        }
                        if (complete && rrIntervals.size() == 0) {
                            break;
                        }
                    } catch (Exception e) {
                        // ignored; keep sending while the timer runs
                    }
                }
                // only a completed measurement ends the session; a stop, which drops the timer,
                // does not, even after completion
                if (completeListener != null && timer != null) {
                    completeListener.onDone();
                }
            }
        }).start();
    }

    @Override
    public void stop() {
        // Removes every pending callback and message on the App's shared main-thread handler,
        // including a startSend that has not yet run.
        App.getInstance().mainThreadHandler.removeCallbacksAndMessages(null);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Intervals in milliseconds, filled by addPoint and drained by the send thread.
     */
    BlockingQueue<Short> rrIntervals = new LinkedBlockingQueue<Short>();

}
