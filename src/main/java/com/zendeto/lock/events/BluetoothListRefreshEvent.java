/*
 * Marker event with no data; posting it is the whole signal.
 */
package com.zendeto.lock.events;

/**
 *
 * 代表蓝牙锁列表刷新的消息
 *
 */

public class BluetoothListRefreshEvent {
    public BluetoothListRefreshEvent(){

    }
}
