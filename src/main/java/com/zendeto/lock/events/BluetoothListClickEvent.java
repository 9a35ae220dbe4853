/*
 * Carries a tap on a lock in the list over EventBus: which operation was chosen and for which
 * item.
 */
package com.zendeto.lock.events;

import com.zendeto.lock.domain.BluetoothDeviceItem;

/**
 *
 * 点击蓝牙锁操作事件
 *
 */

public class BluetoothListClickEvent {

    /**
     * One of the BluetoothDeviceAdapter operation codes (Register, Open, Setting, ...).
     */
    private int eventType;

    /**
     * The list item that was tapped.
     */
    private BluetoothDeviceItem device;

    public BluetoothListClickEvent(int eventType, BluetoothDeviceItem device){
        this.eventType=eventType;
        this.device=device;
    }

    public int getEventType() {
        return eventType;
    }

    public BluetoothDeviceItem getDevice() {
        return device;
    }
}
