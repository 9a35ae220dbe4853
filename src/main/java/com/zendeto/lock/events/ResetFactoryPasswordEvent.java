package com.zendeto.lock.events;

/**
 * 输入恢复出厂设置密码Event
 */

public class ResetFactoryPasswordEvent {
}
