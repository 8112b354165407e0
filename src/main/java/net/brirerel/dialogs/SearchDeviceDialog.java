/*
 * Lets the user pick a Bluetooth LE sensor from a list filled by a background scan, then saves the
 * choice in SettingsStorage. create(), run from the constructor, builds the scan callback, list
 * adapter and dialog, and starts a Scanner thread at once. The thread repeats LE scans of
 * SCAN_PERIOD milliseconds, and each result is added to the adapter on the UI thread. Choosing a
 * device, pressing back or cancelling each stop the scanner and clear its field.
 */
package net.brirerel.dialogs;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.braveto.brirerel.R;

import es.dmoral.toasty.Toasty;

import net.brirerel.sensors.ble.bluetooth.BleDevicesAdapter;
import net.brirerel.storages.SettingsStorage;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class SearchDeviceDialog {
    /**
     * Length of one scan window in milliseconds; after each window the scan is stopped and
     * restarted.
     */
    private static final long SCAN_PERIOD = 4000;

    Activity activity;
    private BluetoothAdapter bluetoothAdapter;

    AlertDialog alertDialog;
    BleDevicesAdapter leDeviceListAdapter;

    /**
     * Non-null only while a scan thread may be running; each exit path stops it and then nulls it.
     */
    Scanner scanner;
    private BluetoothAdapter.LeScanCallback mLeScanCallback;

    public SearchDeviceDialog(Activity activity, BluetoothAdapter bluetoothAdapter) {
        this.activity = activity;
        this.bluetoothAdapter = bluetoothAdapter;

        create();
    }

    private void create() {
        // Both checks must pass for mLeScanCallback to be created; otherwise it stays null.
        final boolean isSdkSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
        final boolean isBleFeatureSupported = activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);

        if (isBleFeatureSupported && isSdkSupported) { // инициализируем слушатель
            mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
                    if (leDeviceListAdapter != null) {
                        // Results arrive off the main thread, so adapter changes are moved onto
                        // the UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                leDeviceListAdapter.addDevice(device, rssi);
                                leDeviceListAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            };
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();

        View dialogView = inflater.inflate(R.layout.dialog_search_device, null);

        final TextView selectedSensor = dialogView.findViewById(R.id.selected_sensor);
        ListView devicesListView = dialogView.findViewById(R.id.listview);

        // A null name means no sensor is saved yet, and the label then keeps its layout
        // visibility.
        if (SettingsStorage.getInstance(activity).getDeviceName() != null) {
            selectedSensor.setText(activity.getString(R.string.now_sensor)
                    .concat(" ")
                    .concat(SettingsStorage.getInstance(activity).getDeviceName())
                    .concat("\n"));

            selectedSensor.setVisibility(View.VISIBLE);
        }

        // адаптер ListView'а
        if (leDeviceListAdapter == null) {
            // The adapter is attached before the scanner starts, so the first results already have
            // a list to land in.
            leDeviceListAdapter = new BleDevicesAdapter(activity);
            devicesListView.setAdapter(leDeviceListAdapter);
        } else {
            leDeviceListAdapter.clear();
            devicesListView.setAdapter(leDeviceListAdapter);
        }

        // сразу после создания диалога - начинаем искать сенсоры Bluetooth
        if (scanner == null) {
            scanner = new Scanner(bluetoothAdapter, mLeScanCallback);
            // Scanning begins here, before show() is called.
            scanner.startScanning();
        }

        // action по тапу (клику) на элемент ListView
        devicesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getDevice may return null, and in that case the click does nothing.
                final BluetoothDevice device = leDeviceListAdapter.getDevice(position);
                if (device != null) {
                    // проверяем есть ли имя у сенсора
                    String name = device.getName();
                    // A missing or empty name is replaced with unknown_device, so a null name is
                    // never saved.
                    if (name == null || name.length() == 0) {
                        name = activity.getString(R.string.unknown_device);
                    }

                    // производим установку сенсора в настройках
                    SettingsStorage.getInstance(activity).setDeviceName(name);
                    // The address is stored alongside the name and is what identifies the chosen
                    // sensor.
                    SettingsStorage.getInstance(activity).setDeviceAddress(device.getAddress());
                    Toasty.info(activity, activity.getString(R.string.saved_sensor), Toast.LENGTH_SHORT).show();

                    // отображаем выбранное имя сенсора в TextView
                    selectedSensor.setText(activity.getString(R.string.now_sensor).concat(" ").concat(name).concat("\n"));
                    selectedSensor.setVisibility(View.VISIBLE);

                    // если установили новый сенсор (и он записался в настройках)
                    // то останавливаем поток сканирования и закрываем диалоговое окно
                    if (scanner != null) {
                        // Must stop here: dismiss() does not fire the OnCancelListener below, so
                        // that listener would not end the scan.
                        scanner.stopScanning();
                        scanner = null;
                    }
                    alertDialog.dismiss();
                }
            }
        });

        // action по долгому тапу (клику) на элемент ListView
        // в данном случае нифига не делаем
        devicesListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so a normal item click does not also
                // fire and select the device.
                return true;
            }
        });

        // устанавливаем высоту ListView-а в зависимости от высоты экрана
        Display display = activity.getWindowManager().getDefaultDisplay();
        // The list takes about half the screen height. For example, 1920 px / 2.15 = 893.02, which
        // is truncated to 893 px.
        devicesListView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(display.getHeight() / 2.15)));

        builder.setView(dialogView);
        builder.setNegativeButton(activity.getString(R.string.back), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // по нажатию на кнопку - обязательно останавливаем поток сканирования блютуз адаптера
                if (scanner != null) {
                    // Button clicks dismiss the dialog without calling onCancel, so the scan has
                    // to be stopped separately here.
                    scanner.stopScanning();
                    scanner = null;
                }
            }
        });

        alertDialog = builder.create();
        // Covers the back key and outside touches, since this dialog is left cancelable.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // при отмене диалога (в любом случае) - останавливаем поток сканирования
                if (scanner != null) {
                    scanner.stopScanning();
                    scanner = null;
                }
            }
        });
    }

    public void show() {
        alertDialog.show();
    }

    /**
     * A single-use thread that alternates startLeScan and stopLeScan. It locks on itself so
     * stopScanning cannot interleave with a start call.
     */
    class Scanner extends Thread {
        /**
         * Volatile so the loop sees stopScanning's write. For example, a stop at 1 s ends the scan
         * immediately, but the thread wakes at 4 s, stops again, then breaks.
         */
        private volatile boolean isScanning = false;

        private final BluetoothAdapter bluetoothAdapter;
        private final BluetoothAdapter.LeScanCallback mLeScanCallback;

        public Scanner(BluetoothAdapter adapter, BluetoothAdapter.LeScanCallback leScanCallback) {
            bluetoothAdapter = adapter;
            mLeScanCallback = leScanCallback;
        }

        public boolean isScanning() {
            return isScanning;
        }

        @Override
        public void run() {
            try {
                while (true) {
                    synchronized (this) {
                        // This is the only normal exit, checked once per cycle, so the thread
                        // lives at most one more SCAN_PERIOD after a stop.
                        if (!isScanning) break;
                        bluetoothAdapter.startLeScan(mLeScanCallback);
                    }

                    Thread.sleep(SCAN_PERIOD);

                    synchronized (this) {
                        bluetoothAdapter.stopLeScan(mLeScanCallback);
                    }
                }
            } catch (InterruptedException ignored) {
                // прерывание потока завершает сканирование
            } finally {
                // Runs on every exit, including an interrupt during sleep, so no scan is left
                // running.
                bluetoothAdapter.stopLeScan(mLeScanCallback);
            }
        }

        public void startScanning() {
            synchronized (this) {
                isScanning = true;
                // A Thread can be started only once, so each scan session needs a new Scanner.
                start();
            }
        }

        public void stopScanning() {
            synchronized (this) {
                isScanning = false;
                // Ends the current scan at once instead of waiting for the sleep to finish.
                bluetoothAdapter.stopLeScan(mLeScanCallback);
            }
        }
    }
}
