/*
 * Shows the name and photo of one device, chosen by the address and name passed to newInstance.
 * The header is rebuilt from the stored Device record on creation and whenever a ModifyInfoEvent
 * or RegisterSuccessEvent arrives through EventBus. Registration happens while the view is built
 * and ends in onDestroyView.
 */
package com.zendeto.lock.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zendeto.lock.R;
import com.zendeto.lock.base.AppContext;
import com.zendeto.lock.base.BaseFragment;
import com.zendeto.lock.domain.Device;
import com.zendeto.lock.events.ModifyInfoEvent;
import com.zendeto.lock.events.RegisterSuccessEvent;
import com.zendeto.lock.frame.utils.StringUtils;
import com.zendeto.lock.utils.DeviceNameUtils;
import com.zendeto.lock.utils.ImageUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SharingUserFragment extends BaseFragment {

    @BindView(R.id.iv_photo) RoundedImageView ivPhoto;
    @BindView(R.id.tv_lock_name) TextView tvLockName;

    Device mDevice;
    String mDeviceAddress, mDeviceName;
    int lockIcon;

    // newInstance构造方法中传入参数
    public static SharingUserFragment newInstance(String address, String name) {
        // The keys must match the ones initData reads.
        Bundle args = new Bundle();
        args.putString("deviceAddress", address);
        args.putString("deviceName", name);
        SharingUserFragment fragment = new SharingUserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_user, container, false);
        ButterKnife.bind(this, view);
        initData();
        return view;
    }

    private void initData() {
        // Registered here and unregistered in onDestroyView.
        EventBus.getDefault().register(this);
        mDeviceAddress = getArguments().getString("deviceAddress");
        mDeviceName = getArguments().getString("deviceName");
        setData();
    }

    private void setData() {
        // The photo field holds a URI string. An empty value falls back to the car or lock icon
        // chosen from the name. With no record, only the passed-in name is set and the image view
        // is left as inflated.
        mDevice = AppContext.deviceDao.query(mDeviceAddress);
        lockIcon = DeviceNameUtils.isShowCarIcon(mDeviceName) ? R.mipmap.ic_car : R.mipmap.ic_lock_1;
        if (mDevice != null) {
            tvLockName.setText(mDevice.getDeviceName());
            if (!StringUtils.isEmpty(mDevice.getPhoto())) {
                ImageUtils.loadUriWithCircle(Uri.parse(mDevice.getPhoto()), ivPhoto, lockIcon);
            } else {
                ImageUtils.loadRes(lockIcon, ivPhoto);
            }
        } else {
            tvLockName.setText(mDeviceName);
        }
    }

    /**
     * Posted after a rename, a photo change or a spare-password change, so the header redraws from
     * the updated record.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(ModifyInfoEvent event) {
        setData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(RegisterSuccessEvent event) {
        setData();
    }

    @Override public void onDestroyView() {
        // Balances the register call in initData, so events are not delivered once the view is
        // destroyed.
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
