package com.zendeto.lock.events;

/**
 *
 * 写bluetooth成功时，会发送此事件
 *
 */

public class BluetoothWriteSuccessEvent {
}
