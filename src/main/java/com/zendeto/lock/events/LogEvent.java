/*
 * Carries one line of text for the log over EventBus.
 */
package com.zendeto.lock.events;

/**
 *
 * 日志事件
 *
 */

public class LogEvent {

    private String msg;

    public LogEvent(String msg){
        this.msg=msg;
    }
}
