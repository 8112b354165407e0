/*
 * A fragment that inflates a base layout and, through static members, collects readings broadcast
 * as hex text and writes them to a file. startReceiving clears the accumulated text and registers
 * one shared receiver. Each broadcast of at least 59 characters is split into five four-byte hex
 * groups. Each group is parsed as an integer, pushed onto the front of a value list and added to a
 * comma-terminated line that is appended to the session text. stopReceiving unregisters the
 * receiver and saves that text under a timestamped name on external storage. All data state is
 * static, so every instance shares it, and a session runs from startReceiving to stopReceiving.
 */
package com.braveto.connector;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BaseFragment extends Fragment {

    /**
     * Parsed values, five per broadcast; the latest broadcast's five sit at indices 0 to 4, with
     * the group at offset 48 at index 0 and the group at offset 0 at index 4.
     */
    static ArrayList<Float> pwdataAllList = new ArrayList<>();
    /**
     * Session text made of every line built from a broadcast, joined with no separator; null until
     * the first line arrives, and reset by startReceiving.
     */
    static String pwDataAllStr;//for adding data
    /**
     * One comma-terminated line per broadcast, newest at index 0, which is the line the receiver
     * appends to the session text.
     */
    static List<String> pwDataSaveStr = new ArrayList<>();//for saving data in file
    private static volatile boolean isMeasuring = false;
    private static String saveFileTime;
    private static Context mContext;

    /**
     * Reads a little-endian 4-byte value from a "xx xx xx xx" hex string.
     */
    protected static float parseHexValue(String str) {
        float val = 0;
        try {
            // Reverses the byte pairs at offsets 0, 3, 6 and 9, so "0A 0B 0C 0D" becomes
            // "0D0C0B0A"; input shorter than 11 characters throws here, and the method returns 0.
            String hex = str.substring(9, 11) + str.substring(6, 8) + str.substring(3, 5) + str.substring(0, 2);
            Log.d("sqs", "hex:  " + hex);
            byte[] bt = HexUtil.hexStringToBytes(hex);
            Log.d("sqs", "PPG+bytesToString:  " + HexUtil.bytesToHexString(bt));
            int intVal = HexUtil.getInt(bt, false, 4);
            Log.d("sqs", "PPG+bytesToInt" + intVal);
            val = intVal;
        } catch (Exception e) {
            Log.e("Exception", e.toString());
            val = 0;
        }
        return val;
    }

    public static BaseFragment getInstance() {
        return new BaseFragment();
    }

    private View mOriginalContentView;

    /**
     * Returns the view built in onCreateView, or null before it has run.
     */
    @Override
    public View getView() {
        return mOriginalContentView;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mOriginalContentView = inflater.inflate(R.layout.layout_base, container, false);
        return mOriginalContentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Held in a static field, so it refers to the activity of whichever instance was created
        // last.
        mContext = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * One receiver shared by all instances; startReceiving registers it and stopReceiving
     * unregisters it, each with the caller's context.
     */
    private static final BroadcastReceiver BrReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("Receiver", "->Regiestered");
            if ("com.braveto.connector.ACTION_PWD".equals(intent.getAction())) {
                final String mData = intent.getStringExtra("com.braveto.connector.ACTION_PWD");
                // Five 11-character groups start at offsets 0, 12, 24, 36 and 48, so 48 + 11 = 59
                // is the shortest text that holds all of them; shorter text is ignored.
                if (mData != null && mData.length() >= 59) {
                    Log.e("pw", mData);
                    if (pwdataAllList == null) {
                        Log.e("Receiver", "->Adding Pw data");
                        pwdataAllList.add(parseHexValue(mData.substring(48)));
                        pwdataAllList.add(parseHexValue(mData.substring(36, 47)));
                        pwdataAllList.add(parseHexValue(mData.substring(24, 35)));
                        pwdataAllList.add(parseHexValue(mData.substring(12, 23)));
                        pwdataAllList.add(parseHexValue(mData.substring(0, 11)));
                        float pwsl3 = pwdataAllList.get(0);
                        float pwsl2 = pwdataAllList.get(1);
                        float pwsl1 = pwdataAllList.get(2);
                        float pwsRed = pwdataAllList.get(3);
                        float pwsIR = pwdataAllList.get(4);
                        String pwsl3Str = String.valueOf((int) pwsl3);
                        String pwsl2Str = String.valueOf((int) pwsl2);
                        String pwsl1Str = String.valueOf((int) pwsl1);
                        String pwsRedStr = String.valueOf((int) pwsRed);
                        String pwsIRStr = String.valueOf((int) pwsIR);
                        pwDataSaveStr.add(0, pwsl3Str + "," + pwsl2Str + "," + pwsl1Str + "," + pwsRedStr + "," + pwsIRStr + ",");
                    } else {
                        // Each insert at index 0 pushes earlier entries back, so after five
                        // inserts the group at offset 48 is at index 0 and the group at offset 0
                        // is at index 4, ahead of all older values.
                        Log.e("Receiver", "-> Re adding PW data");
                        pwdataAllList.add(0, parseHexValue(mData.substring(0, 11)));
                        pwdataAllList.add(0, parseHexValue(mData.substring(12, 23)));
                        pwdataAllList.add(0, parseHexValue(mData.substring(24, 35)));
                        pwdataAllList.add(0, parseHexValue(mData.substring(36, 47)));
                        pwdataAllList.add(0, parseHexValue(mData.substring(48)));
                        float pwsl3 = pwdataAllList.get(0);
                        float pwsl2 = pwdataAllList.get(1);
                        float pwsl1 = pwdataAllList.get(2);
                        float pwsRed = pwdataAllList.get(3);
                        float pwsIR = pwdataAllList.get(4);
                        String pwsl3Str = String.valueOf((int) pwsl3);
                        String pwsl2Str = String.valueOf((int) pwsl2);
                        String pwsl1Str = String.valueOf((int) pwsl1);
                        String pwsRedStr = String.valueOf((int) pwsRed);
                        String pwsIRStr = String.valueOf((int) pwsIR);
                        // Reading indices 4 down to 0 restores packet order, offset 0 first; each
                        // value is truncated to an int, and every field, the last included, ends
                        // with a comma.
                        pwDataSaveStr.add(0, pwsIRStr + "," + pwsRedStr + "," + pwsl1Str + "," + pwsl2Str + "," + pwsl3Str + ",");
                    }
                    if (pwDataSaveStr.size() != 0) {
                        if (pwDataSaveStr.get(0) != null && !pwDataSaveStr.get(0).equalsIgnoreCase("") && !pwDataSaveStr.get(0).equalsIgnoreCase("null")) {
                            // The first line starts the session text; later lines are appended
                            // directly, so line boundaries are not marked in the saved file.
                            if (pwDataAllStr == null) {
                                pwDataAllStr = pwDataSaveStr.get(0);
                            } else {
                                pwDataAllStr = pwDataAllStr + pwDataSaveStr.get(0);
                            }
                        }
                        Log.e("Receiver", "->Data added in data Array");
                    }//ifend
                }//ifend
            }
        }
    };

    private static IntentFilter makeGattUpdateIntentFilter() {
        // Matches only the action that onReceive checks for.
        final IntentFilter intentFilter = new IntentFilter();
        //Gatt updater.
        intentFilter.addAction("com.braveto.connector.ACTION_PWD");
        return intentFilter;
    }

    public static void savePWData2File1() {
        // The time part uses hyphens, as in "14-05-09"; two saves within the same second share a
        // name, and the later one overwrites the earlier because the stream is opened without
        // append.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.getDefault());
        String dateString = sdf.format(new Date(System.currentTimeMillis()));
        // Updated before the null check, so it changes even when no file is written.
        saveFileTime = dateString;
        FileOutputStream outStream = null;
        try {
            // No broadcast has added data since startReceiving, so no file is created.
            if (pwDataAllStr == null)
                return;
            String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PWData";
            File dir = new File(sdPath);
            if (!dir.exists()) {
                // If the folder still does not exist, opening the stream below throws and the
                // catch logs it.
                dir.mkdirs();
            }
            File dataFile = new File(sdPath, "pw" + saveFileTime + ".txt");
            outStream = new FileOutputStream(dataFile);
            // The whole text is written in one call, encoded with the platform default charset.
            outStream.write(pwDataAllStr.getBytes());
            Log.e("Receiver-->End", "File created");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Receiver", e.toString());
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("Receiver", e.toString());
                }
            }
        }
    }

    /**
     * To start receiving Broadcast.
     *
     * @param ctx : Context instance.
     */
    public static void startReceiving(Context ctx) {
        // Only the session text is reset; the two lists are not cleared here.
        pwDataAllStr = null;
        try {
            ctx.registerReceiver(BrReceiver, makeGattUpdateIntentFilter());

        } catch (Exception ex) {
            Log.e("Exception", ex.toString());
        }
    }

    /**
     * To stop receiving Broadcast.
     *
     * @param ctx : Context instance.
     */
    public static void stopReceiving(Context ctx) {
        try {
            // If unregistering throws, for example when the receiver was not registered, the save
            // below is skipped.
            ctx.unregisterReceiver(BrReceiver);
            savePWData2File1();
        } catch (Exception ex) {
            Log.e("Exception", ex.toString());
        }
    }

    /**
     * Nothing is unregistered here; the receiver's lifetime is handled only through startReceiving
     * and stopReceiving.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
