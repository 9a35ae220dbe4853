/*
 * Robolectric tests of the main list. They check which nearby locks become rows (judged by their
 * adverts), that a stored record's name and red point show on its row, and how the filter, the
 * refresh button and a Bluetooth-on broadcast behave. They also check that a row opens a lock page
 * whose tabs wait for a connection. Row names are read from the laid-out RecyclerView children, so
 * each check follows enough looper time for a scan batch to redraw the list.
 */
package com.zendeto.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zendeto.lock.base.AppContext;
import com.zendeto.lock.base.BaseScanActivity;
import com.zendeto.lock.domain.Device;
import com.zendeto.lock.host.LockStandIn;
import com.zendeto.lock.ui.SettingActivity;
import com.zendeto.lock.utils.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Scan and list, filter, lock page. */
public class ListTest extends AppTestBase {

    /**
     * Reads only the rows laid out on screen, in screen order; with the few rows these tests make,
     * that is the whole list.
     */
    private List<String> rowNames() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list().getChildCount(); i++) {
            names.add(((TextView) list().getChildAt(i).findViewById(R.id.tv_lock_name)).getText().toString());
        }
        return names;
    }

    /** A registered lock whose record this phone keeps under another name. */
    private void storedLock() {
        // A lock whose free flag is cleared before it advertises, whose Device record is kept in
        // deviceDao.
        LockStandIn stored = lock("XL_BT_1", "C0:00:00:00:00:01");
        stored.free = false;
        stored.advertise();
        Device device = Device.parseBluetoothDevice(stored.device, "01-02-03-04-05-06-07-08", true);
        // The stored name is set before the record is added, so the row shows "Front door" rather
        // than the advertised XL_BT_1.
        device.setDeviceName("Front door");
        AppContext.deviceDao.add(device);
    }

    @Test
    public void listsLocksFromTheirAdvertsOnly() {
        storedLock();
        lock("Bike_BT_2", "C0:00:00:00:00:02");
        // XL_BT_9 has a lock-like name but a different advert, and Headset has neither; the count
        // of 2 shows both are left out.
        lock("XL_BT_9", "C0:00:00:00:00:09").advertise(new byte[]{0x0a});
        lock("Headset", "C0:00:00:00:00:0A");
        start();
        assertEquals(2, main.adapter.getItemCount());
        assertTrue(rowNames().toString(), rowNames().contains("Front door") && rowNames().contains("Bike_BT_2"));
        int stored = rowNames().indexOf("Front door");
        // The red point is looked up on the row holding the stored record, wherever that row sits
        // in the list.
        assertEquals(View.VISIBLE, list().getChildAt(stored).findViewById(R.id.iv_red_point).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.iv_pull_refresh).getVisibility());

        // A lock that comes near later shows after iv_refresh rescans.
        lock("TSA_BT_3", "C0:00:00:00:00:03");
        // Nine seconds of looper time lets the rescan that the refresh button starts bring in the
        // new lock.
        tap(main.findViewById(R.id.iv_refresh), 9000);
        assertTrue(rowNames().toString(), rowNames().contains("TSA_BT_3"));

        // Bluetooth turned on starts a scan.
        idle(3000);
        Intent on = new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON);
        // The broadcast carries EXTRA_STATE set to STATE_ON; 100 ms later main.mScanning must be
        // true.
        RuntimeEnvironment.getApplication().sendBroadcast(on);
        idle(100);
        assertTrue(main.mScanning);
    }

    @Test
    public void filterHidesAndShowsLocksWithNoStoredRecord() {
        storedLock();
        lock("Bike_BT_2", "C0:00:00:00:00:02");
        start();
        assertEquals(2, main.adapter.getItemCount());
        // Each filter tap is followed by 12 s, the same time start() allows for one scan period,
        // so the list is redrawn under the new filter.
        tap(main.findViewById(R.id.iv_filter), 12000);
        // The row names are given as the message, so a failure shows which rows were left.
        assertEquals(rowNames().toString(), 1, main.adapter.getItemCount());
        assertEquals("Front door", rowNames().get(0));
        tap(main.findViewById(R.id.iv_filter), 12000);
        assertEquals(2, main.adapter.getItemCount());
    }

    @Test
    public void rowOpensTheLockPageWhoseTabsWaitForAConnection() {
        lock("Bike_BT_2", "C0:00:00:00:00:02");
        start();
        SettingActivity page = openLockPage(0);
        CustomViewPager pager = (CustomViewPager) page.findViewById(R.id.viewPager);
        // Three pages in the pager and three fragments; fragment 0 holds the lock controls that
        // page(page, 0) returns.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, page.getSupportFragmentManager().getFragments().size());
        assertEquals("Bike_BT_2", ((TextView) page(page, 0).getView().findViewById(R.id.tv_lock_name)).getText().toString());
        // With no connection, tapping the settings tab leaves the pager on page 0.
        tap(page.findViewById(R.id.rl_setting), 100);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void refreshAndAPageOpenedWhileTheServiceIsUnboundDoNotCrash() {
        lock("Bike_BT_2", "C0:00:00:00:00:02");
        start();
        // The extras of a page opened now are kept, so the same page can be rebuilt after the
        // service is gone.
        Intent toPage = new Intent(main, SettingActivity.class).putExtras(openLockPage(0).getIntent().getExtras());
        // No scan is running here, so the false after the refresh tap shows that the tap started
        // none.
        assertFalse(main.mScanning);

        // The Bluetooth service is not bound: its connection was lost, or the process restarted on the lock page.
        BaseScanActivity.mBluetoothLeService = null;
        tap(main.findViewById(R.id.iv_refresh), 100);
        assertFalse(main.mScanning);
        SettingActivity page = Robolectric.buildActivity(SettingActivity.class, toPage).setup().get();
        // A page built while no service is bound starts MainActivity instead of crashing.
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
