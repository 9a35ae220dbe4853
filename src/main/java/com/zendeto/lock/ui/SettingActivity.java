/*
 * Lock detail screen with three ViewPager pages (lock, settings and sharing users), built for the
 * BluetoothDeviceItem passed through startActivity. setFootBar decides whether this lock is the
 * connected one and stores the answer in isConnect. That flag gates footer tab clicks and colors
 * the footer. setFootBar runs after setup and again on DeviceConnectedEvent, DeviceDisconnectEvent
 * and RegisterSuccessEvent from EventBus, while page changes drive resetFooterBar to show the
 * matching label.
 */
package com.zendeto.lock.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zendeto.lock.R;
import com.zendeto.lock.adapter.MyFragmentAdapter;
import com.zendeto.lock.base.AppContext;
import com.zendeto.lock.base.BaseBluetoothActivity;
import com.zendeto.lock.base.BluetoothLeService;
import com.zendeto.lock.domain.BluetoothDeviceItem;
import com.zendeto.lock.domain.Device;
import com.zendeto.lock.events.DeviceConnectedEvent;
import com.zendeto.lock.events.DeviceDisconnectEvent;
import com.zendeto.lock.events.RegisterSuccessEvent;
import com.zendeto.lock.frame.BaseActivity;
import com.zendeto.lock.ui.fragment.LockFragment;
import com.zendeto.lock.ui.fragment.SettingFragment;
import com.zendeto.lock.ui.fragment.SharingUserFragment;
import com.zendeto.lock.utils.CustomViewPager;
import com.zendeto.lock.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends BaseActivity {

    /**
     * The Bundle keys here must match the ones read in initData, and isSuperAdmin is stored under
     * "isAdmin". aty must be a BaseActivity, or the cast throws ClassCastException.
     */
    public static void startActivity(Activity aty, BluetoothDeviceItem bluetoothDeviceItem, boolean isSuperAdmin) {
        Bundle mBundle = new Bundle();
        mBundle.putParcelable("bluetoothDeviceItem", bluetoothDeviceItem);
        mBundle.putBoolean("isAdmin", isSuperAdmin);
        ((BaseActivity) aty).showActivity(aty, SettingActivity.class, mBundle);
    }

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_setting)
    TextView tvSetting;
    @BindView(R.id.tv_sharing)
    TextView tvSharing;
    @BindView(R.id.tv_lock)
    TextView tvLock;
    @BindView(R.id.viewPager)
    CustomViewPager mViewPager;
    @BindView(R.id.ll_foot)
    LinearLayout llFoot;
    @BindView(R.id.rl_lock)
    RelativeLayout rlLock;
    @BindView(R.id.rl_setting)
    RelativeLayout rlSetting;
    @BindView(R.id.rl_sharing)
    RelativeLayout rlSharing;

    /**
     * List order fixes the page indexes: 0 lock, 1 settings, 2 sharing, as used by resetFooterBar
     * and onClick.
     */
    private List<Fragment> mFragments = new ArrayList<>();

    /**
     * The lock shown by this screen, taken from the launching Bundle; it must be non-null before
     * initData builds the fragments.
     */
    public BluetoothDeviceItem bluetoothDeviceItem;

    private MyFragmentAdapter mAdapter;//FragmentPagerAdapter

    /**
     * Set from the "isAdmin" extra; it stays false when the extras are absent.
     */
    public boolean isAdmin;

    /**
     * Recomputed by setFootBar; while false, footer tab clicks do nothing.
     */
    public boolean isConnect = false;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_fragment_index);
    }

    /**
     * Does not call super, so the framework saves no view or fragment state for this activity.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void initData() {
        super.initData();
        EventBus.getDefault().register(this);
        // The extras come from startActivity and must include the device item, since the fragment
        // setup below dereferences it.
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            bluetoothDeviceItem = (BluetoothDeviceItem) mBundle.getParcelable("bluetoothDeviceItem");
            isAdmin = mBundle.getBoolean("isAdmin");
        }

        LockFragment lockFragment = LockFragment.newInstance(bluetoothDeviceItem);
        mFragments.add(lockFragment);
        // The settings and sharing pages receive only the lock's address and name; the lock page
        // gets the whole item.
        SettingFragment settingFragment = SettingFragment.newInstance(bluetoothDeviceItem.getBluetoothDevice().getAddress(), bluetoothDeviceItem.getBluetoothDevice().getName());
        mFragments.add(settingFragment);
        SharingUserFragment sharingUserFragment = SharingUserFragment.newInstance(bluetoothDeviceItem.getBluetoothDevice().getAddress(), bluetoothDeviceItem.getBluetoothDevice().getName());
        mFragments.add(sharingUserFragment);

        mAdapter = new MyFragmentAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mAdapter);//给ViewPager设置适配器
        // A limit of 3 keeps all three pages alive while switching between them.
        mViewPager.setOffscreenPageLimit(3);//设置viewpager的缓存界面数

        // Starts with the lock label shown, matching page 0.
        resetFooterBar(0);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                resetFooterBar(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Computes the connected state once at startup; the subscribed events update it later.
        setFootBar();
    }

    @OnClick({R.id.iv_back, R.id.rl_lock, R.id.rl_setting, R.id.rl_sharing})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            // Each tab click returns early while isConnect is false; the back button is never
            // gated.
            case R.id.rl_lock:
                if(!isConnect){
                    return;
                }
                mViewPager.setCurrentItem(0);
                break;
            case R.id.rl_setting:
                if(!isConnect){
                    return;
                }
                mViewPager.setCurrentItem(1);
                break;
            case R.id.rl_sharing:
                if(!isConnect){
                    return;
                }
                mViewPager.setCurrentItem(2);
                break;
        }
    }

    /**
     * 重置底部栏选中状态
     */
    public void resetFooterBar(int position) {
        // Hides all labels first so exactly one is visible for positions 0 to 2; any other
        // position leaves none visible.
        tvSetting.setVisibility(View.GONE);
        tvSharing.setVisibility(View.GONE);
        tvLock.setVisibility(View.GONE);
        switch (position) {
            case 0:
                tvLock.setVisibility(View.VISIBLE);
                break;
            case 1:
                tvSetting.setVisibility(View.VISIBLE);
                break;
            case 2:
                tvSharing.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * All three events re-run setFootBar on the main thread, where it is allowed to change views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceConnectedEvent event) {
        setFootBar();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeviceDisconnectEvent event) {
        setFootBar();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RegisterSuccessEvent event) {
        setFootBar();
    }

    /**
     * Connected means a connected service, a connected device with this lock's address, and a stored
     * Device row. resetFooterBar(0) only switches the label, not the page.
     */
    private void setFootBar() {
        // Compares this lock's address with that of the globally connected device; a different
        // connected lock counts as not connected here.
        if (BaseBluetoothActivity.mBluetoothLeService != null && BaseBluetoothActivity.mBluetoothLeService.getState() == BluetoothLeService.STATE_CONNECTED
                && AppContext.connectedDevice != null && bluetoothDeviceItem.getBluetoothDevice().getAddress().equals(AppContext.connectedDevice.getBluetoothDevice().getAddress())) {
            isConnect = true;
        } else {
            isConnect = false;
            llFoot.setBackgroundColor(getResources().getColor(R.color.colorLine));
        }
        // The stored row is looked up by the same address the connection test uses; a
        // RegisterSuccessEvent re-runs this check after registration.
        Device device = AppContext.deviceDao.query(bluetoothDeviceItem.getBluetoothDevice().getAddress());
        if (device == null) {
            isConnect = false;
        }
        // Not connected gives the footer and lock label their disabled look; connected gives them
        // the primary look.
        if (!isConnect) {
            resetFooterBar(0);
            llFoot.setBackgroundColor(getResources().getColor(R.color.colorLine));
            tvLock.setBackground(getResources().getDrawable(R.mipmap.ic_menu_bg_disable));
        } else {
            llFoot.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            tvLock.setBackground(getResources().getDrawable(R.mipmap.ic_menu_bg));
        }
    }

    /**
     * Moves the pager directly, without the isConnect check that onClick applies; the page
     * listener then updates the label.
     */
    public void setPageIndex(int pos){
        mViewPager.setCurrentItem(pos);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setFootBar reads this static service; Utils.restart is called when it is null.
        if (BaseBluetoothActivity.mBluetoothLeService == null) {
            Utils.restart(aty);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData.
        EventBus.getDefault().unregister(this);
    }
}
