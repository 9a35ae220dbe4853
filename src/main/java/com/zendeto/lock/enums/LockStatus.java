package com.zendeto.lock.enums;

/**
 * Lock state as the lock reports it: 0 locked, 1 open.
 */
public enum LockStatus {
    Locked(0), //锁定
    Open(1); //打开

    private int value;

    LockStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
