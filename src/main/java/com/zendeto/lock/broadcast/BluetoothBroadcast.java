/*
 * Turns system Bluetooth broadcasts into EventBus events. When the adapter reaches STATE_ON, a
 * BluetoothTurnOnEvent is posted. Bond-state changes post LogEvent text, plus a
 * BluetoothBondedEvent or BluetoothUnBondedEvent carrying the device. Other adapter and bond
 * states post nothing.
 */
package com.zendeto.lock.broadcast;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zendeto.lock.events.BluetoothBondedEvent;
import com.zendeto.lock.events.BluetoothTurnOnEvent;
import com.zendeto.lock.events.BluetoothUnBondedEvent;
import com.zendeto.lock.events.LogEvent;

import org.greenrobot.eventbus.EventBus;

public class BluetoothBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        switch (intent.getAction()) {

            case BluetoothAdapter.ACTION_STATE_CHANGED:
                // A missing extra yields 0, which matches none of the adapter state constants, so
                // nothing is posted.
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                switch (blueState) {

                    // Only STATE_ON produces an event; the turning-on, turning-off and off cases
                    // are no-ops.
                    case BluetoothAdapter.STATE_ON:
                        EventBus.getDefault().post(new BluetoothTurnOnEvent());
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        break;
                }
                break;
            case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, 0);
                // The device extra may be absent, so the unbonded and bonded branches check it for
                // null before building events.
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                switch (bondState) {
                    // Unbonded: posts a log message, then the unbonded event with the device, or a
                    // second log message if the device is null.
                    case BluetoothDevice.BOND_NONE:

                        EventBus.getDefault().post(new LogEvent("取消配对"));
                        if (device != null) {
                            EventBus.getDefault().post(new BluetoothUnBondedEvent(device));
                        } else {
                            EventBus.getDefault().post(new LogEvent("取消配对 device null"));
                        }

                        break;

                    // Bonding in progress is only logged.
                    case BluetoothDevice.BOND_BONDING:
                        EventBus.getDefault().post(new LogEvent("正在绑定"));
                        break;

                    // Bonded: the same pattern as unbonded, posting BluetoothBondedEvent when a
                    // device is present.
                    case BluetoothDevice.BOND_BONDED:
                        EventBus.getDefault().post(new LogEvent("绑定成功通知"));

                        if (device != null) {
                            EventBus.getDefault().post(new BluetoothBondedEvent(device));
                        } else {
                            EventBus.getDefault().post(new LogEvent("绑定成功device null"));
                        }
                        break;
                }

                break;

        }
    }
}
