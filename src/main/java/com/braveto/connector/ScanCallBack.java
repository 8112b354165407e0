package com.braveto.connector;

/**
 * Results of Connector.scan, delivered on the main thread.
 */
public interface ScanCallBack {

    /**
     * One matching advertisement; the same device can arrive repeatedly.
     */
    void onLedeviceFound(DeviceItem deviceItem);

    /**
     * The scan ended without seeing the device this connector was last bound to.
     */
    void onPairedDeviceNotFound();

    void onScanFinished();

    void onScanStarted();
}
