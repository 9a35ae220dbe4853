/*
 * Robolectric tests of connecting and disconnecting a lock from its page's operate button. Each
 * test starts the app, opens the lock's page from the list and taps Connect. It then checks the
 * bond state, the Bluetooth service's state, AppContext.connectedDevice, the button text and the
 * progress dialog. The first test also registers itself on the default EventBus after start(), so
 * its two subscribers collect connect and disconnect events in the order they arrive. AppTestBase
 * makes a fresh EventBus before each test, so a registration does not carry over into the next
 * test.
 */
package com.zendeto.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.widget.TextView;

import com.zendeto.lock.base.AppContext;
import com.zendeto.lock.base.BaseBluetoothActivity;
import com.zendeto.lock.events.DeviceConnectedEvent;
import com.zendeto.lock.events.DeviceDisconnectEvent;
import com.zendeto.lock.host.LockStandIn;
import com.zendeto.lock.ui.SettingActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Connect (bonding first), disconnect, reconnect after a drop, bond timeout. */
public class ConnectTest extends AppTestBase {

    /**
     * Holds both kinds of event in one list, so a test can check which came first and which came
     * last.
     */
    private final List<Object> events = new ArrayList<>();

    /**
     * EventBus calls these only after register(this), which only
     * connectsAnUnbondedLockThenDisconnects does, so in the other tests the list stays empty.
     */
    @Subscribe
    public void onEvent(DeviceConnectedEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onEvent(DeviceDisconnectEvent event) {
        events.add(event);
    }

    private TextView operateButton(SettingActivity page) {
        return (TextView) page(page, 0).getView().findViewById(R.id.tv_operate_ble);
    }

    /**
     * Checks only the latest dialog Robolectric recorded, so a newer dialog would hide one still
     * showing; it gives false when no dialog was ever shown.
     */
    private static boolean progressShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    @Test
    public void connectsAnUnbondedLockThenDisconnects() {
        LockStandIn lock = lock("XL_BT_1", "C0:00:00:00:00:01");
        start();
        EventBus.getDefault().register(this);
        SettingActivity page = openLockPage(0);
        TextView operate = operateButton(page);
        // Checked before the click, so the test knows the bonding path is the one taken.
        assertEquals(BluetoothDevice.BOND_NONE, lock.device.getBondState());
        assertEquals("Connect", operate.getText().toString());

        // performClick with no idle, so the progress check that follows sees the dialog before the
        // looper has run any of the bonding.
        operate.performClick();
        assertTrue("progress dialog up while bonding", progressShowing());
        // Three seconds of looper time is long enough here for bonding and connecting to finish.
        idle(3000);
        assertEquals(BluetoothDevice.BOND_BONDED, lock.device.getBondState());
        // Once the bond completes, the bond timeout message must be gone from the handler; if it
        // stayed, it would fire later and undo the connection.
        assertFalse("bond timeout cancelled", main.mHandler.hasMessages(BaseBluetoothActivity.MESSAGE_BOND_TIMEOUT));
        assertEquals(2, main.mBluetoothLeService.getState());
        assertEquals(lock.device.getAddress(), AppContext.connectedDevice.getBluetoothDevice().getAddress());
        // The connect event is the first one received after registration.
        assertTrue(events.get(0) instanceof DeviceConnectedEvent);
        assertFalse("progress dialog down", progressShowing());
        assertEquals("Disconnect", operate.getText().toString());
        // Footer tabs stay off for a lock with no stored record, even while connected.
        assertFalse(page.isConnect);

        // A second tap on the same button, now reading Disconnect, asks for the disconnect.
        tap(operate, 1000);
        assertEquals(0, main.mBluetoothLeService.getState());
        assertNull(AppContext.connectedDevice);
        // Only the last event is checked, because the disconnect comes after the connect in the
        // list.
        assertTrue(events.get(events.size() - 1) instanceof DeviceDisconnectEvent);
        assertFalse(progressShowing());
        assertEquals("Connect", operate.getText().toString());
        // A disconnect that was asked for is not reconnected.
        assertFalse(AppContext.isReconnect);
        // The same 16 s that lets a scan batch reconnect a dropped lock in
        // aDropThatWasNotAskedForReconnects; here the state must still be 0 afterwards.
        idle(16000);
        assertEquals(0, main.mBluetoothLeService.getState());
    }

    @Test
    public void aDropThatWasNotAskedForReconnects() throws Exception {
        LockStandIn lock = lock("XL_BT_1", "C0:00:00:00:00:01");
        start();
        SettingActivity page = openLockPage(0);
        TextView operate = operateButton(page);
        tap(operate, 3000);
        // Registered, so that the page's footer tabs are live while connected.
        tap(page(page, 0).getView().findViewById(R.id.rl_register_or_open), 500);
        assertTrue(page.isConnect);

        // The link is lost without the app asking for it.
        lock.dropLink();
        // The debounce clocks run on real time, so the register tap was only moments ago; they are
        // set back so the drop's handling is not taken as a repeat.
        resetDebounce();
        idle(100);
        assertEquals(0, main.mBluetoothLeService.getState());
        // Unlike a requested disconnect, this drop sets isReconnect.
        assertTrue(AppContext.isReconnect);
        assertEquals("Connect", operate.getText().toString());
        assertFalse(page.isConnect);
        // The next scan batch finds the lock again and reconnects it.
        idle(16000);
        assertEquals(2, main.mBluetoothLeService.getState());
        assertEquals(lock.device.getAddress(), AppContext.connectedDevice.getBluetoothDevice().getAddress());
        // reconnectNum reads 0 once the reconnect has succeeded.
        assertEquals(0, AppContext.reconnectNum);
        assertEquals("Disconnect", operate.getText().toString());
        assertTrue(page.isConnect);
    }

    @Test
    public void aBondThatNeverCompletesEndsAfterTenSeconds() {
        // neverBonds() keeps the bond state from ever reaching bonded, so only the timeout can end
        // the wait.
        LockStandIn lock = lock("XL_BT_1", "C0:00:00:00:00:01").neverBonds();
        start();
        TextView operate = operateButton(openLockPage(0));
        // After 5 s the dialog is still up; 6 s more makes 11 s, which passes the ten-second bond
        // timeout.
        tap(operate, 5000);
        assertTrue("still waiting for the bond", progressShowing());
        idle(6000);
        assertFalse("bond timeout took the dialog down", progressShowing());
        assertFalse(main.isInConnectingState);
        assertEquals(BluetoothDevice.BOND_NONE, lock.device.getBondState());
        assertEquals(0, main.mBluetoothLeService.getState());
        assertEquals("Connect", operate.getText().toString());
    }
}
