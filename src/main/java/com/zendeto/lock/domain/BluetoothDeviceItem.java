/*
 * Represents one lock found by a BLE scan (Nordic scanner library), holding the BluetoothDevice,
 * its signal strength and three optional readings that Utils.setLockStatus may fill in from the
 * same scan result. The getters substitute fixed defaults when a reading was never set. The class
 * is Parcelable, so writeToParcel and the Parcel constructor must keep the same field order.
 * matches lets a caller find an existing item for a new scan result by device address.
 */
package com.zendeto.lock.domain;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import com.zendeto.lock.utils.Utils;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

public class BluetoothDeviceItem implements Parcelable {
    public BluetoothDevice bluetoothDevice;
    public int rssi;
    /**
     * These three fields are boxed so that null can mean "not set"; the getters turn null into a
     * default.
     */
    public Integer lockStatus; //锁的状态
    public Integer batteryLevel; //电池电量
    public Integer isRegister; //是否注册

    public BluetoothDeviceItem() {}
    /**
     * Device and RSSI are assigned first, then the result and this item are both passed to
     * Utils.setLockStatus.
     */
    public BluetoothDeviceItem(ScanResult result) {
        setBluetoothDevice(result.getDevice());
        setRssi(result.getRssi());
        Utils.setLockStatus(result, this);
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public Integer getLockStatus() {
        // A missing lock status reads as 0.
        return lockStatus == null ? 0 : lockStatus;
    }

    public void setLockStatus(Integer lockStatus) {
        this.lockStatus = lockStatus;
    }

    public Integer getBatteryLevel() {
        // A missing battery level reads as 3, not 0.
        return batteryLevel == null ? 3 : batteryLevel;
    }

    public void setBatteryLevel(Integer batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public Integer getIsRegister() {
        // A missing registration flag reads as 1.
        return isRegister == null ? 1 : isRegister;
    }

    public void setIsRegister(Integer isRegister) {
        this.isRegister = isRegister;
    }

    /**
     * Compares trimmed addresses only, ignoring RSSI and status. It throws if bluetoothDevice is
     * null, as it is after the no-argument constructor.
     */
    public boolean matches(final ScanResult result) {
        return bluetoothDevice.getAddress().trim().equals(result.getDevice().getAddress().trim());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.bluetoothDevice, flags);
        dest.writeInt(this.rssi);
        // writeValue also records null, so an unset field is still unset after the round trip.
        dest.writeValue(this.lockStatus);
        dest.writeValue(this.batteryLevel);
        dest.writeValue(this.isRegister);
    }

    protected BluetoothDeviceItem(Parcel in) {
        // Reads fields in exactly the order writeToParcel wrote them; adding a field means
        // changing both methods the same way.
        this.bluetoothDevice = in.readParcelable(BluetoothDevice.class.getClassLoader());
        this.rssi = in.readInt();
        this.lockStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        this.batteryLevel = (Integer) in.readValue(Integer.class.getClassLoader());
        this.isRegister = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<BluetoothDeviceItem> CREATOR = new Parcelable.Creator<BluetoothDeviceItem>() {
        @Override
        public BluetoothDeviceItem createFromParcel(Parcel source) {
            return new BluetoothDeviceItem(source);
        }

        @Override
        public BluetoothDeviceItem[] newArray(int size) {
            return new BluetoothDeviceItem[size];
        }
    };
}
