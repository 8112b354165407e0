/*
 * Runs a timed PPG heart measurement from a connected device. start() checks for Bluetooth LE
 * support, that Bluetooth is on and that the Connector is logged in. It then registers
 * MeasurementReceiver, starts the PpgReader and a PPGProcessor thread, and asks the Connector for
 * green PPG data. Each broadcast's integer list is queued in PPGProcessor, whose thread feeds the
 * values one at a time into PpgReader.pushData. After durationSeconds a main-thread runnable marks
 * the reader complete, stops the device data and unregisters the receiver; stop() cancels that
 * runnable, tears the same parts down and waits for the queue to drain.
 */
package net.brirerel.sensors.helo;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.braveto.connector.BroadcastHelper;
import com.braveto.connector.Connector;
import com.braveto.brirerel.R;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.brirerel.sensors.BaseSensor;
import net.brirerel.sensors.SensorCallback;
import net.brirerel.sensors.helo.reader.PpgReader;
import net.brirerel.sensors.helo.reader.PpgReader.IPPGComplete;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class HeloSensor extends BaseSensor {

    public static final long DELAY_TIME = 10;
    /**
     * Main-looper handler holding the completion runnable posted in registerReceiver, so stop()
     * can clear it with removeCallbacksAndMessages(null).
     */
    Handler handler;
    PpgReader ppgReader;
    PPGProcessor ppgProcessor;
    private MeasurementReceiver receiver;
    /**
     * Measurement length, converted to milliseconds when the completion runnable is posted.
     */
    int durationSeconds;


    /**
     * Turns connector broadcasts into samples by appending the integer list of each matching
     * intent to the sensor's current PPGProcessor queue.
     */
    public class MeasurementReceiver extends BroadcastReceiver {
        final HeloSensor sensor;

        public MeasurementReceiver(HeloSensor sensor) {
            this.sensor = sensor;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            Log.v("vita_connector", intent.getAction());

            if (intent.getAction().equals("com.braveto.connector_plus.ACTION_PWD")) {
                final ArrayList<Integer> arrPPG = intent.getIntegerArrayListExtra("PWD");
                // Samples that arrive while no processor exists are dropped by this null check.
                if (sensor.ppgProcessor != null)
                    sensor.ppgProcessor.add(arrPPG);
            } else if (intent.getAction().equals("com.braveto.connector_plus.OXY_IRNIR")) {
                // The OXY_IRNIR branch reads its samples from the OXY_NIR extra and feeds the same
                // processor.
                final ArrayList<Integer> arrPPG = intent.getIntegerArrayListExtra("OXY_NIR");
                Log.v("Logger", Arrays.toString(arrPPG.toArray()));
                if (sensor.ppgProcessor != null)
                    sensor.ppgProcessor.add(arrPPG);
            }
        }

    }


    /**
     * Moves queued samples from the receiver onto its own thread, so PpgReader.pushData and its
     * filtering run off the receiving thread; isRunning is volatile because stop calls come from
     * another thread.
     */
    class PPGProcessor implements Runnable {
        final HeloSensor sensor;
        BlockingQueue<Integer> queue;
        public volatile boolean isRunning;
        public boolean complete;

        public PPGProcessor(HeloSensor sensor) {
            this.sensor = sensor;
            queue = new LinkedBlockingQueue<>();
            isRunning = true;
        }

        /**
         * Appends the values of one broadcast in order; the queue is unbounded.
         */
        public void add(ArrayList<Integer> data) {
            queue.addAll(data);
        }

        public void run() {
            while (isRunning) {
                try {
                    // polled, so that a stop is seen with the queue empty
                    Integer val = this.queue.poll(100, TimeUnit.MILLISECONDS);
                    if (isRunning && val != null)
                        sensor.ppgReader.pushData(val);
                } catch (Exception e) {
                    // ignored; the loop re-checks isRunning
                }
            }
        }

        /**
         * Ends the loop at its next check; values still queued are not pushed.
         */
        public void stop() {
            this.isRunning = false;
        }

        /**
         * Blocks the caller, checking every 50 ms, until the processor thread has taken the queued
         * values, then ends the loop.
         */
        public void waitAndStop() {
            while (!queue.isEmpty()) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            this.isRunning = false;
        }
    }


    /**
     * The reader gets a 1200f limit and no ReaderCallback; the RR intervals it finds go to
     * callback, and complete hears when the session ends.
     */
    public HeloSensor(Context context, int durationSeconds, SensorCallback callback, IPPGComplete complete) {
        super(context, callback);
        this.durationSeconds = durationSeconds;
        handler = new Handler(Looper.getMainLooper());
        ppgReader = new PpgReader(callback, null, 1200f, complete);
    }

    /**
     * Registers for ACTION_PWD broadcasts under BroadcastHelper.PERMISSION and schedules the end
     * of the measurement; for durationSeconds 30 the runnable runs 30000 ms later.
     */
    private void registerReceiver() {

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.braveto.connector_plus.ACTION_PWD");
        receiver = new MeasurementReceiver(this);
        context.registerReceiver(receiver, filter, BroadcastHelper.PERMISSION, null);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Marking the reader complete lets its send thread finish once the queued RR
                // intervals are delivered.
                ppgReader.setComplete(true);
                Connector.getInstance().stopGreenData();
                unregisterReceiver();
            }
        }, durationSeconds * 1000);


    }

    /**
     * Stops first, then reports err through the callback.
     */
    private void showError(String err) {
        stop();
        callback.onSensorError(err);
    }

    /**
     * Clearing receiver makes a second call, such as stop() after the timeout has already run, do
     * nothing.
     */
    final void unregisterReceiver() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Shows an error toast and returns false when the SDK is below Jelly Bean MR2, the device
     * lacks Bluetooth LE, or there is no adapter; otherwise it returns true.
     */
    public boolean checkBluetooth() {
        boolean result = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                Toasty.error(context, context.getString(R.string.ble_not_supported), Toast.LENGTH_LONG, true).show();
                result = false;
            } else {
                BluetoothManager mBluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
                final BluetoothAdapter mBtAdapter = mBluetoothManager.getAdapter();
                if (mBtAdapter == null) {
                    Toasty.error(context, context.getString(R.string.error_bluetooth_not_supported),
                            Toast.LENGTH_LONG, true).show();
                    result = false;
                }
            }
        } else {
            Toasty.error(context, context.getString(R.string.ble_not_supported), Toast.LENGTH_LONG, true).show();
            result = false;
        }

        return result;
    }


    /**
     * Reports only whether the adapter is enabled and, unlike checkBluetooth, shows no message.
     */
    public boolean checkBluetoothOn() {
        final BluetoothManager mBluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        final BluetoothAdapter mBluetoothAdapter = mBluetoothManager.getAdapter();
        return mBluetoothAdapter.isEnabled();
    }

    @Override
    public boolean isRunning() {
        return true;
    }


    /**
     * Extracts the numbers from free text: each character other than a digit, dot or minus becomes
     * a space, and a space is inserted before each minus. So "a1.5,-2" becomes " 1.5  -2" and
     * yields [1.5, -2.0]. Text with no number leaves one empty token, which Float.parseFloat
     * rejects with a NumberFormatException.
     */
    public List<Float> parse(String input) {
        input = input.replaceAll("[^\\d.-]|(?=-)", " ");
        String[] splitArr = input.trim().split(" +");
        List<Float> output = new ArrayList<Float>(splitArr.length);
        for (String number : splitArr) {
            output.add(Float.parseFloat(number));
        }
        return output;
    }


    /**
     * The checks run in order and stop at the first failure; only the login failure reports
     * through showError.
     */
    @Override
    public boolean start() {
        boolean success = false;

        if (!checkBluetooth()) {
            return false;
        }
        if (!checkBluetoothOn()) {
            return false;
        }
        if (!Connector.getInstance().isLoggedIn()) {
            showError(context.getString(R.string.requires_auth));
            return false;
        }
        registerReceiver();
        ppgReader.start();
        // A new processor and thread are made on each start; the receiver reads ppgProcessor
        // through the sensor, so it feeds this one.
        ppgProcessor = new PPGProcessor(this);
        new Thread(ppgProcessor).start();


        // If the device refuses the measurement, everything just started is torn down again and
        // the caller gets false.
        if (!Connector.getInstance().startGreenPPGMeasurement()) {
            stop();
            if (callback != null) {
                callback.onSensorError("Cannot start measurements, try again!");
            }
            return success;
        } else {
            if (callback != null) {
                callback.onSensorHideMessage();
            }
        }
        success = true;

        return success;
    }

    @Override
    public boolean stop() {

        // Cancels the pending completion runnable, so a stopped sensor is not later marked
        // complete.
        handler.removeCallbacksAndMessages(null);

        Connector.getInstance().stopGreenData();
        unregisterReceiver();

        // Cancelling the reader's timer also ends its RR send thread without calling onDone.
        ppgReader.stop();

        // Runs last and blocks until the processor queue is drained; the receiver is already
        // unregistered, so no new values arrive.
        if (ppgProcessor != null)
            ppgProcessor.waitAndStop();

        return true;
    }
}
