/*
 * ORMLite data access for Device rows, looked up by deviceAddress. Deletion is soft: rows are
 * marked Invalid, add revives a matching row as Valid, and query returns only Valid rows. SQL
 * exceptions are caught and printed, and most are also posted as LogEvent, so callers never see
 * them.
 */
package com.zendeto.lock.db.dao;

import com.zendeto.lock.base.AppContext;
import com.zendeto.lock.base.Constants;
import com.zendeto.lock.db.DatabaseHelper;
import com.zendeto.lock.domain.Device;
import com.zendeto.lock.enums.DeviceStatus;
import com.zendeto.lock.events.LogEvent;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DeviceDao {

    /**
     * Both statics are reassigned by every new DeviceDao; AppContext creates one at startup.
     */
    public static DatabaseHelper helper;

    public static Dao<Device, Integer> devicesDaoOpe;

    public DeviceDao() {
        try {
            helper = DatabaseHelper.getHelper(AppContext.mCtx);
            devicesDaoOpe = helper.getDao(Device.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts as an upsert by address. The first matching row, whatever its status, takes the listed
     * fields and becomes Valid. For example, re-adding a deleted device keeps its existing row and
     * revives it. The admin password is not copied.
     */
    public void add(Device device) {
        try {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("deviceAddress", device.getDeviceAddress());
            List<Device> datas = devicesDaoOpe.queryForFieldValues(map);
            if (datas != null && datas.size() > 0) {
                datas.get(0).setDeviceName(device.getDeviceName());
                datas.get(0).setPhoto(device.getPhoto());
                datas.get(0).setPassword(device.getPassword());
                datas.get(0).setLastPassword(device.getLastPassword());
                datas.get(0).setAdmin(device.isAdmin());
                datas.get(0).setStatus(DeviceStatus.Valid.getValue());
                datas.get(0).setUnlockPassword(device.getUnlockPassword());
                devicesDaoOpe.update(datas.get(0));
            } else {
                device.setStatus(DeviceStatus.Valid.getValue());
                devicesDaoOpe.create(device);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            EventBus.getDefault().post(new LogEvent("sql error " + e.getMessage()));
        }
    }

    public void update(Device device) {
        try {
            devicesDaoOpe.update(device);
        } catch (SQLException e) {
            e.printStackTrace();

            EventBus.getDefault().post(new LogEvent("sql error " + e.getMessage()));
        }
    }

    /**
     * Changes only the status, unlike delete(String), which also resets both passwords to their
     * defaults.
     */
    public void delete(Device device) {
        device.setStatus(DeviceStatus.Invalid.getValue());
        update(device);

    }

    /**
     * Does nothing if no row has this address; SQL errors are printed but not posted as LogEvent.
     */
    public void delete(String address) {
        try {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("deviceAddress", address);
            List<Device> datas = devicesDaoOpe.queryForFieldValues(map);
            if (datas != null && datas.size() > 0) {
                datas.get(0).setStatus(DeviceStatus.Invalid.getValue());

                datas.get(0).setAdminPassword(Constants.DEFAULT_ADMIN_PASSWORD);
                datas.get(0).setUnlockPassword(Constants.DEFAULT_UNLOCK_PASSWORD);

                update(datas.get(0));

            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Address and Valid status must both match. Returns the first match, or null when there is
     * none or when the query throws, because datas stays null.
     */
    public Device query(String deviceAddress) {

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("deviceAddress", deviceAddress);
        map.put("status", DeviceStatus.Valid.getValue());
        List<Device> datas = null;
        try {
            datas = devicesDaoOpe.queryForFieldValues(map);
        } catch (SQLException e) {
            e.printStackTrace();
            EventBus.getDefault().post(new LogEvent("sql error " + e.getMessage()));
        }
        if (datas != null && datas.size() > 0) {
            return datas.get(0);
        } else {
            return null;
        }

    }


}
