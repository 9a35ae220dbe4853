/*
 * Keeps a list of scanned Bluetooth lock entries and draws each row of it. update merges scan
 * results into mData, keeps the connected device at its earlier index, may post a reconnect event
 * and then redraws. convert draws each row from the item, the local deviceDao record and the
 * connection state, which is shared through static fields on BaseBluetoothActivity and AppContext.
 * The adapter talks to other screens only through EventBus: a row tap posts a click event, and
 * update posts refresh events for the item shown in LockFragment. addDevice, removeDevice and
 * setRegisterStatus edit mData directly, and of these only removeDevice redraws.
 */
package com.zendeto.lock.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zendeto.lock.MainActivity;
import com.zendeto.lock.R;
import com.zendeto.lock.base.AppContext;
import com.zendeto.lock.base.BaseBluetoothActivity;
import com.zendeto.lock.base.BluetoothLeService;
import com.zendeto.lock.domain.BluetoothDeviceItem;
import com.zendeto.lock.domain.Device;
import com.zendeto.lock.enums.LockStatus;
import com.zendeto.lock.events.BluetoothConnectEvent;
import com.zendeto.lock.events.BluetoothListClickEvent;
import com.zendeto.lock.events.LogEvent;
import com.zendeto.lock.events.PullRefreshIconEvent;
import com.zendeto.lock.events.RefreshLockEvent;
import com.zendeto.lock.frame.utils.StringUtils;
import com.zendeto.lock.ui.fragment.LockFragment;
import com.zendeto.lock.utils.AnimationUtils;
import com.zendeto.lock.utils.DeviceNameUtils;
import com.zendeto.lock.utils.ImageUtils;
import com.zendeto.lock.utils.NoDoubleClickListener;
import com.zendeto.lock.utils.NoDoubleUtils;
import com.zendeto.lock.utils.Utils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

import org.greenrobot.eventbus.EventBus;

public class BluetoothDeviceAdapter extends BaseQuickAdapter<BluetoothDeviceItem> {

    /**
     * Action codes carried by BluetoothListClickEvent. In this adapter a row tap always posts
     * Setting.
     */
    public static int Register = 1;
    public static int Open = 2;
    public static int Setting = 3;
    public static int FindLock = 4;
    public static int Connect = 8;
    public static int Disconnect = 9;
    /**
     * Index of the connected row, recorded by clearUnConnectData and used by update to put that
     * row back in place. -1 means it has not been found yet, and update skips the reinsertion
     * while it stays -1.
     */
    int connectDevicePosition = -1;

