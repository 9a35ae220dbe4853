/*
 * Runs a lock session from the main screen. initData binds BluetoothLeService, and
 * onServiceConnected hands the service mHandler; from then on every link state change,
 * notification and accepted write comes back through that handler. connectDevice starts a link.
 * When STATE_CONNECTED arrives, onStateChange records the device in AppContext and
 * sendCurrentCommand sends what CurrentCommand asked for. onReply checks each reply's error byte
 * and, on success, chains the next frame: a TimeStamp reply is answered with the open frame, and a
 * change request with the new password data. Results reach the rest of the app as EventBus events
 * and dialogs, and one shared progress dialog spans connecting, state changes and teardown.
 */
package com.zendeto.lock.base;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendeto.lock.R;
import com.zendeto.lock.adapter.BluetoothDeviceAdapter;
import com.zendeto.lock.domain.BluetoothDeviceItem;
import com.zendeto.lock.domain.Device;
import com.zendeto.lock.enums.ErrorCode;
import com.zendeto.lock.events.BluetoothWriteResultEvent;
import com.zendeto.lock.events.DeviceConnectedEvent;
import com.zendeto.lock.events.DeviceDisconnectEvent;
import com.zendeto.lock.events.FingerprintAuthSuccessEvent;
import com.zendeto.lock.events.LogEvent;
import com.zendeto.lock.events.OpenLockSuccessEvent;
import com.zendeto.lock.events.RegisterSuccessEvent;
import com.zendeto.lock.events.ResetToFactorySuccessEvent;
import com.zendeto.lock.frame.ui.KJActivityStack;
import com.zendeto.lock.frame.ui.ViewInject;
import com.zendeto.lock.ui.InputPwdActivity;
import com.zendeto.lock.ui.SettingActivity;
import com.zendeto.lock.ui.fragment.SettingFragment;
import com.zendeto.lock.utils.CommandUtils;
import com.zendeto.lock.utils.HexUtil;
import com.zendeto.lock.utils.NoDoubleNotifyUtils;
import com.zendeto.lock.utils.NoDoubleUtils;
import com.zendeto.lock.utils.PreferUtils;
import com.zendeto.lock.utils.UIHelper;
import com.zendeto.lock.utils.Utils;
import com.zendeto.lock.widget.CircleLoading;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Bluetooth core of the main screen: binds BluetoothLeService, connects, writes the lock commands
 * and reads the replies. CurrentCommand names the command to send once a connection comes up
 * (1 register, 3 admin password change request, 4 factory init, 11 open).
 */
public class BaseBluetoothActivity extends BaseScanActivity {

    /**
     * Request code passed with the system enable-Bluetooth prompt in initData.
     */
    public static final int REQUEST_ENABLE_BT = 1;
    /**
     * The bond timeout's message code, posted by MainActivity.connect.
     */
    public static final int MESSAGE_BOND_TIMEOUT = 13;

    /**
     * The lock that was last connected; kept after a drop that was not asked for, so that the
     * list reconnects it.
     */
    public static BluetoothDevice reconnectDevice;

    /**
     * The list item the user picked. onStateChange reads it when the link comes up to fill
     * AppContext.connectedDevice and reconnectDevice, so it must be set before connectDevice.
     */
    public BluetoothDeviceItem wantOperateDevice;

    /**
     * sendCurrentCommand reads it on each STATE_CONNECTED. Any value other than 1, 3, 4 or 11
     * sends nothing. It stays set after sending, so a later connection sends the same command
     * again unless the caller changes it.
     */
    public int CurrentCommand = 0;

    /**
     * True from connectDevice until the service reports connected or dropped, or until the bond
     * timeout message arrives.
     */
    public boolean isInConnectingState = false;

    /**
     * connectDevice, disconnect and write call mBluetoothLeService directly, so they need the
     * binding that this flag records to have completed.
     */
    public boolean isInitBluetoothLeService = false;

