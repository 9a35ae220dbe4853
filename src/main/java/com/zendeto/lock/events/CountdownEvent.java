package com.zendeto.lock.events;

/**
 *
 * 输入密码倒计时Event
 *
 */

public class CountdownEvent {
}
