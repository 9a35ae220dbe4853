package com.zendeto.lock.events;

/**
 *
 * 写bluetooth返回结果事件
 *
 */

public class BluetoothWriteResultEvent {

    /**
     * Text shown to the user as the result of the write.
     */
    private String result;

    public BluetoothWriteResultEvent(String result){
        this.result=result;
    }

    public String getResult() {
        return result;
    }
}
