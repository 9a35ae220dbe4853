package com.zendeto.lock.events;

/**
 *
 * 开始升级蓝牙锁固件
 *
 */

public class UpgradeEvent {
}
