/*
 * Stand-in for the phone that hosts the app (the app's host here is Robolectric). It does the host's
 * part and no more: Bluetooth on, the permissions granted as a user would, three stand-in locks near,
 * MainActivity launched as the launcher does, one scan period let pass; then it prints the lock list.
 * Start it with: mvn -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.zendeto.lock.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import com.zendeto.lock.MainActivity;
import com.zendeto.lock.base.AppContext;
import com.zendeto.lock.domain.BluetoothDeviceItem;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    /** Bluetooth on, every permission the app names granted, and services bound as the system binds them. */
    public static void preparePhone() {
        System.setProperty("robolectric.bindRealServices", "true");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MainActivity.ALL_PERMISSION);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.USE_FINGERPRINT);
    }

    /** MainActivity started from the launcher's intent, shown and resumed. */
    public static ActivityController<MainActivity> launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void start() {
        preparePhone();
        new LockStandIn("XL_BT_1", "C0:00:00:00:00:01");
        LockStandIn bike = new LockStandIn("Bike_BT_2", "C0:00:00:00:00:02");
        bike.battery = 2;
        bike.advertise();
        LockStandIn tsa = new LockStandIn("TSA_BT_3", "C0:00:00:00:00:03");
        tsa.battery = 0;
        tsa.advertise();
        ActivityController<MainActivity> controller = launch();
        idle(12000);
        System.out.println("Locks near:");
        for (BluetoothDeviceItem item : controller.get().adapter.getData()) {
            String address = item.getBluetoothDevice().getAddress();
            System.out.println(String.format("  %-10s %s  battery %d/4  %s  %s", item.getBluetoothDevice().getName(), address,
                    item.getBatteryLevel(), item.getLockStatus() == 1 ? "open" : "locked",
                    AppContext.deviceDao.query(address) != null ? "stored" : "not stored"));
        }
        controller.pause().stop().destroy();
    }
}
