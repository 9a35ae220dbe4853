/*
 * Static helpers for a Bluetooth lock app: returning to the main screen, building time-based ids
 * and passwords, keyboard control, item dialogs, decoding a lock's status digits, removing
 * duplicate names from scan lists, formatting seconds and opening the SMS composer. Both
 * setLockStatus overloads decode the same way: a numeric status string goes through
 * CommandUtils.getStatus into a digit array, where index 0 is used as the lock state, index 3 as
 * the registration flag, and indexes 5 to 7 as battery bits. The adapter overload reads and writes
 * AppContext's shared connectedDevice, deviceDao and localDbDevice, and posts EventBus events.
 * combineData relies on removeDuplicate keeping the first item for each name.
 */
package com.zendeto.lock.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zendeto.lock.MainActivity;
import com.zendeto.lock.adapter.BluetoothDeviceAdapter;
import com.zendeto.lock.base.AppContext;
import com.zendeto.lock.callback.CallBack;
import com.zendeto.lock.domain.BluetoothDeviceItem;
import com.zendeto.lock.domain.Device;
import com.zendeto.lock.enums.LockStatus;
import com.zendeto.lock.events.LogEvent;
import com.zendeto.lock.events.RefreshLockEvent;
import com.zendeto.lock.frame.ui.KJActivityStack;
import com.zendeto.lock.frame.ui.ViewInject;
import com.zendeto.lock.frame.utils.DateUtils;
import com.zendeto.lock.frame.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

import org.greenrobot.eventbus.EventBus;

public class Utils {

