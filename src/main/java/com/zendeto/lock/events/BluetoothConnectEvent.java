/*
 * Event object carrying one BluetoothDeviceItem, set by the constructor and readable or
 * replaceable through its public field or its accessors.
 */
package com.zendeto.lock.events;

import com.zendeto.lock.domain.BluetoothDeviceItem;

/**
 *
 * 代表连接蓝牙锁事件
 *
 */

public class BluetoothConnectEvent {

    public BluetoothDeviceItem device;

    public BluetoothConnectEvent(BluetoothDeviceItem device){
        this.device=device;
    }

    public BluetoothDeviceItem getDevice() {
        return device;
    }

    public void setDevice(BluetoothDeviceItem device) {
        this.device = device;
    }
}
