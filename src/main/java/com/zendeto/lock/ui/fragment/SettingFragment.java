/*
 * Shows and edits the settings of one lock, identified by the address and name passed in through
 * newInstance. The stored Device record drives the header (name, photo) and the admin-only
 * options. The two unlock toggles save their state to preferences, but at least one of them must
 * stay on. Rename and photo changes update the local database and post refresh events. Password
 * and factory-reset actions store the entered values in static fields and post an event that
 * carries no data. EventBus registration happens when the view is created, and unregistration
 * happens in onDestroyView.
 */
package com.zendeto.lock.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zendeto.lock.R;
import com.zendeto.lock.base.AppContext;
import com.zendeto.lock.base.BaseFragment;
import com.zendeto.lock.callback.CallBack;
import com.zendeto.lock.domain.Device;
import com.zendeto.lock.events.BluetoothListRefreshEvent;
import com.zendeto.lock.events.ModifyInfoEvent;
import com.zendeto.lock.events.RegisterSuccessEvent;
import com.zendeto.lock.events.ResetFactoryPasswordEvent;
import com.zendeto.lock.events.ResetToFactoryEvent;
import com.zendeto.lock.events.ResetToFactorySuccessEvent;
import com.zendeto.lock.utils.DeviceNameUtils;
import com.zendeto.lock.utils.ImageUtils;
import com.zendeto.lock.utils.PreferUtils;
import com.zendeto.lock.utils.SnackBarUtils;
import com.zendeto.lock.utils.UIHelper;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;
import vn.tungdx.mediapicker.activities.MediaPickerActivity;

public class SettingFragment extends BaseFragment {

    @BindView(R.id.iv_photo) RoundedImageView ivPhoto;

    @BindView(R.id.tv_lock_name) TextView tvLockName;
    @BindView(R.id.rl_modify_name) LinearLayout rlModifyName;
    @BindView(R.id.toggle_btn_pwd) ToggleButton toggleBtnPwd;
    @BindView(R.id.toggle_btn_fingerprint) ToggleButton toggleBtnFingerprint;

    @BindView(R.id.rl_change_spare_password) RelativeLayout rlChangeSparePassword;
    @BindView(R.id.rl_change_reset_password) RelativeLayout rlChangeResetPassword;
    @BindView(R.id.iv_reset_factory_pwd) ImageView ivResetFactoryPwd;
    @BindView(R.id.iv_factory_init) ImageView ivFactoryInit;
    @BindView(R.id.rl_reset_to_factory) LinearLayout rlResetToFactory;
    @BindView(R.id.rl_upgrade) LinearLayout rlUpgrade;

    /**
     * Request code that onActivityResult checks to recognise the result coming back from the media
     * picker.
     */
    private static final int REQUEST_MEDIA = 100;
    private MediaOptions.Builder mBuilder;
    private MediaOptions mOptions;
    /**
     * Re-read from the device DAO in initUI and on every click, so it reflects the latest stored
     * record; null means the device has no local record.
     */
    Device mDevice;
    String mDeviceAddress, mDeviceName;
    /**
     * Set by the reset-to-factory dialog just before posting ResetToFactoryEvent. That event is
     * built with no arguments, so whoever handles it has to read the password from here.
     */
    public static String adminPassword;
    int lockIcon;
    /**
     * Filled from the reset-factory-password dialog right before ResetFactoryPasswordEvent is
     * posted, for the same reason as adminPassword.
     */
    public static String oldResetFactoryPwd;
    public static String newResetFactoryPwd;

    // newInstance构造方法中传入参数
    public static SettingFragment newInstance(String address, String name) {
        // The keys "deviceAddress" and "deviceName" must match the ones initData reads. Arguments
        // are kept if the fragment is recreated.
        Bundle args = new Bundle();
        args.putString("deviceAddress", address);
        args.putString("deviceName", name);
        SettingFragment fragment = new SettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        // Views must be bound before initData runs, because it sets the toggles and header views
        // straight away.
        ButterKnife.bind(this, view);
        initData();
        return view;
    }

