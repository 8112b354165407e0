/*
 * Collects PW readings from a broadcast and saves them to a text file. startReceiving clears the
 * accumulated text and registers the static receiver through the context stored by onCreate. Each
 * matching broadcast is split into five values, formatted as one comma-separated line and appended
 * to pwDataAllStr. stopReceiving unregisters the receiver and writes that text to a timestamped
 * file. All state is static, so every instance shares it and it outlives each receiving session.
 */
package com.braveto.connector;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BaseActivity extends AppCompatActivity {

    // Variable to store the all the PW Data
    static ArrayList<Float> pwdataAllList = new ArrayList<>();
    /**
     * One formatted line per packet, newest at index 0; only index 0 is read, right after each
     * insert.
     */
    static List<String> pwDataSaveStr = new ArrayList<>();

    // Accumulated PW data written to file
    static String pwDataAllStr = null;

    /**
     * Set by onCreate; startReceiving and stopReceiving register through it, so an instance must
     * have been created first.
     */
    private static Context mContext;
    private static volatile boolean isMeasuring = false;
    private static String saveFileTime;


    // Declare Broadcastreceiver
    private static final BroadcastReceiver BrReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            Log.e("Receiver", "->Regiestered");
            final String action = intent.getAction();

            // PW Data Receiver
            if ("com.braveto.w22.ble.BluetoothLeService.ACTION_MAIN_DATA_PW".equals(action)) {
                final String dataStr = intent
                        .getStringExtra("com.braveto.w22.ble.BluetoothLeService.ACTION_MAIN_DATA_PW");
                // Five 11-character chunks like "aa bb cc dd" sit at offsets 0, 12, 24, 36 and 48
                // with one separator between them; 59 is the length that completes the last chunk,
                // and shorter strings are dropped.
                if (dataStr != null && dataStr.length() >= 59) {
                    Log.e("Receiver", "->Getting PW Data");

                    // if the list is null, it will add the data
                    if (pwdataAllList == null) {

                        Log.e("Receiver", "->Adding Pw data");

                        pwdataAllList.add(parseSensorValue(dataStr.substring(48)));

                        pwdataAllList.add(parseSensorValue(dataStr.substring(36, 47)));

                        pwdataAllList.add(parseSensorValue(dataStr.substring(24, 35)));

                        pwdataAllList.add(parseSensorValue(dataStr.substring(12, 23)));

                        pwdataAllList.add(parseSensorValue(dataStr.substring(0, 11)));

                        String pw1Str = String.valueOf((int) (float) pwdataAllList.get(0));
                        String pw2Str = String.valueOf((int) (float) pwdataAllList.get(1));
                        String pw3Str = String.valueOf((int) (float) pwdataAllList.get(2));
                        String pw4Str = String.valueOf((int) (float) pwdataAllList.get(3));
                        String pw5Str = String.valueOf((int) (float) pwdataAllList.get(4));


                        pwDataSaveStr.add(0, pw1Str + "," + pw2Str + "," + pw3Str + "," + pw4Str + "," + pw5Str + ",");

                    } else {

                        // if already contains data , it keeps adding data at initial position
                        Log.e("Receiver", "-> Re adding PW data");
                        // Each chunk is pushed to the front in offset order, so afterwards index 0
                        // holds the chunk at 48, index 4 the chunk at 0, and older packets sit
                        // five places further back.
                        pwdataAllList.add(0, parseSensorValue(dataStr.substring(0, 11)));

                        pwdataAllList.add(0, parseSensorValue(dataStr.substring(12, 23)));

                        pwdataAllList.add(0, parseSensorValue(dataStr.substring(24, 35)));

                        pwdataAllList.add(0, parseSensorValue(dataStr.substring(36, 47)));

                        pwdataAllList.add(0, parseSensorValue(dataStr.substring(48)));


                        // The Float is unboxed and cast to int so the text has no ".0" suffix.
                        String pw1Str = (String.valueOf((int) (float) pwdataAllList.get(0)));
                        String pw2Str = (String.valueOf((int) (float) pwdataAllList.get(1)));
                        String pw3Str = (String.valueOf((int) (float) pwdataAllList.get(2)));
                        String pw4Str = (String.valueOf((int) (float) pwdataAllList.get(3)));
                        String pw5Str = (String.valueOf((int) (float) pwdataAllList.get(4)));

                        // Writing 5 down to 1 restores offset order: chunks decoding to 10, 20,
                        // 30, 40, 50 at offsets 0 to 48 give "10,20,30,40,50,".
                        pwDataSaveStr.add(0, pw5Str + "," + pw4Str + "," + pw3Str + "," + pw2Str + "," + pw1Str + ",");

                    }
                    // Only the newest line is appended, with no separator beyond its trailing
                    // comma, so two packets give "10,20,30,40,50,11,21,31,41,51,".
                    if(pwDataSaveStr.size() != 0){
                        pwDataAllStr = (pwDataAllStr == null ? "" : pwDataAllStr) + pwDataSaveStr.get(0);
                        Log.e("Receiver", "->Data added in data Array");
                    }
                }
            }
        }
    };

    /**
     * Creates the PWData directory under external storage if needed and writes the text to a file
     * named from the local time. Nothing is written when no packet arrived since startReceiving;
     * failures are logged, not thrown.
     */
    public static void savePWData2File1() {
        FileOutputStream fos = null;
        saveFileTime  = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.getDefault())
                .format(new Date(System.currentTimeMillis()));
        try {
            if (pwDataAllStr == null) {
                return;
            }
            String path = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/PWData";
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File file = new File(path, "pw" + saveFileTime + ".txt");
            fos = new FileOutputStream(file);
            fos.write(pwDataAllStr.getBytes());
            Log.e("Receiver", "File created");

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Receiver", e.toString());
        } finally {

            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("Receiver", e.toString());
                }
            }
        }
    }

    /**
     * Extracts one PW value from a sensor chunk: its four hex bytes are
     * reversed and read as an int.
     *
     * @param value: sensor chunk such as "aa bb cc dd"
     * @return the decoded value
     */
    protected static float parseSensorValue(String value) {

        // Picks the byte pairs at 9, 6, 3 and 0, so "01 02 03 04" becomes "04030201".
        String hex = value.substring(9, 11) + value.substring(6, 8) + value.substring(3, 5) + value.substring(0, 2);
        Log.d("sqs", "hex:  " + hex);
        byte[] vByte = HexUtil.hexStringToBytes(hex);
        Log.d("sqs", "PPG+bytesToString:  " + HexUtil.bytesToHexString(vByte));
        // The int from four bytes is returned widened to float; the receiver casts it back to int.
        int iValue = HexUtil.getInt(vByte, false, 4);
        Log.d("sqs", "PPG+bytesToInt" + iValue);

        return iValue;
    }

    /**
     * Builds the filter for the PW data broadcast.
     *
     * @return the intent filter
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.braveto.w22.ble.BluetoothLeService.ACTION_MAIN_DATA_PW");
        return intentFilter;
    }

    /**
     * Clears only the accumulated text; both lists keep earlier packets. A registration failure,
     * including a null context before any onCreate, is logged and ignored.
     */
    public static void startReceiving() {
        pwDataAllStr = null;
        try {
            mContext.registerReceiver(BrReceiver, makeGattUpdateIntentFilter());
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }
    }
    /**
     * If unregistering throws, for instance when the receiver is not registered, the save in the
     * same try is skipped.
     */
    public static void stopReceiving() {
        try {
            mContext.unregisterReceiver(BrReceiver);
            savePWData2File1();

        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("LogFor Receiver", "un----Registered");
        try {
            // When the receiver was already removed or registered elsewhere, the exception is only
            // logged.
            this.unregisterReceiver(BrReceiver);

        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each new instance overwrites the context used by the static register and unregister
        // calls.
        mContext = this;
    }
}
