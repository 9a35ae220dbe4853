/*
 * Chooses one of four lock models from a device name and gives that model's fragment layout and
 * display images. The five images cover locked and unlocked states, each while connected or
 * disconnected, plus one more image held as nullResId. The fields are set once by the constructor
 * but also have public setters. Because each enum constant is a single shared instance, a setter
 * call changes that value for every user of the constant for the rest of the process.
 */
package com.zendeto.lock.enums;

import com.zendeto.lock.R;
import com.zendeto.lock.utils.DeviceNameUtils;

public enum LockType {
    XL(R.layout.fragment_lock_xl, R.mipmap.ic_not_null_lock_connect_xl, R.mipmap.ic_not_null_lock_disconnect_xl,
            R.mipmap.ic_not_null_unlock_connect_xl, R.mipmap.ic_not_null_unlock_disconnect_xl, R.mipmap.ic_null_connect_xl),
    BIKE(R.layout.fragment_lock_bike, R.mipmap.ic_not_null_lock_connect_bike, R.mipmap.ic_not_null_lock_disconnect_bike,
            R.mipmap.ic_not_null_unlock_connect_bike, R.mipmap.ic_not_null_unlock_disconnect_bike, R.mipmap.ic_null_connect_bike),
    TSA(R.layout.fragment_lock_tsa, R.mipmap.ic_not_null_lock_connect_tsa, R.mipmap.ic_not_null_lock_disconnect_tsa,
            R.mipmap.ic_not_null_unlock_connect_tsa, R.mipmap.ic_not_null_unlock_disconnect_tsa, R.mipmap.ic_null_connect_tsa),
    U(R.layout.fragment_lock_u, R.mipmap.ic_not_null_lock_connect_u, R.mipmap.ic_not_null_lock_disconnect_u,
            R.mipmap.ic_not_null_unlock_connect_u, R.mipmap.ic_not_null_unlock_disconnect_u, R.mipmap.ic_null_connect_u);

    /**
     * All values are Android resource ids from R.layout and R.mipmap, fixed per constant in the
     * declarations above.
     */
    private int layoutId;
    private int notNullLockConnectResId;
    private int notNullLockDisConnectResId;
    private int notNullUnlockConnectResId;
    private int notNullUnlockDisConnectResId;
    private int nullResId;
    LockType(int layoutId, int notNullLockConnectResId, int notNullLockDisConnectResId, int notNullUnlockConnectResId, int notNullUnlockDisConnectResId, int nullResId) {
        this.layoutId = layoutId;
        this.notNullLockConnectResId = notNullLockConnectResId;
        this.notNullLockDisConnectResId = notNullLockDisConnectResId;
        this.notNullUnlockConnectResId = notNullUnlockConnectResId;
        this.notNullUnlockDisConnectResId = notNullUnlockDisConnectResId;
        this.nullResId = nullResId;
    }

    /**
     * The DeviceNameUtils checks run in a fixed order: XL, then TSA, then U, then bike. The first
     * match wins, so a name that passes two checks gets the earlier type. A name that passes none
     * also returns XL.
     */
    public static LockType getTypeByName(String name){
        return (DeviceNameUtils.isXLLock(name)) ? XL
                : (DeviceNameUtils.isTsaLock(name)) ? TSA
                : (DeviceNameUtils.isULock(name)) ? U : (DeviceNameUtils.isBikeName(name)) ? BIKE : XL;
    }

    public int getNotNullLockConnectResId() {
        return notNullLockConnectResId;
    }

    /**
     * Changes the shared constant itself, not a copy. All later callers of
     * getNotNullLockConnectResId see the new id. The other setters below work the same way.
     */
    public void setNotNullLockConnectResId(int notNullLockConnectResId) {
        this.notNullLockConnectResId = notNullLockConnectResId;
    }

    public int getNotNullLockDisConnectResId() {
        return notNullLockDisConnectResId;
    }

    public void setNotNullLockDisConnectResId(int notNullLockDisConnectResId) {
        this.notNullLockDisConnectResId = notNullLockDisConnectResId;
    }

    public int getNotNullUnlockConnectResId() {
        return notNullUnlockConnectResId;
    }

    public void setNotNullUnlockConnectResId(int notNullUnlockConnectResId) {
        this.notNullUnlockConnectResId = notNullUnlockConnectResId;
    }

    public int getNotNullUnlockDisConnectResId() {
        return notNullUnlockDisConnectResId;
    }

    public void setNotNullUnlockDisConnectResId(int notNullUnlockDisConnectResId) {
        this.notNullUnlockDisConnectResId = notNullUnlockDisConnectResId;
    }

    public int getNullResId() {
        return nullResId;
    }

    public void setNullResId(int nullResId) {
        this.nullResId = nullResId;
    }

    /**
     * The layout for this lock type's fragment screen.
     */
    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }
}