    /**
     * The one spinner dialog. It is null when none exists.
     */
    private Dialog progressDialog;

    /**
     * Kept so onDestroy can cancel a fingerprint scan that is still waiting for a finger.
     */
    private CancellationSignal fingerprintSignal;

    /**
     * Runs from BaseActivity.onCreate. The list adapter starts empty. Binding completes later, so
     * the service is usable only after onServiceConnected.
     */
    @Override
    public void initData() {
        super.initData();
        adapter = new BluetoothDeviceAdapter(new ArrayList<BluetoothDeviceItem>());
        // When Bluetooth is off, the system prompt asks the user to turn it on. The bind below
        // happens either way.
        if (!bleIsEnable()) {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
        }
        bindService(new Intent(this, BluetoothLeService.class), mServiceConnection, BIND_AUTO_CREATE);
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // From here the service posts to this activity's handler, which is how link and data
            // messages reach onStateChange and onReply.
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            mBluetoothLeService.setHandler(mHandler);
            isInitBluetoothLeService = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBluetoothLeService = null;
        }
    };

    /**
     * False both when the phone has no Bluetooth adapter and when Bluetooth is switched off.
     */
    public boolean bleIsEnable() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    /**
     * A repeat tap within NoDoubleUtils' window is ignored. Scanning stops first. The spinner then
     * shows until onStateChange or the bond timeout dismisses it.
     */
    public void connectDevice(BluetoothDevice device) {
        if (NoDoubleUtils.isDoubleConnect()) {
            return;
        }
        stopScan();
        isInConnectingState = true;
        getProgressDialog(getString(R.string.connecting));
        mBluetoothLeService.connect(device);
    }

    /**
     * Only the address is logged. The service drops whatever link it holds, whichever device is
     * passed, and the resulting STATE_NONE reaches onStateChange.
     */
    public void disconnect(BluetoothDevice device) {
        EventBus.getDefault().post(new LogEvent("disconnect " + device.getAddress()));
        mBluetoothLeService.disconnect();
    }

    /**
     * Sends one frame. A frame the service refuses, because no link or write characteristic is
     * ready or the stack rejects it, is only logged, and the caller is not told.
     */
    public void write(byte[] data) {
        // factoryInitCommand gives null for a password that is not 8 digits.
        if (data == null) {
            return;
        }
        if (!mBluetoothLeService.write(data)) {
            EventBus.getDefault().post(new LogEvent("write failed " + HexUtil.encodeHexStr(data)));
        }
    }

    /**
     * First step of opening. onReply answers a successful TimeStamp reply with the open frame, and
     * an OpenLock reply then posts OpenLockSuccessEvent.
     */
    public void sendTimestamp() {
        write(CommandUtils.timestampCommand());
    }

    /**
     * Asks for the user's proof before the open frames go out: fingerprint when it is switched on
     * and the phone has a sensor, else the password screen when that is switched on.
     */
    public void openLock() {
        // The time is stamped before authentication, so a failed or cancelled attempt still blocks
        // the next tap for the whole window.
        if (NoDoubleUtils.isDoubleOpenLock()) {
            return;
        }
        NoDoubleUtils.setLastOpenLockTime();
        if (PreferUtils.getUnlockByFingerprint(this) && AppContext.isSupportFingerprint) {
            fingerprintSignal = new CancellationSignal();
            // A null crypto object means only the finger is checked. Only
            // onAuthenticationSucceeded is overridden, so failures and errors post nothing.
            FingerprintManagerCompat.from(this).authenticate(null, 0, fingerprintSignal, new FingerprintManagerCompat.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                    EventBus.getDefault().post(new FingerprintAuthSuccessEvent());
                }
            }, null);
        } else if (PreferUtils.getUnlockByPassword(this)) {
            // Neither branch writes to the lock itself. With both switches off, nothing happens.
            showActivity(aty, InputPwdActivity.class);
        }
    }

    public void goToSetting() {
        // The admin flag is false when no stored record is loaded for the connected lock.
        SettingActivity.startActivity(aty, wantOperateDevice, AppContext.localDbDevice != null && AppContext.localDbDevice.isAdmin());
    }

    /**
     * Shows the spinner with a message; one dialog at a time.
     */
    public void getProgressDialog(String msg) {
        // Any earlier dialog is closed first, so a second call replaces the message rather than
        // stacking dialogs.
        dialogDismiss();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 80 dp converted to pixels gives the spinner's square size.
        int size = CircleLoading.dip2px(this, 80);
        layout.addView(new CircleLoading(this, null), new LinearLayout.LayoutParams(size, size));
        TextView textView = new TextView(this);
        textView.setText(msg);
        layout.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressDialog = new Dialog(this, R.style.dialog);
        progressDialog.setContentView(layout);
        // Not cancelable, so only dialogDismiss closes it: on a connect result, the bond timeout,
        // a new dialog or onDestroy.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Works when no dialog is showing. The field is cleared either way.
     */
    public void dialogDismiss() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * Sends the command that was asked for before the connection came up.
     */
    private void sendCurrentCommand() {
        // Register has its own repeat window and time stamp, so a quick second connection does not
        // register twice. Commands 3 and 4 are written on every call.
        if (CurrentCommand == 1) {
            if (!NoDoubleUtils.isDoubleRegister()) {
                NoDoubleUtils.setLastRegisterTime();
                write(CommandUtils.registerAdmin());
            }
        } else if (CurrentCommand == 3) {
            write(CommandUtils.changeFactoryPasswordRequest());
        } else if (CurrentCommand == 4) {
            // Takes the admin password SettingFragment holds at this moment, as a digit array.
            write(CommandUtils.factoryInitCommand(Utils.getArrayByString(SettingFragment.adminPassword)));
        } else if (CurrentCommand == 11) {
            // Opening goes through the same proof step as a tap on the list.
            openLock();
        }
    }

    /**
     * Reads a reply: byte 0 the command, byte 1 the ErrorCode, byte 2 the status byte.
     */
    private void onReply(byte[] data) {
        // Each byte is turned into hex text so it can be matched against the CommandUtils command
        // strings and ErrorCode values.
        String command = HexUtil.encodeHexStr(data[0]);
        ErrorCode code = ErrorCode.getValue(HexUtil.encodeHexStr(data[1]));
        String status = HexUtil.encodeHexStr(data[2]);
        EventBus.getDefault().post(new LogEvent("read " + HexUtil.encodeHexStr(data)));
        // Repeated status notifications are read once.
        if (CommandUtils.UpdateStatus.equals(command) && NoDoubleNotifyUtils.isDoubleNotify()) {
            return;
        }
        // An error ends the chain at this step. The message for this command and code goes to the
        // UI, and no follow-up frame is written.
        if (code != ErrorCode.Success) {
            EventBus.getDefault().post(new BluetoothWriteResultEvent(CommandUtils.getResultStr(this, command, code)));
            return;
        }
        // A successful registration stores the connected lock as an admin record with
        // CommandUtils.tempPassword, then reads it back so localDbDevice holds the stored row.
        if (CommandUtils.RegisterAdmin.equals(command)) {
            BluetoothDevice device = AppContext.connectedDevice.getBluetoothDevice();
            AppContext.deviceDao.add(Device.parseBluetoothDevice(device, CommandUtils.tempPassword, true));
            AppContext.localDbDevice = AppContext.deviceDao.query(device.getAddress());
        }
        // Runs for every successful reply, before the step for each command.
        Utils.setLockStatus(adapter, status, command);
        if (CommandUtils.RegisterAdmin.equals(command)) {
            EventBus.getDefault().post(new RegisterSuccessEvent());
        } else if (CommandUtils.TimeStamp.equals(command)) {
            // The timestamp was accepted, so the open frame follows.
            write(CommandUtils.openLockCommand());
        } else if (CommandUtils.OpenLock.equals(command)) {
            EventBus.getDefault().post(new OpenLockSuccessEvent());
            // Shown on the top screen in KJActivityStack, which need not be this activity.
            UIHelper.create().getOpenLockSuccessDialog(KJActivityStack.create().topActivity());
        } else if (CommandUtils.ChangeFactoryPasswordRequest.equals(command)) {
            // Second step of the admin password change: the request was accepted, so the new
            // password data follows.
            write(CommandUtils.changeFactoryInitPassword());
        } else if (CommandUtils.ChangeFactoryInitPasswordData.equals(command)) {
            // The stored record gets the new password only after the lock confirms it.
            AppContext.localDbDevice.setAdminPassword(SettingFragment.newResetFactoryPwd);
            AppContext.deviceDao.update(AppContext.localDbDevice);
            UIHelper.create().getOperateSuccessDialog(getString(R.string.change_success));
        } else if (CommandUtils.FactoryInit.equals(command)) {
            EventBus.getDefault().post(new ResetToFactorySuccessEvent());
        }
    }

    /**
     * Created on the main thread, so messages posted from GATT callback threads are handled on the
     * main thread here.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.MESSAGE_STATE_CHANGE:
                    onStateChange(msg.arg1);
                    break;
                case Constants.MESSAGE_READ:
                    onReply((byte[]) msg.obj);
                    break;
                case Constants.MESSAGE_WRITE:
                    EventBus.getDefault().post(new LogEvent("write " + HexUtil.encodeHexStr((byte[]) msg.obj)));
                    break;
                case Constants.MESSAGE_DEVICE_NAME:
                    EventBus.getDefault().post(new LogEvent("connected " + msg.getData().getString(Constants.DEVICE_NAME)));
                    break;
                case Constants.MESSAGE_TOAST:
                    ViewInject.toast(msg.getData().getString(Constants.TOAST));
                    break;
                case MESSAGE_BOND_TIMEOUT:
                    // The bond never completed: end the attempt.
                    EventBus.getDefault().post(new LogEvent("bond timeout"));
                    isInConnectingState = false;
                    dialogDismiss();
                    break;
            }
        }
    };

    /**
     * Every state other than connecting or connected is treated as a drop. Only STATE_CONNECTED
     * sends a command.
     */
    private void onStateChange(int state) {
        if (state == BluetoothLeService.STATE_CONNECTING) {
            isInConnectingState = true;
        } else if (state == BluetoothLeService.STATE_CONNECTED) {
            isInConnectingState = false;
            // From here AppContext.connectedDevice is the chosen list item. The register branch of
            // onReply reads it.
            AppContext.connectedDevice = wantOperateDevice;
            reconnectDevice = wantOperateDevice.getBluetoothDevice();
            AppContext.reconnectNum = 0;
            // The repeat window for notifications restarts for the new link.
            NoDoubleNotifyUtils.initLastClickTime();
            dialogDismiss();
            EventBus.getDefault().post(new DeviceConnectedEvent());
            adapter.notifyDataSetChanged();
            // The service reports STATE_CONNECTED only after notifications are set up, so the
            // lock's reply to this command can arrive.
            sendCurrentCommand();
        } else {
            isInConnectingState = false;
            AppContext.connectedDevice = null;
            // A drop that was not asked for keeps reconnectDevice, and the list reconnects it.
            if (reconnectDevice != null) {
                AppContext.isReconnect = true;
            }
            dialogDismiss();
            EventBus.getDefault().post(new DeviceDisconnectEvent());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The fingerprint wait is cancelled and the dialog closed before unbinding. If this is the
        // last client, onUnbind then closes the GATT link.
        if (fingerprintSignal != null) {
            fingerprintSignal.cancel();
        }
        dialogDismiss();
        unbindService(mServiceConnection);
    }
}
