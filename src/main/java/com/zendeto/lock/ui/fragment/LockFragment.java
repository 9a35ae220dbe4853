/*
 * Shows one Bluetooth lock: its name, photo, role, lock image, signal and battery icons, and a
 * main button that either registers the lock or opens it. The fragment never talks to the device
 * itself. Clicks are posted on EventBus as BluetoothListClickEvent actions, and the results come
 * back as connected, disconnected, modify, refresh, register-success and open-success events,
 * whose handlers lead back to initUI. initUI recomputes isConnected, reloads the stored Device by
 * address and derives operateType, so any state change has to be followed by a call to it. The
 * shown item sits in a static field shared by all instances and is cleared when the view is
 * destroyed.
 */
package com.zendeto.lock.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zendeto.lock.R;
import com.zendeto.lock.adapter.BluetoothDeviceAdapter;
import com.zendeto.lock.base.AppContext;
import com.zendeto.lock.base.BaseBluetoothActivity;
import com.zendeto.lock.base.BaseFragment;
import com.zendeto.lock.base.BluetoothLeService;
import com.zendeto.lock.callback.CallBack;
import com.zendeto.lock.domain.BluetoothDeviceItem;
import com.zendeto.lock.domain.Device;
import com.zendeto.lock.enums.LockStatus;
import com.zendeto.lock.enums.LockType;
import com.zendeto.lock.events.BluetoothListClickEvent;
import com.zendeto.lock.events.DeviceConnectedEvent;
import com.zendeto.lock.events.DeviceDisconnectEvent;
import com.zendeto.lock.events.DialogDismissEvent;
import com.zendeto.lock.events.LogEvent;
import com.zendeto.lock.events.ModifyInfoEvent;
import com.zendeto.lock.events.OpenLockSuccessEvent;
import com.zendeto.lock.events.RefreshLockEvent;
import com.zendeto.lock.events.RegisterSuccessEvent;
import com.zendeto.lock.frame.ui.KJActivityStack;
import com.zendeto.lock.frame.utils.KJLoger;
import com.zendeto.lock.ui.SettingActivity;
import com.zendeto.lock.utils.AnimationUtils;
import com.zendeto.lock.utils.DeviceNameUtils;
import com.zendeto.lock.utils.ImageUtils;
import com.zendeto.lock.utils.UIHelper;
import com.zendeto.lock.utils.Utils;
import com.makeramen.roundedimageview.RoundedImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LockFragment extends BaseFragment {

    /**
     * Static, so every LockFragment instance shares it; initData overwrites it from the arguments
     * of whichever fragment creates its view last, and onDestroyView sets it back to null.
     */
    public static BluetoothDeviceItem bluetoothDeviceItem;//这次要展示的蓝牙对象 初始化不应该为空 要不报空
    /**
     * Recomputed on every initUI; it gates find-lock, the connect/disconnect toggle and the
     * low-battery alert.
     */
    boolean isConnected = false;//蓝牙设备现在是否为连接状态
    /**
     * Set true only for a stored admin Device; the send-message click does nothing while it is
     * false.
     */
    boolean sendMsgEnable = false;
    @BindView(R.id.iv_photo)
    RoundedImageView ivPhoto;
    @BindView(R.id.tv_lock_name)
    TextView tvLockName;
    @BindView(R.id.iv_find_lock)
    ImageView ivFindLock;
    @BindView(R.id.iv_lock)
    ImageView ivLock;
    @BindView(R.id.tv_locker_name)
    TextView tvLockerName;
    @BindView(R.id.tv_operate_ble)
    TextView tvOperateBle;
    @BindView(R.id.iv_battery)
    ImageView ivBattery;
    @BindView(R.id.iv_wifi)
    ImageView ivWifi;
    @BindView(R.id.iv_send_msg)
    ImageView ivSendMsg;
    @BindView(R.id.iv_register_or_open)
    ImageView ivRegisterOrOpen;
    @BindView(R.id.rl_register_or_open)
    RelativeLayout rlRegisterOrOpen;
    @BindView(R.id.tv_register_or_open)
    TextView tvRegisterOrOpen;


    /**
     * Modes for the register-or-open button; initUI sets operateType, and onClick returns at once
     * on CANT_OPERATE.
     */
    public int REGISTER = 1;//注册
    public int OPEN_LOCK = 2;//开锁
    public int CANT_OPERATE = 3;//不能操作 操作失败了（蓝牙可能没连上，锁注册碎了等）
    public int operateType = CANT_OPERATE;//操作模式

    /**
     * Reloaded from AppContext.deviceDao by Bluetooth address on every initUI; null selects the
     * register layout and non-null the open layout.
     */
    Device device;//设备信息  从手机里面查询到的  有值说明是注册过的

    /**
     * Only looked up for bike layouts, so it stays null for every other lock type.
     */
    TextView tv_log;
    /**
     * Battery level seen at the last initUI while connected, or 1 when disconnected; starting at 1
     * lets the first zero reading while connected raise the low-battery alert, while later zero
     * readings see 0 here and do not repeat it.
     */
    int beforeBatteryLevel = 1;

    /**
     * Passes the item through the arguments Bundle under the key that initData reads back, so the
     * item must be Parcelable.
     */
    public static LockFragment newInstance(BluetoothDeviceItem bluetoothDeviceItem) {
        Bundle args = new Bundle();
        args.putParcelable("bluetoothDeviceItem", bluetoothDeviceItem);
        LockFragment fragment = new LockFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initData has to run first: it registers for events and fills the static item that the
        // layout choice below reads.
        initData();
        // The layout resource comes from the LockType matched by the device name, so different
        // lock types get different screens.
        View view = inflater.inflate(LockType.getTypeByName(bluetoothDeviceItem.getBluetoothDevice().getName()).getLayoutId(), container, false);
        ButterKnife.bind(this, view);

        // Only the bike layout is looked up for tv_log, which is made scrollable.
        if (LockType.getTypeByName(bluetoothDeviceItem.getBluetoothDevice().getName()) == LockType.BIKE) {
            tv_log = (TextView) view.findViewById(R.id.tv_log);
            tv_log.setMovementMethod(ScrollingMovementMethod.getInstance());
        }

        // initUI writes to the bound views, so it can only run after ButterKnife.bind.
        initUI();
        return view;
    }

    private void initData() {
        EventBus.getDefault().register(this);
        // Requires the arguments set by newInstance.
        bluetoothDeviceItem = getArguments().getParcelable("bluetoothDeviceItem");

        // Bike locks are always shown as locked when the view is created.
        if (DeviceNameUtils.isBikeName(bluetoothDeviceItem.getBluetoothDevice().getName())) {
            bluetoothDeviceItem.setLockStatus(LockStatus.Locked.getValue());
        }
    }

    /**
     * The four clickable views all route here; each action is only posted as an event for a
     * listener elsewhere to carry out.
     */
    @OnClick({R.id.iv_find_lock, R.id.tv_operate_ble, R.id.iv_send_msg, R.id.rl_register_or_open})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_find_lock:
                // Find-lock needs both a live connection and a registered Device.
                if (isConnected && device != null) {
                    EventBus.getDefault().post(new BluetoothListClickEvent(BluetoothDeviceAdapter.FindLock, bluetoothDeviceItem));
                }
                break;
            case R.id.iv_send_msg:
                // Fills the admin_message template with the admin password as rebuilt by
                // getAdminPwd.
                if (sendMsgEnable)
                    Utils.sendMsg(mActivity, String.format(getString(R.string.admin_message), getAdminPwd()));
                break;
            case R.id.rl_register_or_open:
                // CANT_OPERATE is set while disconnected, so taps on the main button do nothing
                // then.
                if (operateType == CANT_OPERATE) return;
                if (operateType == REGISTER) {
                    EventBus.getDefault().post(new BluetoothListClickEvent(BluetoothDeviceAdapter.Register, bluetoothDeviceItem));
                } else {
                    // Opening is refused at battery level 0 and a failure dialog is shown instead
                    // of posting the event.
                    if (bluetoothDeviceItem.getBatteryLevel() == 0) {//电量太低 提示
                        UIHelper.create().getOperateFailureDialog(mActivity.getString(R.string.battery_low), null);
                        return;
                    }
                    EventBus.getDefault().post(new BluetoothListClickEvent(BluetoothDeviceAdapter.Open, bluetoothDeviceItem));
                }
                break;
            case R.id.tv_operate_ble:
                // The same view toggles the link: it disconnects when connected and connects
                // otherwise.
                if (isConnected) {
                    EventBus.getDefault().post(new BluetoothListClickEvent(BluetoothDeviceAdapter.Disconnect, bluetoothDeviceItem));
                } else {
                    EventBus.getDefault().post(new BluetoothListClickEvent(BluetoothDeviceAdapter.Connect, bluetoothDeviceItem));
                }
                break;
        }
    }

    /**
     * 连接成功
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceConnectedEvent event) {
        KJLoger.debug("mHandler DeviceConnectedEvent event;");
        // For bike locks the status is written as Locked before the redraw.
        if (bluetoothDeviceItem != null && DeviceNameUtils.isBikeName(bluetoothDeviceItem.getBluetoothDevice().getName())
                )
            bluetoothDeviceItem.setLockStatus(LockStatus.Locked.getValue());
        // initUI recomputes isConnected from the service, so the redraw picks up the new
        // connection.
        initUI();
    }

    /**
     * 蓝牙断开事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceDisconnectEvent event) {
        // initUI sees the service no longer connected to this address and switches to the
        // disconnected look.
        initUI();
    }

    /**
     * 初始化UI
     */
    public void initUI() {
        // Counts as connected only when the service is bound and connected and the app-wide
        // connected device has this item's address.
        if (BaseBluetoothActivity.mBluetoothLeService != null && BaseBluetoothActivity.mBluetoothLeService.getState() == BluetoothLeService.STATE_CONNECTED && AppContext.connectedDevice != null && bluetoothDeviceItem.getBluetoothDevice().getAddress().equals(AppContext.connectedDevice.getBluetoothDevice().getAddress()))
            isConnected = true;
        else
            isConnected = false;

        // A non-null result means the lock is registered on this phone; most of what follows
        // branches on it.
        device = AppContext.deviceDao.query(bluetoothDeviceItem.getBluetoothDevice().getAddress());

        // Car-style names get the car icon, others the default lock icon; it is the placeholder
        // and the fallback for the photo.
        int defaultLockIconResId;
        if (DeviceNameUtils.isShowCarIcon(bluetoothDeviceItem.getBluetoothDevice().getName())) {
            defaultLockIconResId = R.mipmap.ic_car;
        } else {
            defaultLockIconResId = R.mipmap.ic_lock_1;
        }
        if (device != null) {
            tvLockName.setText(device.getDeviceName());
            ImageUtils.loadUrlWithCircle(device.getPhoto(), ivPhoto, defaultLockIconResId);
        } else {
            ImageUtils.loadRes(defaultLockIconResId, ivPhoto);
            tvLockName.setText(bluetoothDeviceItem.getBluetoothDevice().getName());
        }

        // Send-message starts disabled on every redraw and is re-enabled only in the admin branch
        // below.
        ImageUtils.loadRes(R.mipmap.ic_send_msg_disable, ivSendMsg);
        sendMsgEnable = false;
        // Unregistered lock: the role label is greyed and the main button offers registration.
        if (device == null) {
            tvLockerName.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.shape_btn_disable_2));
            tvLockerName.setTextColor(getResources().getColor(android.R.color.white));

            tvOperateBle.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.shape_primary_2));
            tvOperateBle.setTextColor(getResources().getColor(android.R.color.white));

            // With no stored Device the label comes from the item's isRegister flag: 0 shows user,
            // any other value admin.
            if (bluetoothDeviceItem.getIsRegister() == 0) {
                tvLockerName.setText(R.string.user);
            } else {
                tvLockerName.setText(R.string.admin);
            }
            tvRegisterOrOpen.setText(mActivity.getString(R.string.register));
            operateType = REGISTER;
            ImageUtils.loadRes(R.mipmap.ic_edit, ivRegisterOrOpen);

            // Registration needs a connection; without one the mode drops to CANT_OPERATE and the
            // button is greyed further down.
            if (isConnected) {
                operateType = REGISTER;

                tvOperateBle.setText(mActivity.getString(R.string.disconnect));
                ImageUtils.loadRes(R.mipmap.ic_find_lock_disable, ivFindLock);
            } else {
                operateType = CANT_OPERATE;
                tvOperateBle.setText(mActivity.getString(R.string.connect));
            }
            // For an unregistered lock the image is the LockType's unregistered image, whatever
            // the lock status is.
            ivLock.setImageResource(LockType.getTypeByName(bluetoothDeviceItem.getBluetoothDevice().getName()).getNullResId());
        } else {
            // Registered lock: the main button offers opening, and setConnectOrDisconnectUI may
            // still lower operateType to CANT_OPERATE when disconnected.
            tvLockerName.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.shape_btn_2));
            tvLockerName.setTextColor(getResources().getColor(R.color.colorPrimary));

            tvOperateBle.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.shape_btn_2));
            tvOperateBle.setTextColor(getResources().getColor(R.color.colorPrimary));

            tvRegisterOrOpen.setText(mActivity.getString(R.string.open));
            operateType = OPEN_LOCK;
            ivRegisterOrOpen.setImageResource(R.mipmap.ic_open);

            // Only admins get the enabled send-message icon and flag.
            if (device.isAdmin()) {
                tvLockerName.setText(R.string.admin);
                ivSendMsg.setImageResource(R.mipmap.ic_send_msg);
                sendMsgEnable = true;
            } else {
                tvLockerName.setText(R.string.user);
            }
            setConnectOrDisconnectUI();
        }

        // The button background follows the final operateType, so this must come after both
        // branches above.
        if (operateType == CANT_OPERATE) {
            rlRegisterOrOpen.setBackgroundResource(R.drawable.shape_btn_disable);
        } else {
            rlRegisterOrOpen.setBackgroundResource(R.drawable.selector_btn);
        }

        // RSSI in dBm is bucketed: above -60 shows four bars, -60 down to above -70 three, -70
        // down to above -80 two, and -80 or lower one; for example -65 fails the first two tests
        // and shows three bars.
        if (bluetoothDeviceItem.getRssi() > -50) {//4格信号
            ImageUtils.loadRes(R.mipmap.ic_wifi_4_connected, ivWifi);
        } else if (bluetoothDeviceItem.getRssi() <= -50 && bluetoothDeviceItem.getRssi() > -60) {//4格信号
            ImageUtils.loadRes(R.mipmap.ic_wifi_4_connected, ivWifi);
        } else if (bluetoothDeviceItem.getRssi() <= -60 && bluetoothDeviceItem.getRssi() > -70) {//3格信号
            ImageUtils.loadRes(R.mipmap.ic_wifi_3_connected, ivWifi);
        } else if (bluetoothDeviceItem.getRssi() <= -70 && bluetoothDeviceItem.getRssi() > -80) {//2格信号
            ImageUtils.loadRes(R.mipmap.ic_wifi_2_connected, ivWifi);
        } else if (bluetoothDeviceItem.getRssi() <= -80) {//1格信号
            ImageUtils.loadRes(R.mipmap.ic_wifi_1_connected, ivWifi);
        }

        //根据蓝牙名称设置不同的电池图标
        if (bluetoothDeviceItem.getBluetoothDevice().getName().contains("Ble_Lock")) {
            // For names containing Ble_Lock, levels 4, 3 and 0 all show the four-bar icon, levels
            // 2 and 1 their own icons, and the icon never flashes.
            if (bluetoothDeviceItem.getBatteryLevel() == 4) {//4格电量
                ImageUtils.loadRes(R.mipmap.ic_battery_4_connected, ivBattery);
            } else if (bluetoothDeviceItem.getBatteryLevel() == 3) {//3格电量
                ImageUtils.loadRes(R.mipmap.ic_battery_4_connected, ivBattery);
            } else if (bluetoothDeviceItem.getBatteryLevel() == 2) {//2格电量
                ImageUtils.loadRes(R.mipmap.ic_battery_2_connected, ivBattery);
            } else if (bluetoothDeviceItem.getBatteryLevel() == 1) {//1格电量
                ImageUtils.loadRes(R.mipmap.ic_battery_1_connected, ivBattery);
            } else if (bluetoothDeviceItem.getBatteryLevel() == 0) {//0格电量 默认成4格
                ImageUtils.loadRes(R.mipmap.ic_battery_4_connected, ivBattery);
            }
            AnimationUtils.stopFlick(ivBattery);
        } else {
            // Other locks show one icon per level; only level 0 flashes and may raise the
            // low-battery alert.
            if (bluetoothDeviceItem.getBatteryLevel() == 4) {//4格电量
                ImageUtils.loadRes(R.mipmap.ic_battery_4_connected, ivBattery);
                AnimationUtils.stopFlick(ivBattery);
            } else if (bluetoothDeviceItem.getBatteryLevel() == 3) {//3格电量
                ImageUtils.loadRes(R.mipmap.ic_battery_3_connected, ivBattery);
                AnimationUtils.stopFlick(ivBattery);
            } else if (bluetoothDeviceItem.getBatteryLevel() == 2) {//2格电量
                ImageUtils.loadRes(R.mipmap.ic_battery_2_connected, ivBattery);
                AnimationUtils.stopFlick(ivBattery);
            } else if (bluetoothDeviceItem.getBatteryLevel() == 1) {//1格电量
                ImageUtils.loadRes(R.mipmap.ic_battery_1_connected, ivBattery);
                AnimationUtils.stopFlick(ivBattery);
            } else if (bluetoothDeviceItem.getBatteryLevel() == 0) {//0格电量
                ImageUtils.loadRes(R.mipmap.ic_battery_0_connected, ivBattery);
                AnimationUtils.startFlick(ivBattery);
                if (beforeBatteryLevel > 0 && isConnected) {//连接状态下电量刚变为0时提示
                    UIHelper.create().getOperateFailureDialog(mActivity.getString(R.string.battery_low), null);
                }
            }
        }

        // The level is remembered only while connected; a disconnect resets it to 1 so the alert
        // can fire again after reconnecting at zero battery.
        if (isConnected)
            beforeBatteryLevel = bluetoothDeviceItem.getBatteryLevel();
        else
            beforeBatteryLevel = 1;


    }

    /**
     * 设置连接与断开的UI
     */
    public void setConnectOrDisconnectUI() {
        // Called by initUI for a registered lock; picks one of four LockType images from
        // connection state and lock status, and a status other than Open or Locked leaves the
        // image unchanged.
        if (isConnected) {
            ImageUtils.loadRes(R.mipmap.ic_find_lock, ivFindLock);
            tvOperateBle.setText(mActivity.getString(R.string.disconnect));
            if (bluetoothDeviceItem.getLockStatus() == LockStatus.Open.getValue()) {
                ivLock.setImageResource(LockType.getTypeByName(bluetoothDeviceItem.getBluetoothDevice().getName()).getNotNullUnlockConnectResId());
            } else if (bluetoothDeviceItem.getLockStatus() == LockStatus.Locked.getValue()) {
                ivLock.setImageResource(LockType.getTypeByName(bluetoothDeviceItem.getBluetoothDevice().getName()).getNotNullLockConnectResId());
            }
        } else {
            // Disconnected overrides the OPEN_LOCK mode that initUI set just before this call.
            operateType = CANT_OPERATE;
            ImageUtils.loadRes(R.mipmap.ic_find_lock_disable, ivFindLock);
            tvOperateBle.setText(mActivity.getString(R.string.connect));
            if (bluetoothDeviceItem.getLockStatus() == LockStatus.Open.getValue()) {
                ivLock.setImageResource(LockType.getTypeByName(bluetoothDeviceItem.getBluetoothDevice().getName()).getNotNullUnlockDisConnectResId());
            } else if (bluetoothDeviceItem.getLockStatus() == LockStatus.Locked.getValue()) {
                ivLock.setImageResource(LockType.getTypeByName(bluetoothDeviceItem.getBluetoothDevice().getName()).getNotNullLockDisConnectResId());
            }
        }
    }

    /**
     * 修改了锁信息
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ModifyInfoEvent event) {
        // The name or photo in the stored Device may have changed, and initUI reloads it.
        initUI();
    }

    /**
     * 刷新当前这把锁的UI
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshLockEvent event) {
        // Events for other locks are ignored by comparing Bluetooth addresses; a match replaces
        // the shared item with the event's copy before redrawing.
        if (bluetoothDeviceItem != null && bluetoothDeviceItem.getBluetoothDevice().getAddress().equals(event.getBluetoothDeviceItem().getBluetoothDevice().getAddress())) {
            EventBus.getDefault().post(new LogEvent("刷新UI"));
            bluetoothDeviceItem = event.getBluetoothDeviceItem();
            initUI();
        }
    }

    /**
     * 注册成功
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RegisterSuccessEvent event) {
        // Shows a hint to change the password that includes the current role label; confirming
        // moves the hosting activity to page 1, and the cast requires mActivity to be a
        // SettingActivity.
        UIHelper.create().getChangePwdHintDialog(KJActivityStack.create().topActivity(), String.format(getString(R.string.change_pwd_hint), tvLockerName.getText().toString()), new CallBack() {
            @Override
            public void finish(String content) {
                super.finish(content);
                ((SettingActivity) mActivity).setPageIndex(1);
            }
        });
        // With isRegister at 0, the label reads user if initUI still finds no stored Device.
        bluetoothDeviceItem.setIsRegister(0);
        initUI();
        // Records the reloaded Device app-wide only when none is recorded yet.
        if (AppContext.localDbDevice == null)
            AppContext.localDbDevice = device;
    }

    /**
     * 开锁成功
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OpenLockSuccessEvent event) {
        // Bike locks fall back to locked: any pending timer is cancelled and a new 6000 ms one is
        // started, so repeated opens restart the countdown.
        if (DeviceNameUtils.isBikeName(bluetoothDeviceItem.getBluetoothDevice().getName())) {
            //开始6秒的计时
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0, 6 * 1000);
            EventBus.getDefault().post(new LogEvent("单车锁，6秒后判断"));
        } else {
            EventBus.getDefault().post(new LogEvent("不是单车锁"));
        }
        // The item is marked open at once for every lock type, and the redraw shows the open
        // image.
        bluetoothDeviceItem.setLockStatus(LockStatus.Open.getValue());
        initUI();
    }

    /**
     * Rebuilds the admin password from its stored dash-separated form by parsing each part as an
     * integer and joining the results, which drops leading zeros in each part; for example
     * "01-2-03" becomes "123". Only reached when sendMsgEnable is true, which implies a stored
     * admin Device, and a non-numeric part throws NumberFormatException.
     */
    private String getAdminPwd() {
        String[] pwd = device.getAdminPassword().split("-");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < pwd.length; i++) {
            sb.append("" + Integer.parseInt(pwd[i]));
        }
        return sb.toString();
    }

    @Override
    public void onDestroyView() {
        // Asks any open dialog to close before unregistering, then clears the shared item and
        // cancels the bike timer so it cannot redraw a destroyed view.
        super.onDestroyView();
        EventBus.getDefault().post(new DialogDismissEvent());
        EventBus.getDefault().unregister(this);
        bluetoothDeviceItem = null;
        mHandler.removeMessages(0);
    }

    /**
     * 6秒后如果仍是连接状态 就把单车锁重置为锁定状态并刷新界面
     */
    Handler mHandler = new Handler() {
        // isConnected here is the value from the last initUI, not a fresh check, and the reset to
        // locked happens only when it is true.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isConnected) {
                EventBus.getDefault().post(new LogEvent("6秒后，连接，重置界面"));

                bluetoothDeviceItem.setLockStatus(LockStatus.Locked.getValue());
                initUI();
            } else {
                EventBus.getDefault().post(new LogEvent("6秒后，未连接，不重置界面"));
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogEvent event) {
        if (tv_log != null) {
        }
    }
}
