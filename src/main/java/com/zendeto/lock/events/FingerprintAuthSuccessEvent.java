package com.zendeto.lock.events;

/**
 *
 * 指纹验证成功事件
 *
 */

public class FingerprintAuthSuccessEvent {
}
