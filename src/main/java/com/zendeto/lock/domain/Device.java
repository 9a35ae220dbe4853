/*
 * Stores one paired lock both as an ORMLite table row and as a Parcelable. A row holds the lock's
 * address, name, passwords, admin flag, last known battery and lock state, and the password error
 * count with its timestamp. parseBluetoothDevice builds a fresh record from a scanned
 * BluetoothDevice. Several getters replace empty values with defaults: an empty string for the
 * name, Constants.DEFAULT_ADMIN_PASSWORD for the admin password, and the password saved in
 * preferences for the unlock password. Parcel writing and reading follow one shared field order.
 */
package com.zendeto.lock.domain;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zendeto.lock.base.AppContext;
import com.zendeto.lock.base.Constants;
import com.zendeto.lock.enums.DeviceStatus;
import com.zendeto.lock.frame.utils.StringUtils;
import com.zendeto.lock.utils.PreferUtils;
import com.j256.ormlite.field.DatabaseField;

public class Device implements Parcelable {
    /**
     * The database assigns this id on insert. Until then it stays 0, so 0 marks a record that has
     * not been saved.
     */
    @DatabaseField(generatedId = true)
    private long id;

    @DatabaseField(columnName = "deviceName")
    String deviceName;

    /**
     * The unique constraint allows only one row per Bluetooth address. Inserting a second record
     * for the same lock fails at the database.
     */
    @DatabaseField(columnName = "deviceAddress", unique = true)
    String deviceAddress;

    @DatabaseField(columnName = "password")
    String password;

    @DatabaseField(columnName = "lastPassword")
    String lastPassword;

    @DatabaseField(columnName = "adminPassword")
    String adminPassword;

    @DatabaseField(columnName = "photo")
    String photo;

    @DatabaseField(columnName = "admin")
    boolean admin;

    @DatabaseField(columnName = "batteryLevel")
    int batteryLevel;

    @DatabaseField(columnName = "lockStatus")
    int lockStatus;

    @DatabaseField(columnName = "pwdErrorNum")//密码错误次数
    int pwdErrorNum;

    @DatabaseField(columnName = "pwdErrorTimestamp")//密码错误时间
    long pwdErrorTimestamp;

    /**
     * Holds a DeviceStatus value; parseBluetoothDevice sets it to Valid.
     */
    @DatabaseField(columnName = "status")
    int status;

    @DatabaseField(columnName = "unlockPassword")//开锁密码
    String unlockPassword;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public String getDeviceName() {
        // A null or empty stored name reads as "", so a device that advertised no name still gives
        // a non-null name.
        return StringUtils.isEmpty(deviceName) ? "" : deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public int getPwdErrorNum()
    {
        return pwdErrorNum;
    }

    public void setPwdErrorNum(int pwdErrorNum)
    {
        this.pwdErrorNum = pwdErrorNum;
    }

    public long getPwdErrorTimestamp()
    {
        return pwdErrorTimestamp;
    }

    public void setPwdErrorTimestamp(long pwdErrorTimestamp)
    {
        this.pwdErrorTimestamp = pwdErrorTimestamp;
    }

    public String getAdminPassword(){
        // Null and "" both read as the default constant, so storing an empty string has the same
        // effect as never setting one.
        return StringUtils.isEmpty(adminPassword) ? Constants.DEFAULT_ADMIN_PASSWORD : adminPassword;
    }

    public void setAdminPassword(String adminPassword){
        this.adminPassword = adminPassword;
    }

    /**
     * Builds a new, unsaved record. id, battery, lock status and error counters start at 0. The
     * unlock password starts as the one saved in app preferences. BluetoothDevice.getName may be
     * null, and getDeviceName covers that case.
     */
    public static Device parseBluetoothDevice(BluetoothDevice bluetoothDevice, String password, boolean isAdmin){
        Device item = new Device();
        item.setDeviceAddress(bluetoothDevice.getAddress());
        item.setDeviceName(bluetoothDevice.getName());
        item.setPassword(password);
        item.setAdmin(isAdmin);
        // The other int fields are not set here and keep Java's default of 0.
        item.setStatus(DeviceStatus.Valid.getValue());
        // Copies the preference value at creation time, so later preference changes do not reach
        // this stored value. Only an empty stored value makes getUnlockPassword read the
        // preference again.
        item.setUnlockPassword(PreferUtils.getPassword(AppContext.mCtx));
        return item;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public int getLockStatus() {
        return lockStatus;
    }

    public void setLockStatus(int lockStatus) {
        this.lockStatus = lockStatus;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUnlockPassword() {
        // When nothing is stored, this reads preferences on every call through AppContext.mCtx,
        // which must already be set.
        return TextUtils.isEmpty(unlockPassword) ? PreferUtils.getPassword(AppContext.mCtx) : unlockPassword;
    }

    public void setUnlockPassword(String unlockPassword) {
        this.unlockPassword = unlockPassword;
    }

    public String getLastPassword() {
        return lastPassword;
    }

    public void setLastPassword(String lastPassword) {
        this.lastPassword = lastPassword;
    }

    /**
     * ORMLite builds objects from rows through a no-argument constructor, so this constructor is
     * required even though it does nothing.
     */
    public Device() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so unset strings survive the trip. The order here must match
        // the Parcel constructor field for field.
        dest.writeLong(this.id);
        dest.writeString(this.deviceName);
        dest.writeString(this.deviceAddress);
        dest.writeString(this.password);
        dest.writeString(this.lastPassword);
        dest.writeString(this.adminPassword);
        dest.writeString(this.photo);
        // A Parcel has no boolean writer here, so the flag is written as 1 or 0 and read back as
        // "not 0".
        dest.writeByte(this.admin ? (byte) 1 : (byte) 0);
        dest.writeInt(this.batteryLevel);
        dest.writeInt(this.lockStatus);
        dest.writeInt(this.pwdErrorNum);
        dest.writeLong(this.pwdErrorTimestamp);
        dest.writeInt(this.status);
        dest.writeString(this.unlockPassword);
    }

    protected Device(Parcel in) {
        // Reads fields in the same order writeToParcel wrote them, including id, so a saved record
        // keeps its database identity after crossing a Parcel.
        this.id = in.readLong();
        this.deviceName = in.readString();
        this.deviceAddress = in.readString();
        this.password = in.readString();
        this.lastPassword = in.readString();
        this.adminPassword = in.readString();
        this.photo = in.readString();
        this.admin = in.readByte() != 0;
        this.batteryLevel = in.readInt();
        this.lockStatus = in.readInt();
        this.pwdErrorNum = in.readInt();
        this.pwdErrorTimestamp = in.readLong();
        this.status = in.readInt();
        this.unlockPassword = in.readString();
    }

    public static final Parcelable.Creator<Device> CREATOR = new Parcelable.Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel source) {
            return new Device(source);
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };
}
