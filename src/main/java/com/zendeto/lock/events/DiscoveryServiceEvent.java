/*
 * Event holding the BluetoothGatt connection given to its constructor; subscribers read that same
 * connection back through getGatt.
 */
package com.zendeto.lock.events;

import android.bluetooth.BluetoothGatt;

/**
 *
 * 发现Bluetooth中GATT成功service后此event被调用
 *
 */

public class DiscoveryServiceEvent {

    private BluetoothGatt gatt;

    public BluetoothGatt getGatt() {
        return gatt;
    }

    public void setGatt(BluetoothGatt gatt) {
        this.gatt = gatt;
    }

    public DiscoveryServiceEvent(BluetoothGatt gatt){
        this.gatt=gatt;
    }
}
