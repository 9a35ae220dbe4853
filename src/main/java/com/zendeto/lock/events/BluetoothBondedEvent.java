package com.zendeto.lock.events;

import android.bluetooth.BluetoothDevice;

/**
 *
 * 蓝牙设备绑定成功事件
 *
 */

public class BluetoothBondedEvent {

    private BluetoothDevice bluetoothDevice;

    /**
     * Keeps the device from the bond broadcast, so its bond state is the current one.
     */
    public BluetoothBondedEvent(BluetoothDevice bluetoothDevice){
        this.bluetoothDevice=bluetoothDevice;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }
}
