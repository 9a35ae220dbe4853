package com.zendeto.lock.events;

/**
 *
 * 恢复出厂设置成功执行方法
 *
 */

public class ResetToFactorySuccessEvent {
}
