package com.zendeto.lock.events;

/**
 *
 * 注册用户成功后此信号会发送
 *
 */

public class RegisterSuccessEvent {
}
