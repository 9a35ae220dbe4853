/*
 * Runs the main screen of a Bluetooth lock app: it lists scanned devices in a RecyclerView with
 * pull-to-refresh, asks for the permissions it needs, binds a timer service, and turns EventBus
 * events from list clicks, settings and bond changes into bond, connect, disconnect and command
 * writes. Most operations follow one pattern: set CurrentCommand, ask needConnect(), and either
 * call connect() or write the command at once when the chosen device is already the connected one.
 * connect() bonds an unbonded device under a 10-second timeout, and the BluetoothBondedEvent
 * handler later cancels that timeout and either writes the register command or reconnects. The
 * activity registers with EventBus in initData() and unregisters in onDestroy(), so every handler
 * here works only between those two calls.
 */
package com.zendeto.lock;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zendeto.lock.adapter.BluetoothDeviceAdapter;
import com.zendeto.lock.base.AppContext;
import com.zendeto.lock.base.BaseBluetoothActivity;
import com.zendeto.lock.base.BluetoothLeService;
import com.zendeto.lock.events.BluetoothBondedEvent;
import com.zendeto.lock.events.BluetoothConnectEvent;
import com.zendeto.lock.events.BluetoothListClickEvent;
import com.zendeto.lock.events.BluetoothListRefreshEvent;
import com.zendeto.lock.events.BluetoothTurnOnEvent;
import com.zendeto.lock.events.BluetoothUnBondedEvent;
import com.zendeto.lock.events.BluetoothWriteResultEvent;
import com.zendeto.lock.events.DialogDismissEvent;
import com.zendeto.lock.events.DiscoveryServiceEvent;
import com.zendeto.lock.events.FingerprintAuthSuccessEvent;
import com.zendeto.lock.events.LogEvent;
import com.zendeto.lock.events.OpenLockEvent;
import com.zendeto.lock.events.PullRefreshIconEvent;
import com.zendeto.lock.events.ResetFactoryPasswordEvent;
import com.zendeto.lock.events.ResetToFactoryEvent;
import com.zendeto.lock.events.StartScanEvent;
import com.zendeto.lock.frame.utils.SystemTool;
import com.zendeto.lock.service.ScanTimerService;
import com.zendeto.lock.ui.fragment.SettingFragment;
import com.zendeto.lock.utils.CommandUtils;
import com.zendeto.lock.utils.ImageUtils;
import com.zendeto.lock.utils.NoDoubleClickUtils;
import com.zendeto.lock.utils.NoDoubleUtils;
import com.zendeto.lock.utils.UIHelper;
import com.zendeto.lock.utils.Utils;
import com.tencent.bugly.beta.Beta;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends BaseBluetoothActivity implements SwipeRefreshLayout.OnRefreshListener {


    /**
     * The permissions are checked and requested as one set, so hasPermissions() is true only when
     * every entry is granted, including the location permissions listed beside the Bluetooth ones.
     */
    public final static String[] ALL_PERMISSION = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.READ_PHONE_STATE};
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.rl_header)
    RelativeLayout rlHeader;
    @BindView(R.id.tv_log)
    TextView tv_log;
    @BindView(R.id.iv_refresh)
    ImageView iv_refresh;
    @BindView(R.id.iv_pull_refresh)
    ImageView iv_pull_refresh;
    @BindView(R.id.iv_filter)
    ImageView iv_filter;
    @BindView(R.id.iv_logo)
    ImageView ivLogo;
    @BindView(R.id.iv_index_bg)
    ImageView ivIndexBg;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.v_mask)
    View vMask;
    /**
     * Set to true by a tap on the header view.
     */
    public boolean isShowLog = false;
    @Override
    public void setRootView() {
        setContentView(R.layout.activity_main);
    }

    @Override
    public void initData() {
        // The base initData() runs first, so the adapter and base state used below are ready
        // before the list is bound to them.
        super.initData();
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        ImageUtils.loadRes(R.mipmap.ic_logo, ivLogo);
        // Registration must come before any event is posted, and it is paired with the unregister
        // call in onDestroy().
        EventBus.getDefault().register(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        Beta.init(aty, false);
        rlHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowLog = true;
            }
        });
        tvVersion.setText("v" + SystemTool.getAppVersionName(aty));
        // The mask view is hidden after 1000 ms, and the version label is hidden after 3000 ms by
        // the second posted runnable.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                vMask.setVisibility(View.GONE);
            }
        }, 1000);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tvVersion.setVisibility(View.GONE);
            }
        }, 3000);
        bindTimerService();
        iv_filter.setVisibility(View.VISIBLE);
        // Asking for permissions at the end of setup means the screen is already drawn when the
        // system dialog appears.
        requestPermission();
    }

    public final static int RC_ALL_PERM = 120;

    @AfterPermissionGranted(RC_ALL_PERM)
    public void requestPermission() {
        if (!EasyPermissions.hasPermissions(this, ALL_PERMISSION)) {
            EasyPermissions.requestPermissions(this, getString(R.string.request_permission_hint), RC_ALL_PERM, ALL_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The results are passed on to EasyPermissions, because it needs them to call the
        // annotated requestPermission() method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BluetoothListClickEvent event){
        // The clicked device and its database record (looked up by MAC address) are stored before
        // branching, so every branch and the later bond and connect callbacks act on this device.
        wantOperateDevice = event.getDevice();
        AppContext.localDbDevice = AppContext.deviceDao.query(event.getDevice().getBluetoothDevice().getAddress());
        if(event.getEventType() == BluetoothDeviceAdapter.Setting) {
            EventBus.getDefault().post(new LogEvent("点击Setting"));
            // The double-click guard stops a quick second tap from opening Settings twice.
            if (!NoDoubleClickUtils.isDoubleClick()){
                goToSetting();
            }


        }else if(event.getEventType() == BluetoothDeviceAdapter.Register){//注册
            // CurrentCommand 1 marks a pending register, and the bonded-event handler checks for
            // exactly this value before writing registerAdmin().
            CurrentCommand = 1;
            if (needConnect()) {
                AppContext.isReconnect = false;
                connect();
            } else {
                // When the device is already connected, the register command is written only if it
                // is bonded; otherwise this click sends nothing.
                if (wantOperateDevice.getBluetoothDevice().getBondState() == BluetoothDevice.BOND_BONDED) {
                    write(CommandUtils.registerAdmin());
                }
            }
        }else if(event.getEventType() == BluetoothDeviceAdapter.Connect){//连接
            CurrentCommand = 0;
            if (needConnect()){
                AppContext.isReconnect = false;
                connect();
            }
        }else if(event.getEventType() == BluetoothDeviceAdapter.Disconnect) {//断开连接
            CurrentCommand = 0;
            EventBus.getDefault().post(new LogEvent("断开连接"));
            getProgressDialog(getString(R.string.disconnecting));
            AppContext.isReconnect = false;
            // Clearing reconnectDevice and isReconnect before the disconnect call means the
            // disconnect is not treated as a link to bring back.
            reconnectDevice = null;
            disconnect(wantOperateDevice.getBluetoothDevice());
        }else if(event.getEventType() == BluetoothDeviceAdapter.FindLock){//寻找门锁
                write(CommandUtils.findLock());
        }else{
            // Any other event type is treated as open-lock; openLock() runs only when the device
            // is already connected, so if a connection is needed this click does nothing.
            CurrentCommand = 11;
            if(!needConnect()){
                openLock();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BluetoothListRefreshEvent event) {
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BluetoothTurnOnEvent event) {
        startScan();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BluetoothConnectEvent event) {
        // This path calls connect() directly without checking needConnect(), after storing the
        // device from the event and clearing the pending command.
        CurrentCommand = 0;
        wantOperateDevice = event.getDevice();
        connect();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResetToFactoryEvent event) {
        // When the lock is already connected, the factory-reset command is built from the admin
        // password held in SettingFragment.
        CurrentCommand = 4;//重置到出厂
        if (needConnect()) {
            AppContext.isReconnect = false;
            connect();
        } else {
            write(CommandUtils.factoryInitCommand(Utils.getArrayByString(SettingFragment.adminPassword)));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FingerprintAuthSuccessEvent event) {
        sendTimestamp();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResetFactoryPasswordEvent event) {
        CurrentCommand = 3;
        if (needConnect()){
            AppContext.isReconnect = false;
            connect();
        }else{
            write(CommandUtils.changeFactoryPasswordRequest());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BluetoothWriteResultEvent event) {
        UIHelper.create().getOperateFailureDialog(event.getResult(), null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final DiscoveryServiceEvent event) {
        // Service discovery on the GATT from the event is started after a 500 ms delay rather than
        // inside the event itself.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                event.getGatt().discoverServices();
            }
        },500);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BluetoothBondedEvent event){
        // The event is ignored until the BLE service is bound.
        if(mBluetoothLeService != null){
            EventBus.getDefault().post(new LogEvent("收到绑定成功通知"));
            if(wantOperateDevice !=null && wantOperateDevice.getBluetoothDevice() != null){
                if(event.getBluetoothDevice().getAddress().equals(wantOperateDevice.getBluetoothDevice().getAddress())){
                    // The stored BluetoothDevice is replaced with the one from the event, so later
                    // bond-state reads see the updated object.
                    wantOperateDevice.setBluetoothDevice(event.getBluetoothDevice());
                    // This is the same connected check that needConnect() uses. Register is
                    // written straight away only if the bonded lock is already the connected one;
                    // every other case reconnects below.
                    if(mBluetoothLeService.getState() == BluetoothLeService.STATE_CONNECTED && CurrentCommand == 1
                             && AppContext.connectedDevice != null && AppContext.connectedDevice.getBluetoothDevice().getAddress().equals(event.getBluetoothDevice().getAddress())){
                        write(CommandUtils.registerAdmin());
                    }else{
                        // The bond-timeout message posted by connect() is removed first, so the
                        // timeout cannot fire while the reconnect started 500 ms later is under
                        // way.
                        mHandler.removeMessages(MESSAGE_BOND_TIMEOUT);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.this.connectDevice(wantOperateDevice.getBluetoothDevice());
                            }
                        },500);
                    }
                }else{
                    EventBus.getDefault().post(new LogEvent("绑定设备和当前设备不匹配"));
                    EventBus.getDefault().post(new LogEvent(event.getBluetoothDevice().getName()));
                    EventBus.getDefault().post(new LogEvent(wantOperateDevice.getBluetoothDevice().getName()));
                    // A bond for some other device only closes the progress dialog; no connect is
                    // tried.
                    this.dialogDismiss();
                }
            }else{
                this.dialogDismiss();
                EventBus.getDefault().post(new LogEvent("OperateDevice == null || wantOperateDevice.getBluetoothDevice() == null"));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BluetoothUnBondedEvent event){
        if(wantOperateDevice !=null && wantOperateDevice.getBluetoothDevice() != null && event.getBluetoothDevice().getAddress().equals(wantOperateDevice.getBluetoothDevice().getAddress())){
            wantOperateDevice.setBluetoothDevice(event.getBluetoothDevice());
            // Only during a reconnect does losing the bond remove the device from the list; in
            // other cases the entry stays.
            if(AppContext.isReconnect){//绑定失败，删除该设备
                adapter.removeDevice(wantOperateDevice);
            }
        }
        // While a connection attempt is in progress, the progress dialog is left open.
        if(!isInConnectingState){
            this.dialogDismiss();
        }
    }

    /**
     * Static, so it outlives this activity instance and is set back to true in onDestroy().
     */
    public static boolean isIncludeUnRegisterDevice = true;

    @Override
    public void onRefresh() {
        // Permissions are checked again on each refresh, since scanning depends on them.
        requestPermission();
        // A new scan starts only when none is running, the service is bound and not connecting,
        // and Bluetooth is on.
        if(!mScanning && mBluetoothLeService != null && mBluetoothLeService.getState() != BluetoothLeService.STATE_CONNECTING && bleIsEnable()){
            startScan();
        }
    }

    public void connect(){
        // A bonded device goes straight to connectDevice(); only unbonded devices go through the
        // bond step below.
        if(wantOperateDevice.getBluetoothDevice().getBondState() == BluetoothDevice.BOND_BONDED){
            EventBus.getDefault().post(new LogEvent("已绑定，开始连接"));
            connectDevice(wantOperateDevice.getBluetoothDevice());
        }else{
            // The double-bond guard drops a bond request made too soon after the last one.
            if(!NoDoubleUtils.isDoubleBond()){
                // Scanning is stopped before bonding starts.
                this.stopScan();
                EventBus.getDefault().post(new LogEvent("未绑定，开始绑定"));
                getProgressDialog(getString(R.string.connecting));
                // The old timeout message is removed before a new one is posted, so at most one is
                // pending; after 10 × 1000 = 10000 ms without a bond event it fires in mHandler.
                mHandler.removeMessages(MESSAGE_BOND_TIMEOUT);//移除绑定超时
                Message msg = Message.obtain();
                msg.what = MESSAGE_BOND_TIMEOUT;
                mHandler.sendMessageDelayed(msg,10 * 1000);
                try {
                    mBluetoothLeService.createBond(wantOperateDevice.getBluetoothDevice());
                } catch (Exception e) {
                    e.printStackTrace();
                    // If createBond throws, a failure dialog is shown, but the timeout posted
                    // above stays queued.
                    UIHelper.create().getOperateFailureDialog("Failure","Create bond error");
                }
            }
        }
    }

    /**
     * Returns false only when the service is connected, a device is connected and its MAC address
     * equals the one in wantOperateDevice. Addresses are compared rather than objects because the
     * stored BluetoothDevice is replaced on bond events. A null wantOperateDevice yields true.
     */
    public boolean needConnect(){
        return !((mBluetoothLeService.getState() == BluetoothLeService.STATE_CONNECTED  && AppContext.connectedDevice != null && wantOperateDevice != null &&
                AppContext.connectedDevice.getBluetoothDevice().getAddress().equals(wantOperateDevice.getBluetoothDevice().getAddress())));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogEvent event){

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StartScanEvent event){
        if(mBluetoothLeService != null){
            // When a scan is already running or a connection is in progress, no new scan is
            // started, and only the refresh spinner is stopped.
            if(mScanning || mBluetoothLeService.getState() == BluetoothLeService.STATE_CONNECTING){
                if(mSwipeRefreshLayout.isRefreshing()){
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }else{
                if(bleIsEnable()){
                    startScan();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PullRefreshIconEvent event){
        // The pull-refresh icon and the refresh button are shown in turn; for example, a visible
        // event shows iv_pull_refresh and hides iv_refresh.
        iv_pull_refresh.setVisibility(event.isVisible() ? View.VISIBLE : View.GONE);
        iv_refresh.setVisibility(event.isVisible() ? View.GONE : View.VISIBLE);
        // The filter icon follows the refresh button only while unregistered devices are included;
        // otherwise it is left as it is.
        if(isIncludeUnRegisterDevice){
            iv_filter.setVisibility(event.isVisible() ? View.GONE : View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OpenLockEvent event){
        sendTimestamp();
    }

    ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to ScanTimerService.TimerBinder, so this connection works only
            // with that service's binder.
            ScanTimerService.TimerBinder sBinder = (ScanTimerService.TimerBinder) service;
            sBinder.timer();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    private void bindTimerService(){
        Intent intent = new Intent(aty, ScanTimerService.class);
        bindService(intent, connection, BIND_AUTO_CREATE);
    }

    @OnClick({R.id.iv_filter,R.id.iv_refresh})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_refresh:
                mSwipeRefreshLayout.setRefreshing(true);
                onRefresh();
                break;
            case R.id.iv_filter:
                // The icon is picked from the value before the toggle: starting from true, the tap
                // shows ic_plus and the flag becomes false.
                if (isIncludeUnRegisterDevice) {
                    iv_filter.setImageResource(R.mipmap.ic_plus);
                } else {
                    iv_filter.setImageResource(R.mipmap.ic_minus);
                }

                isIncludeUnRegisterDevice = !isIncludeUnRegisterDevice;
                // The list is rebuilt at once from the last scan results with duplicates removed,
                // and then the scan is restarted so new results follow the new filter.
                adapter.update(Utils.removeScanResultDuplicate(lastScanLists),true);
                stopScan();
                startScan();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DialogDismissEvent event){
        this.dialogDismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When Bluetooth is on but the BLE service never bound even though its setup ran, the app
        // is restarted.
        if(bleIsEnable() && mBluetoothLeService == null && isInitBluetoothLeService){
            Utils.restart(aty);//重启下
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static filter flag is reset here so that a new instance starts by including
        // unregistered devices.
        isIncludeUnRegisterDevice = true;
        // This unbind matches the bindService() call made in initData() through the same
        // connection object.
        unbindService(connection);
        EventBus.getDefault().unregister(this);
    }


}
