package com.zendeto.lock.events;

/**
 *
 * 发送用户修改锁信息事件
 *
 */

public class ModifyInfoEvent {
}
