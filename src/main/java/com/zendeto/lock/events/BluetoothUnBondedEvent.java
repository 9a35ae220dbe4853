package com.zendeto.lock.events;

import android.bluetooth.BluetoothDevice;

/**
 *
 * 蓝牙设备取消绑定事件
 *
 */

public class BluetoothUnBondedEvent {

    private BluetoothDevice bluetoothDevice;

    /**
     * Keeps the device from the unbond broadcast, so its bond state is the current one.
     */
    public BluetoothUnBondedEvent(BluetoothDevice bluetoothDevice){
        this.bluetoothDevice=bluetoothDevice;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }
}
