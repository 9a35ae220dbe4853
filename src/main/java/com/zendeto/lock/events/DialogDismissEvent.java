package com.zendeto.lock.events;

/**
 *
 * 密码输入框关闭event
 *
 */

public class DialogDismissEvent {
}
