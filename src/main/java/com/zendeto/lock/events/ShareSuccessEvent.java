/*
 * Event holding two string arrays, admin IDs and device addresses, stored as the constructor gets
 * them. The arrays are kept by reference, so later changes by the sender are visible to
 * subscribers.
 */
package com.zendeto.lock.events;

/**
 *
 * 发送用户分享锁事件
 *
 */

public class ShareSuccessEvent {

    private String[] adminId;

    private String[] deviceAddress;

    public ShareSuccessEvent(String[] adminId,String[] deviceAddress){
        this.adminId=adminId;
        this.deviceAddress=deviceAddress;

    }

    public String[] getAdminId() {
        return adminId;
    }

    public void setAdminId(String[] adminId) {
        this.adminId = adminId;
    }

    public String[] getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String[] deviceAddress) {
        this.deviceAddress = deviceAddress;
    }
}
