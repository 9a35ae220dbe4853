package com.zendeto.lock.events;

/**
 *
 * 删除锁用户
 *
 */

public class RemoveUserEvent {
}