    private void initData() {
        mBuilder = new MediaOptions.Builder();
        // The picker is asked to crop the image with a fixed aspect ratio, so onActivityResult
        // normally gets a cropped URI.
        mOptions = mBuilder.setIsCropped(true)
                .setFixAspectRatio(true)
                .build();

        // Registered when the view is built and unregistered in onDestroyView.
        EventBus.getDefault().register(this);
        // Assumes the fragment was built through newInstance; getArguments() returns null
        // otherwise.
        mDeviceAddress = getArguments().getString("deviceAddress");
        mDeviceName = getArguments().getString("deviceName");

        // The stored states are applied before the listeners are attached, so this initial
        // setChecked does not show a dialog or write the preferences back.
        toggleBtnPwd.setChecked(PreferUtils.getUnlockByPassword(mActivity));
        toggleBtnFingerprint.setChecked(PreferUtils.getUnlockByFingerprint(mActivity));

        // 手动取消密码解锁，如果没有其他解锁方式则提示不能取消
        toggleBtnPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Example: fingerprint unlock is off and the user unchecks password. The failure
                // dialog appears, and setChecked(true) fires this listener again with isChecked
                // true, which simply saves true. So the two unlock methods are never both off.
                if (!isChecked && !PreferUtils.getUnlockByFingerprint(mActivity)) {
                    UIHelper.create().getOperateFailureDialog(mActivity.getString(R.string.select_method), null);
                    toggleBtnPwd.setChecked(true);
                } else {
                    PreferUtils.setUnlockByPassword(mActivity, isChecked);
                }
            }
        });

        toggleBtnFingerprint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Mirror of the password toggle: fingerprint can only be turned off while password
                // unlock stays enabled.
                if (!isChecked && !PreferUtils.getUnlockByPassword(mActivity)) {
                    UIHelper.create().getOperateFailureDialog(mActivity.getString(R.string.select_method), null);
                    toggleBtnFingerprint.setChecked(true);
                } else {
                    PreferUtils.setUnlockByFingerprint(mActivity, isChecked);
                }
            }
        });

        initUI();
    }

    /**
     * Public because it also runs on RegisterSuccessEvent, to redraw the header once a record
     * exists.
     */
    public void initUI() {
        mDevice = AppContext.deviceDao.query(mDeviceAddress);
        // The car or lock icon, chosen from the device name, is the placeholder for a custom photo
        // and the image shown when there is no record.
        lockIcon = DeviceNameUtils.isShowCarIcon(mDeviceName) ? R.mipmap.ic_car : R.mipmap.ic_lock_1;
        if (mDevice != null) {
            tvLockName.setText(mDevice.getDeviceName());
            ImageUtils.loadUrlWithCircle(mDevice.getPhoto(), ivPhoto, lockIcon);
        } else {
            ImageUtils.loadRes(lockIcon, ivPhoto);
            tvLockName.setText(mDeviceName);
        }

        // 暂无固件升级
        rlUpgrade.setVisibility(View.GONE);

        // Unregistered or non-admin devices get the disabled icons. The matching click cases
        // return early under the same condition.
        if (mDevice == null || !mDevice.isAdmin()) {
            ivFactoryInit.setImageResource(R.mipmap.ic_factory_init_disable);
            ivResetFactoryPwd.setImageResource(R.mipmap.ic_reset_factory_pwd_disable);
        } else {
            ivFactoryInit.setImageResource(R.mipmap.ic_factory_init);
            ivResetFactoryPwd.setImageResource(R.mipmap.ic_reset_factory_pwd);
        }
    }

    @OnClick({R.id.rl_modify_name, R.id.rl_reset_to_factory, R.id.rl_change_spare_password, R.id.rl_change_reset_password, R.id.rl_upgrade, R.id.iv_photo})
    public void onClick(View view) {
        // Re-queried on every click, so each dialog starts from the current stored record rather
        // than a copy from when the view was built.
        mDevice = AppContext.deviceDao.query(mDeviceAddress);
        switch (view.getId()) {
            case R.id.rl_modify_name:
                if (mDevice == null) {
                    SnackBarUtils.toastError(getString(R.string.register_first));
                    return;
                }
                // The dialog opens pre-filled with the current name. Its callback edits mDevice in
                // place and then follows the same persist-and-notify steps as a photo change.
                UIHelper.create().getInputDialog(mActivity, mDevice.getDeviceName(), getString(R.string.modify_name), new CallBack() {
                    @Override public void finish(String content) {
                        super.finish(content);
                        mDevice.setDeviceName(content);
                        tvLockName.setText(mDevice.getDeviceName());

                        // 1.更新本地数据
                        AppContext.localDbDevice = mDevice;
                        AppContext.deviceDao.update(mDevice);
                        // 2.发送事件到列表fragment
                        EventBus.getDefault().post(new BluetoothListRefreshEvent());
                        EventBus.getDefault().post(new ModifyInfoEvent());
                    }
                });
                break;
            case R.id.rl_change_reset_password: // 输入老密码
                if (mDevice == null || !mDevice.isAdmin()) {
                    return;
                }

                if (AppContext.deviceDao == null) {
                    mActivity.finish();
                    return;
                }

                // The callback receives the new password as content and the old one as oldPwd.
                UIHelper.create().getResetFactoryPwdDialog(mActivity, new CallBack() {
                    @Override public void finish(String content, String oldPwd) {
                        super.finish(content);
                        newResetFactoryPwd = content;
                        oldResetFactoryPwd = oldPwd;
                        EventBus.getDefault().post(new ResetFactoryPasswordEvent());
                    }
                });
                break;
            case R.id.rl_change_spare_password:
                UIHelper.create().getResetUserPwdDialog(mActivity, new CallBack() {
                    @Override
                    public void finish(String content) {
                        super.finish(content);
                        // Writes to the shared AppContext.localDbDevice rather than mDevice, then
                        // persists that record and posts ModifyInfoEvent.
                        AppContext.localDbDevice.setUnlockPassword(content);
                        AppContext.deviceDao.update(AppContext.localDbDevice);
                        EventBus.getDefault().post(new ModifyInfoEvent());
                        UIHelper.create().getOperateSuccessDialog(mActivity, getString(R.string.change_success));
                    }
                });
                break;
            case R.id.rl_reset_to_factory:
                if (mDevice == null || !mDevice.isAdmin()) {
                    return;
                }

                // Only admins reach this dialog. The entered password is left in adminPassword for
                // the ResetToFactoryEvent handler.
                UIHelper.create().getInputAdminPasswordDialog(mActivity, new CallBack() {
                    @Override public void finish(String password) {
                        super.finish(password);
                        adminPassword = password;
                        EventBus.getDefault().post(new ResetToFactoryEvent());
                    }
                });
                break;
            // The upgrade row is hidden in initUI, so this case does nothing.
            case R.id.rl_upgrade:
                break;
            case R.id.iv_photo:
                if (mDevice == null) {
                    SnackBarUtils.toastError(getString(R.string.register_first));
                    return;
                }
                // Passing this fragment means the picker's result is delivered to this fragment's
                // onActivityResult.
                MediaPickerActivity.open(this, REQUEST_MEDIA, mOptions);
                break;
        }
    }

    /**
     * Runs on the main thread because it closes the activity. The local record for this address is
     * deleted before the screen closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(ResetToFactorySuccessEvent event) {
        AppContext.deviceDao.delete(mDeviceAddress);
        mActivity.finish();
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes and cancelled picks.
        if (requestCode == REQUEST_MEDIA && resultCode == Activity.RESULT_OK) {
            ArrayList<MediaItem> mMediaSelectedList = MediaPickerActivity.getMediaItemSelected(data);
            if (mMediaSelectedList == null) {
                return;
            }
            // Uses the cropped URI when there is one, otherwise the original. The URI is stored as
            // a string, and SharingUserFragment parses it back with Uri.parse.
            if (mMediaSelectedList.get(0).getUriCropped() == null) {
                if (mDevice == null) return;

                mDevice.setPhoto(mMediaSelectedList.get(0).getUriOrigin().toString());
                ImageUtils.loadUriWithCircle(mMediaSelectedList.get(0).getUriOrigin(), ivPhoto, lockIcon);
            } else {
                if (mDevice == null) return;
                mDevice.setPhoto(mMediaSelectedList.get(0).getUriCropped().toString());
                ImageUtils.loadUriWithCircle(mMediaSelectedList.get(0).getUriCropped(), ivPhoto, lockIcon);
            }

            // 1.更新本地数据
            AppContext.localDbDevice = mDevice;
            AppContext.deviceDao.update(mDevice);
            // 2.发送事件到列表fragment
            EventBus.getDefault().post(new BluetoothListRefreshEvent());
            EventBus.getDefault().post(new ModifyInfoEvent());
        }
    }

    /**
     * Registration creates the stored record, so rebuilding the UI picks up its name, photo and
     * admin icons.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(RegisterSuccessEvent event) {
        initUI();
    }

    @Override public void onDestroyView() {
        // Balances the register call in initData, so events are no longer delivered once the views
        // are gone.
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
