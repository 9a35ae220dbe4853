/*
 * Event holding the BluetoothDeviceItem given to its constructor, readable and replaceable through
 * its getter and setter; it carries no other data.
 */
package com.zendeto.lock.events;

import com.zendeto.lock.domain.BluetoothDeviceItem;

/**
 *
 * 刷新蓝牙锁Event
 *
 */

public class RefreshLockEvent {

    private BluetoothDeviceItem bluetoothDeviceItem;

    public RefreshLockEvent(BluetoothDeviceItem bluetoothDeviceItem){
        this.bluetoothDeviceItem=bluetoothDeviceItem;
    }

    public BluetoothDeviceItem getBluetoothDeviceItem() {
        return bluetoothDeviceItem;
    }

    public void setBluetoothDeviceItem(BluetoothDeviceItem bluetoothDeviceItem) {
        this.bluetoothDeviceItem = bluetoothDeviceItem;
    }

}
