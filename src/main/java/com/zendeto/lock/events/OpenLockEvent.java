package com.zendeto.lock.events;

/**
 *
 * 输入密码后发送开锁消息
 *
 */

public class OpenLockEvent {
}
