package com.zendeto.lock.events;

/**
 *
 * 蓝牙开锁成功后发送此事件
 *
 */

public class OpenLockSuccessEvent {
}
