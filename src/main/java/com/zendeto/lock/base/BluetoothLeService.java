/*
 * Wraps one BluetoothGatt. connect opens it, the GATT callback walks discovery and notification
 * setup, and write sends frames on the write characteristic. Every outcome is posted to the
 * handler the bound activity set; without a handler, state still changes but nothing is told.
 * Discovery is started outside this class, after DiscoveryServiceEvent.
 */
package com.zendeto.lock.base;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.zendeto.lock.events.DiscoveryServiceEvent;

import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * Owns the GATT link to one lock. State changes, notifications and writes reach the bound
 * activity's handler as Constants.MESSAGE_* messages; getState() is 0 disconnected, 1 connecting,
 * 2 connected (notifications on).
 */
public class BluetoothLeService extends Service {

    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;

    /**
     * The descriptor written to turn on notifications for the notify characteristic.
     */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final IBinder mBinder = new LocalBinder();
    /**
     * Guarded by the synchronized getState and setState, which both GATT callback threads and the
     * main thread call.
     */
    private int mState = STATE_NONE;
    /**
     * Null until setHandler. Every post below checks it.
     */
    private Handler mHandler;
    private BluetoothGatt mBluetoothGatt;
    /**
     * Set only after discovery finds the lock service. write refuses frames while it is null.
     */
    private BluetoothGattCharacteristic mWriteCharacteristic;

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Closes the GATT link when the last client unbinds.
        close();
        return super.onUnbind(intent);
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public synchronized int getState() {
        return mState;
    }

    private synchronized void setState(int state) {
        // arg1 carries the new state. arg2 is unused and set to -1.
        mState = state;
        if (mHandler != null) {
            mHandler.obtainMessage(Constants.MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
        }
    }

    public boolean createBond(BluetoothDevice device) {
        // Starts system pairing. The return only tells whether the request was accepted; the
        // outcome comes later by broadcast.
        return device.createBond();
    }

    /**
     * Drops any previous link, then opens GATT to the device. The link counts as connected once
     * the lock service is found and its notifications are on.
     */
    public void connect(BluetoothDevice device) {
        // Any earlier GATT is closed first, so only one link is held. autoConnect false makes the
        // stack try a direct connection once.
        close();
        setState(STATE_CONNECTING);
        mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
    }

    public void disconnect() {
        // With no link, NONE is reported at once, so the caller still sees a disconnect. Otherwise
        // NONE comes later from onConnectionStateChange.
        if (mBluetoothGatt == null) {
            setState(STATE_NONE);
            return;
        }
        mBluetoothGatt.disconnect();
    }

    public boolean write(byte[] data) {
        if (mBluetoothGatt == null || mWriteCharacteristic == null) {
            return false;
        }
        mWriteCharacteristic.setValue(data);
        // False means the stack refused the frame. Only accepted frames are echoed to the handler
        // as MESSAGE_WRITE.
        boolean written = mBluetoothGatt.writeCharacteristic(mWriteCharacteristic);
        if (written && mHandler != null) {
            mHandler.obtainMessage(Constants.MESSAGE_WRITE, data).sendToTarget();
        }
        return written;
    }

    private void close() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        // Cleared with the link so write cannot use a characteristic from an old connection.
        mWriteCharacteristic = null;
    }

    private void sendToast(String text) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(Constants.MESSAGE_TOAST);
            Bundle bundle = new Bundle();
            bundle.putString(Constants.TOAST, text);
            msg.setData(bundle);
            msg.sendToTarget();
        }
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                if (mHandler != null) {
                    Message msg = mHandler.obtainMessage(Constants.MESSAGE_DEVICE_NAME);
                    Bundle bundle = new Bundle();
                    bundle.putString(Constants.DEVICE_NAME, gatt.getDevice().getName());
                    msg.setData(bundle);
                    msg.sendToTarget();
                }
                // The activity starts service discovery 500 ms later.
                EventBus.getDefault().post(new DiscoveryServiceEvent(gatt));
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // A disconnect from an older GATT, one already replaced by connect, leaves the
                // current link open, but NONE is still reported.
                if (gatt == mBluetoothGatt) {
                    close();
                }
                setState(STATE_NONE);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(UUID.fromString(BaseScanActivity.UUID_SERVICE));
            // A failed discovery or a device without the lock service is dropped. The disconnect
            // callback that follows reports NONE.
            if (status != BluetoothGatt.GATT_SUCCESS || service == null) {
                sendToast("Lock service not found");
                gatt.disconnect();
                return;
            }
            mWriteCharacteristic = service.getCharacteristic(UUID.fromString(BaseScanActivity.UUID_WRITE));
            BluetoothGattCharacteristic notify = service.getCharacteristic(UUID.fromString(BaseScanActivity.UUID_NOTIFY_1));
            // Switches notifications on locally. The lock is told through the descriptor write
            // below.
            gatt.setCharacteristicNotification(notify, true);
            BluetoothGattDescriptor descriptor = notify.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
            if (descriptor == null) {
                setState(STATE_CONNECTED);
            } else {
                // Connected once the lock has taken the notification switch.
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descriptor);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // The status is not checked: any finished descriptor write moves the link to
            // connected.
            setState(STATE_CONNECTED);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (mHandler != null) {
                // The value is cloned so the handler, which runs later on the main thread, gets
                // its own bytes.
                mHandler.obtainMessage(Constants.MESSAGE_READ, characteristic.getValue().clone()).sendToTarget();
            }
        }
    };
}
