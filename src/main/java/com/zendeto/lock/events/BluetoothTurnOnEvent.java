package com.zendeto.lock.events;

/**
 *
 * 表示蓝牙已经打开的事件
 *
 */

public class BluetoothTurnOnEvent {
}
