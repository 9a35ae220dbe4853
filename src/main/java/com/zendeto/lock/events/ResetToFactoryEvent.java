package com.zendeto.lock.events;

/**
 *
 * 恢复出厂设置
 *
 */

public class ResetToFactoryEvent {
}