    public BluetoothDeviceAdapter(List<BluetoothDeviceItem> data) {
        // Every row inflates the activity_device_item layout.
        super(R.layout.activity_device_item, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final BluetoothDeviceItem item) {
        // Posted with false on every row bind, which matches what update posts whenever the list
        // is not empty.
        EventBus.getDefault().post(new PullRefreshIconEvent(false));
        // Local record for this address. It drives the name, photo and admin marker below, and it
        // may be deleted a few lines later.
        Device device = AppContext.deviceDao.query(item.getBluetoothDevice().getAddress());
        boolean deviceIsDelete = false;
        boolean isConnected = false;
        if (BaseBluetoothActivity.mBluetoothLeService != null) {
            // A row counts as connected only when the service is connected and its address equals
            // the connected device's address.
            if (BaseBluetoothActivity.mBluetoothLeService.getState() == BluetoothLeService.STATE_CONNECTED &&
                    AppContext.connectedDevice != null &&
                    item.getBluetoothDevice().getAddress().equals(AppContext.connectedDevice.getBluetoothDevice().getAddress())) {
                isConnected = true;
            }
        }

        // Signal bars from RSSI in dBm. For example, -65 falls in the third branch and shows
        // wifi_3, and -85 shows wifi_1. Readings above -60 show the 4-bar icon in both of the
        // first two branches.
        if (item.getRssi() > -50) {
            ImageUtils.loadRes(R.mipmap.ic_wifi_4_connected,(ImageView) baseViewHolder.getView(R.id.iv_wifi));
        } else if (item.getRssi() <= -50 && item.getRssi() > -60) {
            ImageUtils.loadRes(R.mipmap.ic_wifi_4_connected,(ImageView) baseViewHolder.getView(R.id.iv_wifi));
        } else if (item.getRssi() <= -60 && item.getRssi() > -70) {
            ImageUtils.loadRes(R.mipmap.ic_wifi_3_connected,(ImageView) baseViewHolder.getView(R.id.iv_wifi));

        } else if (item.getRssi() <= -70 && item.getRssi() > -80) {
            ImageUtils.loadRes(R.mipmap.ic_wifi_2_connected,(ImageView) baseViewHolder.getView(R.id.iv_wifi));

        } else if (item.getRssi() <= -80) {
            ImageUtils.loadRes(R.mipmap.ic_wifi_1_connected,(ImageView) baseViewHolder.getView(R.id.iv_wifi));

        }

        // A registered flag of 1 on a row that is not connected removes the local record.
        // deviceIsDelete then makes the row fall back to the scanned name and default icon,
        // because the device object still holds the deleted data.
        if (device != null && item.getIsRegister() == 1 && !isConnected) {
            AppContext.deviceDao.delete(device);
            deviceIsDelete = true;
        }
        ImageView iv_battery = (ImageView) baseViewHolder.getView(R.id.iv_battery);

        // Names containing "Ble_Lock" never flicker the battery icon, and levels 4, 3 and 0 share
        // the full icon. Other names flicker only at level 0. A level outside 0 to 4 loads no
        // image, so the recycled view keeps its last icon.
        if (!TextUtils.isEmpty(item.getBluetoothDevice().getName()) && item.getBluetoothDevice().getName().contains("Ble_Lock")) {
            if (item.getBatteryLevel() == 4) {
                ImageUtils.loadRes(R.mipmap.ic_battery_4_connected,iv_battery);
            } else if (item.getBatteryLevel() == 3) {
                ImageUtils.loadRes(R.mipmap.ic_battery_4_connected,iv_battery);

            } else if (item.getBatteryLevel() == 2) {
                ImageUtils.loadRes(R.mipmap.ic_battery_2_connected,iv_battery);

            } else if (item.getBatteryLevel() == 1) {
                ImageUtils.loadRes(R.mipmap.ic_battery_1_connected,iv_battery);
            } else if (item.getBatteryLevel() == 0) {
                ImageUtils.loadRes(R.mipmap.ic_battery_4_connected,iv_battery);
            }
            AnimationUtils.stopFlick(iv_battery);

        } else {

            if (item.getBatteryLevel() == 4) {
                ImageUtils.loadRes(R.mipmap.ic_battery_4_connected,iv_battery);
                AnimationUtils.stopFlick(iv_battery);

            } else if (item.getBatteryLevel() == 3) {
                ImageUtils.loadRes(R.mipmap.ic_battery_3_connected,iv_battery);
                AnimationUtils.stopFlick(iv_battery);

            } else if (item.getBatteryLevel() == 2) {
                ImageUtils.loadRes(R.mipmap.ic_battery_2_connected,iv_battery);
                AnimationUtils.stopFlick(iv_battery);

            } else if (item.getBatteryLevel() == 1) {
                ImageUtils.loadRes(R.mipmap.ic_battery_1_connected,iv_battery);
                AnimationUtils.stopFlick(iv_battery);

            } else if (item.getBatteryLevel() == 0) {
                ImageUtils.loadRes(R.mipmap.ic_battery_0_connected,iv_battery);
                AnimationUtils.startFlick(iv_battery);
            }
        }

        // Bike names always show as locked. A status other than Locked or Open leaves the previous image
        // in place.
        if (item.getLockStatus() == LockStatus.Locked.getValue() ||
                DeviceNameUtils.isBikeName(item.getBluetoothDevice().getName())) {
            ImageUtils.loadRes(R.mipmap.ic_locked_connected,(ImageView) baseViewHolder.getView(R.id.iv_lock_status));
        } else {
            if (item.getLockStatus() == LockStatus.Open.getValue()) {
                ImageUtils.loadRes(R.mipmap.ic_unlock_connected,(ImageView) baseViewHolder.getView(R.id.iv_lock_status));
            }
        }
        // Fallback icon used when there is no stored photo or no usable record. It is also the
        // placeholder while a photo loads.
        int defaultLockIconResId;
        if (DeviceNameUtils.isShowCarIcon(item.getBluetoothDevice().getName())) {
            defaultLockIconResId = R.mipmap.ic_car;
        } else {
            defaultLockIconResId = R.mipmap.ic_lock_1;

        }
        // Only a surviving local record supplies the custom name, the photo and the red point,
        // which marks an admin.
        if (device != null && !deviceIsDelete) {

            if (device.isAdmin()) {
                baseViewHolder.setVisible(R.id.iv_red_point, true);
            } else {
                baseViewHolder.setVisible(R.id.iv_red_point, false);
            }
            baseViewHolder.setText(R.id.tv_lock_name, device.getDeviceName());
            if (!StringUtils.isEmpty(device.getPhoto())) {
                ImageUtils.loadUriWithCircle(Uri.parse(device.getPhoto()),(RoundedImageView) baseViewHolder.getView(R.id.iv_lock_ic),defaultLockIconResId);
            } else {
                ImageUtils.loadRes(defaultLockIconResId,(ImageView) baseViewHolder.getView(R.id.iv_lock_ic));
            }
        } else {
            // Unknown or just-deleted devices show the advertised Bluetooth name and never show
            // the red point.
            ImageUtils.loadRes(defaultLockIconResId,(ImageView) baseViewHolder.getView(R.id.iv_lock_ic));
            baseViewHolder.setText(R.id.tv_lock_name, item.getBluetoothDevice().getName());
            baseViewHolder.setVisible(R.id.iv_red_point, false);
        }
        // The mask is hidden only for the row matching the connected device, so every other row
        // looks dimmed.
        if (isConnected) {
            baseViewHolder.setVisible(R.id.v_mask, false);

        } else {
            baseViewHolder.setVisible(R.id.v_mask, true);
        }

        // NoDoubleClickListener filters rapid repeat taps before the Setting event is posted for
        // this row's item.
        baseViewHolder.getView(R.id.rl).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                EventBus.getDefault().post(new BluetoothListClickEvent(Setting, item));
            }
        });

    }

    /**
     * Synchronized so that concurrent scan batches rebuild mData one at a time. It does nothing
     * until the service exists. isClear selects whether the current rows seed the new list or are
     * merged afterwards.
     */
    public synchronized void update(List<ScanResult> scanResults, boolean isClear) {
        if (BaseBluetoothActivity.mBluetoothLeService == null) {
            return;
        }
        // Captures the connected row and its index before mData is replaced, so the row can be put
        // back at the same place.
        BluetoothDeviceItem connectedBluetoothDeviceItem = clearUnConnectData();
        List<BluetoothDeviceItem> newDataList = new ArrayList<>();
        // Seeding with the current rows lets a repeat scan result update an existing item in place
        // instead of adding a second one.
        if (!isClear)
            newDataList.addAll(mData);
        for (ScanResult scanResult : scanResults) {
            if (scanResult == null || scanResult.getDevice() == null) {
                continue;
            }
            // Results without a name, or with a name that DeviceNameUtils rejects, are dropped
            // before any lookup.
            if (StringUtils.isEmpty(scanResult.getDevice().getName())) {
                continue;
            }
            if (!DeviceNameUtils.isValidName(scanResult.getDevice().getName())) {
                continue;
            }
            BluetoothDeviceItem device = findDevice(newDataList, scanResult);
            if (device == null) {
                if (Utils.isValidDevice(scanResult)) {
                    // When unregistered devices are excluded, a new address is kept only if
                    // deviceDao already stores it.
                    if (!MainActivity.isIncludeUnRegisterDevice) {
                        Device localDeviceData = AppContext.deviceDao.query(scanResult.getDevice().getAddress());
                        if (localDeviceData == null){

                            continue;
                        }

                    }
                    BluetoothDeviceItem itemData = new BluetoothDeviceItem(scanResult);
                    newDataList.add(itemData);
                    // If the new row is the device open in LockFragment, that screen gets the
                    // fresh item.
                    if (LockFragment.bluetoothDeviceItem != null) {
                        if (LockFragment.bluetoothDeviceItem.getBluetoothDevice().getAddress().equals(itemData.getBluetoothDevice().getAddress())) {
                            EventBus.getDefault().post(new RefreshLockEvent(itemData));
                        }
                    }


                    continue;

                } else {
                    continue;
                }


            } else {
                // A known row takes the new lock status and signal strength, and the lock screen
                // is refreshed the same way as for a new row.
                Utils.setLockStatus(scanResult, device);
                device.rssi = scanResult.getRssi();
                if (LockFragment.bluetoothDeviceItem != null) {
                    if (LockFragment.bluetoothDeviceItem.getBluetoothDevice().getAddress().equals(device.getBluetoothDevice().getAddress())) {
                        EventBus.getDefault().post(new RefreshLockEvent(device));
                    }
                }
            }
        }
        // The connected row is taken out of the new list so that it appears only once, at its old
        // position, after reinsertion.
        removeDuplicate(newDataList, connectedBluetoothDeviceItem);
        if (isClear) {
            // A cleared scan merges the fresh rows with the current ones, while an incremental
            // scan deduplicates the seeded list.
            mData = Utils.combineData(mData, newDataList);
        } else {
            mData = Utils.removeDuplicate(newDataList);
        }
        if (connectedBluetoothDeviceItem != null && connectDevicePosition != -1 && BaseBluetoothActivity.mBluetoothLeService.getState() == BluetoothLeService.STATE_CONNECTED) {
            // Clamped because List.add accepts an index up to size. For example, a saved position
            // of 5 with 3 rows inserts at 3, the end of the list.
            if (connectDevicePosition > mData.size()) {
                connectDevicePosition = mData.size();
            }
            mData.add(connectDevicePosition, connectedBluetoothDeviceItem);
        }
        // An automatic reconnect fires only while the service is disconnected and the counter is at most 3.
        // After the first matching row the loop stops, even when the debounce skips the attempt.
        for (BluetoothDeviceItem bluetoothDeviceItem : mData) {
            // The reconnect check runs on every scan batch, so the counter in
            // AppContext.reconnectNum limits attempts to values 0 through 3 across batches.
            if (AppContext.isReconnect) {
                if (BaseBluetoothActivity.mBluetoothLeService.getState() == BluetoothLeService.STATE_NONE && BaseBluetoothActivity.reconnectDevice != null) {
                    if (BaseBluetoothActivity.reconnectDevice.getAddress().equals(bluetoothDeviceItem.getBluetoothDevice().getAddress())) {
                        if (AppContext.reconnectNum <= 3) {
                            if (!NoDoubleUtils.isDoubleReconnect()) {
                                AppContext.reconnectNum++;
                                EventBus.getDefault().post(new LogEvent("重连"));
                                EventBus.getDefault().post(new BluetoothConnectEvent(bluetoothDeviceItem));
                            }
                            break;
                        }
                    }
                }
            }
        }
        // true is posted only when the list ends up empty.
        if (mData != null && mData.size() > 0) {
            EventBus.getDefault().post(new PullRefreshIconEvent(false));

        } else {
            EventBus.getDefault().post(new PullRefreshIconEvent(true));

        }
        notifyDataSetChanged();


    }

    /**
     * Linear search that returns the first row whose matches() accepts the scan result, or null.
     */
    private BluetoothDeviceItem findDevice(List<BluetoothDeviceItem> datas, ScanResult scanResult) {
        for (BluetoothDeviceItem itemData : datas) {
            if (itemData.matches(scanResult)) {
                return itemData;
            }
        }
        return null;
    }

    /**
     * Returns the listed connected item and records its index. Returns null when there is no
     * service, the service is not connected, or there is no connected device. When nothing matches,
     * connectDevicePosition keeps its old value.
     */
    synchronized public BluetoothDeviceItem clearUnConnectData() {
        BluetoothDeviceItem connectedBluetoothDeviceItem = null;
        if (BaseBluetoothActivity.mBluetoothLeService == null) {
            return null;
        }
        if (BaseBluetoothActivity.mBluetoothLeService.getState() != BluetoothLeService.STATE_CONNECTED) {
            return null;
        }
        if (AppContext.connectedDevice == null) {
            return null;
        }
        for (int i = 0; i < mData.size(); i++) {
            if (AppContext.connectedDevice.getBluetoothDevice().getAddress().trim().equals(mData.get(i).getBluetoothDevice().getAddress().trim())) {
                connectedBluetoothDeviceItem = mData.get(i);
                connectDevicePosition = i;
                break;
            }
        }
        return connectedBluetoothDeviceItem;
    }

    /**
     * Edits the passed list, not mData, yet it returns early when mData is null or empty. For
     * update this means the connected row is removed only while mData has rows.
     */
    public void removeDuplicate(List<BluetoothDeviceItem> lists, BluetoothDeviceItem connectedBluetoothDeviceItem) {
        if (connectedBluetoothDeviceItem == null) {
            return;
        }
        if (mData == null) {
            return;
        }
        if (mData.size() <= 0) {
            return;


        }
        Iterator<BluetoothDeviceItem> iterator = lists.iterator();
        while (iterator.hasNext()) {
            BluetoothDeviceItem bluetoothDeviceItem = iterator.next();
            if (bluetoothDeviceItem.getBluetoothDevice().getAddress().trim().equals(connectedBluetoothDeviceItem.getBluetoothDevice().getAddress().trim())) {
                // The break right after removal keeps the iterator from advancing over a list that
                // was changed behind it, and only the first match is removed.
                lists.remove(bluetoothDeviceItem);
                break;
            }

        }
    }

    /**
     * Removes the first row whose trimmed address equals the argument's and posts a log event.
     * notifyDataSetChanged runs even when nothing matched.
     */
    public void removeDevice(BluetoothDeviceItem bluetoothDeviceItem) {
        if (bluetoothDeviceItem == null) {
            return;
        }
        if (mData == null) {
            return;
        }
        if (mData.size() <= 0) {
            return;


        }
        Iterator<BluetoothDeviceItem> iterator = mData.iterator();
        while (iterator.hasNext()) {
            BluetoothDeviceItem item = iterator.next();
            if (item.getBluetoothDevice().getAddress().trim().equals(bluetoothDeviceItem.getBluetoothDevice().getAddress().trim())) {
                // Leaving the loop at once after removing through the list, and not through the
                // iterator, avoids a further next() on the changed list.
                mData.remove(item);
                EventBus.getDefault().post(new LogEvent("移除成功"));
                break;
            }

        }
        notifyDataSetChanged();
    }

    /**
     * Prepends the item unless a row with the same trimmed address exists, so a new device shows
     * at the top. It does not redraw, so the caller must refresh the view.
     */
    public void addDevice(BluetoothDeviceItem bluetoothDeviceItem) {
        if (bluetoothDeviceItem == null) {
            return;
        }
        if (mData == null) {
            mData = new ArrayList<>();
        }
        boolean isInclude = false;
        Iterator<BluetoothDeviceItem> iterator = mData.iterator();
        while (iterator.hasNext()) {
            BluetoothDeviceItem item = iterator.next();
            if (item.getBluetoothDevice().getAddress().trim().equals(bluetoothDeviceItem.getBluetoothDevice().getAddress().trim())) {
                isInclude = true;
                break;
            }

        }
        if (!isInclude) {

            mData.add(0, bluetoothDeviceItem);
        }
    }

    /**
     * Sets the register flag on the first row whose address matches exactly, without trimming.
     * convert reads this flag: a value of 1 on a disconnected row deletes its local record at the
     * next bind. No redraw happens here.
     */
    public void setRegisterStatus(int isTrue, BluetoothDeviceItem bluetoothDeviceItem) {
        if (mData == null) {
            return;
        }
        if (bluetoothDeviceItem == null) {
            return;
        }
        Iterator<BluetoothDeviceItem> iterator = mData.iterator();
        while (iterator.hasNext()) {
            BluetoothDeviceItem item = iterator.next();
            if (item.getBluetoothDevice().getAddress().equals(bluetoothDeviceItem.getBluetoothDevice().getAddress())) {

                item.setIsRegister(isTrue);
                break;
            }

        }
    }
}
