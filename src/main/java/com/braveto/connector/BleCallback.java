/*
 * Callbacks for GATT service discovery, connection and disconnection events.
 */
package com.braveto.connector;

interface BleCallback {

    void onServiceGattDiscovered();

    void onGattConnected();

    void onGattDisConnected();
}
