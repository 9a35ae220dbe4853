package com.zendeto.lock.events;

/**
 *
 * 扫描蓝牙设备事件
 *
 */

public class StartScanEvent {
}
