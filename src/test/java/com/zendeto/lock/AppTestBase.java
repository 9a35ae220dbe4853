package com.zendeto.lock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ethanco.lib.PasswordInput;
import com.zendeto.lock.base.AppContext;
import com.zendeto.lock.base.BaseBluetoothActivity;
import com.zendeto.lock.base.BaseScanActivity;
import com.zendeto.lock.db.DatabaseHelper;
import com.zendeto.lock.db.dao.DeviceDao;
import com.zendeto.lock.frame.ui.KJActivityStack;
import com.zendeto.lock.host.AppHost;
import com.zendeto.lock.host.LockStandIn;
import com.zendeto.lock.ui.InputPwdActivity;
import com.zendeto.lock.ui.SettingActivity;
import com.zendeto.lock.ui.fragment.LockFragment;
import com.zendeto.lock.utils.NoDoubleClickUtils;
import com.zendeto.lock.utils.NoDoubleNotifyUtils;
import com.zendeto.lock.utils.NoDoubleUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app as AppHost does, with stand-in locks near. Robolectric keeps the app's static
 * fields between tests in one class loader, so they are set back as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final String ADDRESS = "C0:00:00:00:00:01";

    protected MainActivity main;
    protected LockStandIn lock;
    protected SettingActivity page;

    @Before
    public void newProcess() throws Exception {
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        AppContext.deviceDao = new DeviceDao();
        AppContext.localDbDevice = null;
        AppContext.connectedDevice = null;
        BaseScanActivity.mBluetoothLeService = null;
        BaseBluetoothActivity.reconnectDevice = null;
        LockFragment.bluetoothDeviceItem = null;
        MainActivity.isIncludeUnRegisterDevice = true;
        KJActivityStack.create().finishAllActivity();
        resetDebounce();
        AppHost.preparePhone();
    }

    /** The tap debounce clocks run on real time: set them back so a test's taps are not taken as double taps. */
    protected static void resetDebounce() throws Exception {
        for (Class<?> c : new Class<?>[]{NoDoubleUtils.class, NoDoubleNotifyUtils.class, NoDoubleClickUtils.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && f.getType() == long.class) {
                    f.setAccessible(true);
                    f.setLong(null, 0L);
                }
            }
        }
    }

    protected static LockStandIn lock(String name, String address) {
        return new LockStandIn(name, address);
    }

    /** Launches MainActivity and lets one scan period pass. */
    protected MainActivity start() {
        main = AppHost.launch().get();
        AppHost.idle(12000);
        return main;
    }

    protected static void idle(long millis) {
        AppHost.idle(millis);
    }

    protected RecyclerView list() {
        return (RecyclerView) main.findViewById(R.id.recyclerView);
    }

    /** Taps the row of the list at the position, then opens the page MainActivity started. */
    protected SettingActivity openLockPage(int position) {
        list().findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rl).performClick();
        idle(100);
        Intent intent = shadowOf(main).getNextStartedActivity();
        SettingActivity page = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        idle(100);
        return page;
    }

    /** A stand-in lock of that name near, the app started and the lock's page opened from the list. */
    protected SettingActivity openPage(String name) {
        lock = lock(name, ADDRESS);
        start();
        return page = openLockPage(0);
    }

    protected static Fragment page(SettingActivity activity, int index) {
        return activity.getSupportFragmentManager().getFragments().get(index);
    }

    /** Taps Open, and types the password into the screen it brings up; the screen closes as the system closes it. */
    protected InputPwdActivity openWithPassword(String... passwords) throws Exception {
        resetDebounce();
        tap(page(page, 0).getView().findViewById(R.id.rl_register_or_open), 100);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(InputPwdActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<InputPwdActivity> controller = Robolectric.buildActivity(InputPwdActivity.class, intent).setup();
        for (String password : passwords) {
            ((PasswordInput) controller.get().findViewById(R.id.passwordInput)).setText(password);
            tap(controller.get().findViewById(R.id.btn_confirm), 100);
        }
        if (controller.get().isFinishing()) {
            controller.pause().stop().destroy();
        }
        idle(500);
        return controller.get();
    }

    /** Clicks a view and lets the main looper run for a while. */
    protected static void tap(View view, long thenIdleMillis) {
        view.performClick();
        idle(thenIdleMillis);
    }
}