    public static void restart(Activity aty) {
        // MainActivity is started with CLEAR_TOP and NEW_TASK before every activity in
        // KJActivityStack is finished.
        Intent intent = new Intent(aty, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        aty.startActivity(intent);
        KJActivityStack.create().finishAllActivity();
    }

    /**
     * Joins the eight pieces from getPasswordByTime with colons, giving the shape
     * yy:MM:dd:HH:mm:ss:SS:SS.
     */
    public static String createUserId() {
        String[] time = getPasswordByTime();
        StringBuilder userId = new StringBuilder();
        for (int i = 0; i < time.length; i++) {
            userId.append(time[i]);
            if ((i + 1) < time.length)
                userId.append(":");
        }
        return userId.toString();
    }


    public static String[] getPasswordByTime() {
        // Splitting on dashes yields seven fields. The seventh field must hold at least four
        // characters, or the substring calls below throw.
        String[] time = DateUtils.getNowTime("yy-MM-dd-HH-mm-ss-SSSS").split("-");
        String[] password = new String[8];
        // The loop stops at index 6, and that pass fills both slot 6 and slot 7 from the two
        // halves of the fractional-second field. For example, "1234" gives "12" and "34".
        for (int i = 0; i < 7; i++) {
            if (i == 6) {
                //TimeStamp ms
                password[6] = time[6].substring(0, 2);
                password[7] = time[6].substring(2, 4);
            } else {
                password[i] = time[i];
            }
        }
        return password;
    }


    /**
     * Returns null unless the array has exactly eight elements. Otherwise the elements are joined
     * with dashes, and no dash follows the last one: ["1","2","3","4","5","6","7","8"] gives
     * "1-2-3-4-5-6-7-8".
     */
    public static String splitJointPassword(String[] password) {
        String str = null;
        if (password.length == 8) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                if (i == 7)
                    sb.append(password[i]);
                else
                    sb.append(password[i] + "-");
            }
            str = sb.toString();
        }
        return str;
    }


    /**
     * Accepts only a non-null string of exactly eight characters and returns each character as its
     * own string: "12345678" gives ["1",…,"8"]. Any other input gives null.
     */
    public static String[] getArrayByString(String str) {
        String[] arrays = null;
        if (str != null && str.length() == 8) {
            arrays = new String[8];
            for (int i = 0; i < str.length(); i++) {
                arrays[i] = str.substring(i, i + 1);
            }
        }
        return arrays;
    }


    /**
     * 强制隐藏手机软键盘
     */
    public static void hiddenSoftInput(View view, Context mCxt) {
        InputMethodManager imm = (InputMethodManager) mCxt.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is forced open and then hidden at once through the view's window token.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftInput(EditText editText, Context mCxt) {
        // Focus goes to the EditText first, so the keyboard that toggle brings up types into it.
        // toggleSoftInput flips the current state, so a call while the keyboard is already showing
        // hides it.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) mCxt.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * alert dialog
     *
     * @param title
     * @param arrays
     * @param mCxt
     */
    public static Dialog getItemDialog(final String title, String[] arrays, final Context mCxt, final CallBack callBack) {
        // The dialog is built on KJActivityStack's top activity. Tapping a row passes that row's
        // index to callBack.finish. The dialog is shown before it is returned and closes on a
        // touch outside it.
        AlertDialog dlg = new AlertDialog.Builder(KJActivityStack.create().topActivity()).setTitle(null)
                .setItems(arrays, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int item) {
                                callBack.finish(item);
                            }
                        }
                ).create();
        dlg.setTitle(title);
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
        return dlg;
    }

    public static void setLockStatus(BluetoothDeviceAdapter adapter, String status, String command) {
        if (isNumber(status)) {
            String[] array = CommandUtils.getStatus(status);
            if (array != null) {
                // A TimeStamp reply is only logged, and no device state changes.
                if (command.equals(CommandUtils.TimeStamp)) {
                    EventBus.getDefault().post(new LogEvent("TimeStamp 返回"));
                } else {
                    // Digits 5, 6 and 7 are weighted 4, 2 and 1. For example, "1","0","1" gives a
                    // battery level of 5.
                    int battery = Integer.valueOf(array[5]) * 4 + Integer.valueOf(array[6]) * 2 + Integer.valueOf(array[7]);
                    int lockStatus = 0;
                    // OpenLock replies take the reported digit. For other commands, a bike-named
                    // connected device is always shown as Locked. With no connected device,
                    // lockStatus stays 0.
                    if (command.equals(CommandUtils.OpenLock)) {
                        EventBus.getDefault().post(new LogEvent("open lock"));
                        lockStatus = Integer.valueOf(array[0]);
                    } else {
                        if (AppContext.connectedDevice != null) {
                            if (DeviceNameUtils.isBikeName(AppContext.connectedDevice.getBluetoothDevice().getName())) {
                                lockStatus = LockStatus.Locked.getValue();
                            } else {
                                lockStatus = Integer.valueOf(array[0]);
                            }
                        }
                    }
                    EventBus.getDefault().post(new LogEvent("lock_status :" + lockStatus));
                    int isRegister = Integer.valueOf(array[3]);
                    // The stored record is looked up by the connected device's address. All the
                    // updates below run only when that record exists, which also means
                    // connectedDevice is non-null there.
                    Device localDevice = AppContext.connectedDevice == null ? null : AppContext.deviceDao.query(AppContext.connectedDevice.getBluetoothDevice().getAddress());
                    if (localDevice != null) {
                        // A registration flag of 1 deletes the stored record. Any other value
                        // saves the new battery level and lock status.
                        if (isRegister == 1) {
                            AppContext.deviceDao.delete(localDevice);
                            localDevice = null;
                        } else {
                            localDevice.setBatteryLevel(battery);
                            localDevice.setLockStatus(lockStatus);
                            AppContext.deviceDao.update(localDevice);
                        }
                        List<BluetoothDeviceItem> items = adapter.getData();
                        // Only the first adapter item whose address matches is updated, and a
                        // RefreshLockEvent is posted for that item.
                        for (BluetoothDeviceItem device : items) {
                            if (device.getBluetoothDevice().getAddress().equals(AppContext.connectedDevice.getBluetoothDevice().getAddress())) {
                                device.setLockStatus(lockStatus);
                                device.setBatteryLevel(battery);
                                device.setIsRegister(isRegister);
                                EventBus.getDefault().post(new RefreshLockEvent(device));
                                break;
                            }
                        }
                        // If the cached localDbDevice is this device, it is replaced with the
                        // fresh record, which is null after a deletion.
                        if (AppContext.localDbDevice != null && AppContext.localDbDevice.getDeviceAddress().equals(AppContext.connectedDevice.getBluetoothDevice().getAddress())) {
                            AppContext.localDbDevice = localDevice;
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        } else {
            EventBus.getDefault().post(new LogEvent("非数字"));
        }
    }

    /**
     * 获取锁的状态
     *
     * @param result
     * @param device
     */
    public static void setLockStatus(ScanResult result, BluetoothDeviceItem device) {
        // Only the first manufacturer-data entry is used. Its bytes, hex-encoded, must be all
        // digits and exactly two characters long, so a single byte such as 0x15 gives "15". The
        // same bike-name rule and the same battery weighting as the adapter overload then apply.
        if (result.getScanRecord() != null && result.getScanRecord().getManufacturerSpecificData() != null && result.getScanRecord().getManufacturerSpecificData().size() > 0) {
            SparseArray<byte[]> manufacturerSpecificData = result.getScanRecord().getManufacturerSpecificData();
            if (isNumber(HexUtil.encodeHexStr(manufacturerSpecificData.get(manufacturerSpecificData.keyAt(0)))) && HexUtil.encodeHexStr(manufacturerSpecificData.get(manufacturerSpecificData.keyAt(0))).length() == 2) {
                String[] array = CommandUtils.getStatus(HexUtil.encodeHexStr(manufacturerSpecificData.get(manufacturerSpecificData.keyAt(0))));
                if (array != null) {
                    device.setIsRegister(Integer.valueOf(array[3]));
                    if (DeviceNameUtils.isBikeName(device.getBluetoothDevice().getName())) {
                        device.setLockStatus(LockStatus.Locked.getValue());
                    } else {
                        device.setLockStatus(Integer.valueOf(array[0]));
                    }
                    device.setBatteryLevel(Integer.valueOf(array[5]) * 4 + Integer.valueOf(array[6]) * 2 + Integer.valueOf(array[7]));
                }
            }
        }
    }

    public static boolean isValidDevice(ScanResult result) {
        boolean isValid = false;
        // The same gate as setLockStatus(ScanResult, …): there must be a first manufacturer entry
        // that encodes to two decimal digits. Nothing is decoded here.
        if (result.getScanRecord() != null && result.getScanRecord().getManufacturerSpecificData() != null && result.getScanRecord().getManufacturerSpecificData().size() > 0) {
            SparseArray<byte[]> manufacturerSpecificData = result.getScanRecord().getManufacturerSpecificData();
            if (isNumber(HexUtil.encodeHexStr(manufacturerSpecificData.get(manufacturerSpecificData.keyAt(0)))) && HexUtil.encodeHexStr(manufacturerSpecificData.get(manufacturerSpecificData.keyAt(0))).length() == 2) {
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * 匹配数字
     *
     * @param content
     * @return
     */
    public static boolean isNumber(String content) {
        // Matches one or more ASCII digits, so an empty string returns false and a null content
        // throws.
        String regex = "[0-9]+";
        return content.matches(regex);
    }


    /**
     * Keeps the first item for each non-empty device name and drops items with no name. Devices
     * that share a name but have different addresses become one item. The given list is rewritten
     * in place, and the same instance is returned.
     */
    public static List<BluetoothDeviceItem> removeDuplicate(List<BluetoothDeviceItem> list) {
        Set<String> set = new HashSet<>();
        List<BluetoothDeviceItem> newList = new ArrayList<>();
        for (Iterator<BluetoothDeviceItem> iter = list.iterator(); iter.hasNext(); ) {
            BluetoothDeviceItem element = iter.next();
            if (!StringUtils.isEmpty(element.getBluetoothDevice().getName()) && set.add(element.getBluetoothDevice().getName())) {
                newList.add(element);
            }
        }
        list.clear();
        list.addAll(newList);
        return list;
    }

    /**
     * Same rule as removeDuplicate, applied to scan results by device name. The caller's list is
     * mutated.
     */
    public static List<ScanResult> removeScanResultDuplicate(List<ScanResult> list) {
        Set<String> set = new HashSet<>();
        List<ScanResult> newList = new ArrayList<>();
        for (Iterator<ScanResult> iter = list.iterator(); iter.hasNext(); ) {
            ScanResult element = iter.next();
            if (!StringUtils.isEmpty(element.getDevice().getName()) && set.add(element.getDevice().getName())) {
                newList.add(element);
            }
        }
        list.clear();
        list.addAll(newList);
        return list;
    }

    /**
     * 初略合并新老，用于列表已存在过滤
     *
     * @param oldData
     * @param newData
     * @return
     */
    public static List<BluetoothDeviceItem> combineData(List<BluetoothDeviceItem> oldData, List<BluetoothDeviceItem> newData) {
        // For each old item in order, the first new item with an equal BluetoothDevice is added,
        // and then all of newData is appended. After removeDuplicate, devices already listed keep
        // their old positions but carry the new item objects. Old devices missing from newData are
        // dropped.
        List<BluetoothDeviceItem> combineData = new ArrayList<>();
        for (int i = 0; i < oldData.size(); i++) {
            for (BluetoothDeviceItem bluetoothDeviceItem : newData) {
                if (bluetoothDeviceItem.getBluetoothDevice().equals(oldData.get(i).getBluetoothDevice())) {
                    combineData.add(bluetoothDeviceItem);
                    break;
                }
            }
        }
        combineData.addAll(newData);
        return removeDuplicate(combineData);
    }

    /**
     * 把秒转换成时分秒 12 :12 :23
     *
     * @param secs
     */
    public static String secsToHour(int secs) {

        // Under 60 seconds gives "00:00:ss", under 3600 gives "00:mm:ss", and anything longer
        // gives hh:mm:ss. For example, 3725 gives 3725/3600 = 1, then 125/60 = 2, then 5, so the
        // result is "01:02:05".
        return secs / 60 <= 0 ? "00:00:" + supplementaryLength(secs) : secs / 3600 <= 0 ? "00:" + supplementaryLength(secs / 60) + ":" + supplementaryLength(secs % 60) : supplementaryLength(secs / 3600) + ":" + supplementaryLength(secs % 3600 / 60) + ":" + supplementaryLength(secs % 3600 % 60);
    }

    public static String supplementaryLength(int secs) {

        // Values below 10 get one leading zero: 7 gives "07" and 12 gives "12".
        return secs < 10 ? "0" + secs : secs + "";
    }

    public static void sendMsg(Activity aty, String msg) {
        try {
            // smsto: with no recipient opens a composer with the body filled in. If startActivity
            // throws because no app can handle the intent, a toast is shown instead.
            Uri uri = Uri.parse("smsto:");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.putExtra("sms_body", msg);
            aty.startActivity(intent);
        } catch (Exception e) {
            ViewInject.toast("This device can't send message");
        }
    }

}
