package com.zendeto.lock.enums;

/**
 * The status column of a stored Device: Valid rows are live, Invalid rows are soft-deleted.
 */
public enum DeviceStatus {
    Valid(1), //有效
    Invalid(0); //无效

    private int value;

    DeviceStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
