/*
 * Feeds a list with BLE scan results. The devices list fixes each row's position and order, and
 * rssiMap keeps the latest strength per device. Neither addDevice nor clear calls
 * notifyDataSetChanged, so the list redraws only when its owner notifies it.
 */
package net.brirerel.sensors.ble.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.braveto.brirerel.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The BLE devices a scan found, each once, in the order found; a row shows the name (or "unknown
 * device"), the address and the latest signal strength.
 */
public class BleDevicesAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final Activity activity;
    private final List<BluetoothDevice> devices = new ArrayList<>();
    private final Map<BluetoothDevice, Integer> rssiMap = new HashMap<>();

    public BleDevicesAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
    }

    /** Adds a device not listed yet; a listed one only gets its new signal strength. */
    public void addDevice(BluetoothDevice device, int rssi) {
        // contains relies on BluetoothDevice.equals, which compares addresses, so repeated scan
        // results for one device keep a single row.
        if (!devices.contains(device)) {
            devices.add(device);
        }
        rssiMap.put(device, rssi);
    }

    public BluetoothDevice getDevice(int position) {
        return devices.get(position);
    }

    /**
     * Both collections are cleared together, so every listed device keeps an entry in rssiMap.
     */
    public void clear() {
        devices.clear();
        rssiMap.clear();
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return getDevice(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id does not stay with its device after clear.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        final BluetoothDevice device = devices.get(position);
        String name = device.getName();
        if (name == null || name.length() == 0) {
            name = activity.getString(R.string.unknown_device);
        }
        ((TextView) view.findViewById(android.R.id.text1)).setText(name);
        ((TextView) view.findViewById(android.R.id.text2)).setText(device.getAddress() + "  " + rssiMap.get(device) + " dBm");
        return view;
    }
}
