/*
 * Stand-in for a Bluetooth LE smart lock (a device: not rebuilt). Built on Robolectric's Bluetooth
 * shadows, it advertises its name and status byte, bonds, takes a GATT connection on UUID_SERVICE and
 * answers each frame written to UUID_WRITE with a notification on UUID_NOTIFY_1, computed from the
 * frame and the lock's state. Frames and replies are 20 bytes: command, result (ErrorCode), status
 * (bit 7 open, bit 4 free, bits 2-0 battery), ..., checksum (CommandUtils.sumData).
 */
package com.zendeto.lock.host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.zendeto.lock.base.BaseScanActivity;
import com.zendeto.lock.utils.CommandUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.util.ReflectionHelpers;

public class LockStandIn {

    static final byte SUCCESS = 0, INVALID_COMMAND = 1, CHECKSUM_ERROR = 2, INCORRECT_PASSWORD = 3,
            INVALID_USER_ID = 4, ALREADY_REGISTERED = 5;
    /** A lock answers a little after it is asked, as a radio would. */
    static final long ANSWER_MS = 50;

    public final BluetoothDevice device;
    public boolean open;
    public boolean free = true;
    public int battery = 4;
    public byte[] adminId;
    public byte[] unlockKey;
    public byte[] adminPassword = new byte[8];
    /** Every frame written to the lock, in order. */
    public final List<byte[]> frames = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean adminPasswordChangeAsked;
    private int lastBondState = BluetoothDevice.BOND_NONE;
    private ScanResult advert;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notifyCharacteristic;

    public LockStandIn(String name, String address) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        ShadowBluetoothDevice shadow = shadowOf(device);
        shadow.setName(name);
        shadow.setCreatedBond(true);
        shadow.setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt newGatt) {
                acceptConnection(newGatt);
            }
        });
        watchBond();
        advertise();
    }

    /** A lock whose bonding never completes: createBond is refused and no bond broadcast comes. */
    public LockStandIn neverBonds() {
        shadowOf(device).setCreatedBond(false);
        return this;
    }

    public byte status() {
        return (byte) ((open ? 0x80 : 0) | (free ? 0x10 : 0) | (battery & 0x07));
    }

    /** Advertises the current status byte as one byte of manufacturer data. */
    public void advertise() {
        advertise(new byte[]{status()});
    }

    public void advertise(byte[] manufacturerData) {
        ShadowBluetoothLeScanner scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        Set<ScanResult> results = ReflectionHelpers.getField(scanner, "scanResults");
        results.remove(advert);
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        record.write(new byte[]{2, 0x01, 0x06}, 0, 3);
        record.write(manufacturerData.length + 3);
        record.write(0xFF);
        record.write(0x59);
        record.write(0x00);
        record.write(manufacturerData, 0, manufacturerData.length);
        ScanRecord scanRecord = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ReflectionHelpers.ClassParameter.from(byte[].class, record.toByteArray()));
        advert = new ScanResult(device, 0x1b, 1, 0, 0xff, 127, -55, 0, scanRecord, System.nanoTime());
        scanner.addScanResult(advert);
    }

    /** Drops the link as if the lock went out of range. */
    public void dropLink() {
        if (gatt != null) {
            shadowOf(gatt).notifyDisconnection(device.getAddress());
        }
    }

    /** Sends a status notification (command ff) with the current status byte. */
    public void notifyStatus() {
        answer(0xff, SUCCESS);
    }

    public byte[] lastFrame() {
        return frames.isEmpty() ? null : frames.get(frames.size() - 1);
    }

    /** The bond broadcast the system sends once createBond has changed the bond state. */
    private void watchBond() {
        // Android's system sends ACTION_BOND_STATE_CHANGED at each bond change. Here the state is
        // instead polled every 200 ms on the main looper. The broadcast so comes up to 200 ms
        // late, and a state that begins and ends between two polls is never broadcast.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int state = device.getBondState();
                if (state != lastBondState) {
                    lastBondState = state;
                    Intent intent = new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
                    intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
                    intent.putExtra(BluetoothDevice.EXTRA_BOND_STATE, state);
                    RuntimeEnvironment.getApplication().sendBroadcast(intent);
                }
                handler.postDelayed(this, 200);
            }
        }, 200);
    }

    private void acceptConnection(final BluetoothGatt newGatt) {
        gatt = newGatt;
        final ShadowBluetoothGatt shadow = shadowOf(newGatt);
        app = shadow.getGattCallback();
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(BaseScanActivity.UUID_SERVICE),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notifyCharacteristic = new BluetoothGattCharacteristic(UUID.fromString(BaseScanActivity.UUID_NOTIFY_1),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(UUID.fromString(BaseScanActivity.UUID_WRITE),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(notifyCharacteristic);
        service.addCharacteristic(write);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notifyCharacteristic);
        // Sees each written frame before the app's callback does.
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
                app.onCharacteristicWrite(g, ch, status);
                receive(ch.getValue().clone());
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (gatt == newGatt && newGatt.getDevice() != null) {
                    shadow.notifyConnection(device.getAddress());
                }
            }
        }, ANSWER_MS);
    }

    private void receive(byte[] f) {
        frames.add(f);
        int command = f[0] & 0xff;
        if (f.length != 20 || CommandUtils.sumData(f) != f[19]) {
            answer(command, CHECKSUM_ERROR);
            return;
        }
        byte[] first = Arrays.copyOfRange(f, 2, 10);
        byte[] second = Arrays.copyOfRange(f, 10, 18);
        byte result;
        switch (command) {
            case 0x80: // register admin: admin id, then the key later open frames carry
                if (!free) {
                    result = ALREADY_REGISTERED;
                } else {
                    adminId = first;
                    unlockKey = second;
                    free = false;
                    result = SUCCESS;
                }
                break;
            case 0x01: // timestamp
                result = free ? INVALID_USER_ID : SUCCESS;
                break;
            case 0x00: // open with the key given at registration
                if (free) {
                    result = INVALID_USER_ID;
                } else if (!Arrays.equals(first, unlockKey)) {
                    result = INCORRECT_PASSWORD;
                } else {
                    open = true;
                    result = SUCCESS;
                }
                break;
            case 0x8c: // admin password change request, by the admin id
                adminPasswordChangeAsked = !free && Arrays.equals(first, adminId);
                result = adminPasswordChangeAsked ? SUCCESS : INVALID_USER_ID;
                break;
            case 0x8d: // old admin password, new admin password
                if (!adminPasswordChangeAsked) {
                    result = INVALID_COMMAND;
                } else if (!Arrays.equals(first, adminPassword)) {
                    result = INCORRECT_PASSWORD;
                } else {
                    adminPassword = second;
                    adminPasswordChangeAsked = false;
                    result = SUCCESS;
                }
                break;
            case 0x8f: // factory init: admin id and admin password
                if (free || !Arrays.equals(first, adminId)) {
                    result = INVALID_USER_ID;
                } else if (!Arrays.equals(second, adminPassword)) {
                    result = INCORRECT_PASSWORD;
                } else {
                    free = true;
                    open = false;
                    adminId = null;
                    unlockKey = null;
                    adminPassword = new byte[8];
                    result = SUCCESS;
                }
                break;
            case 0xcc: // find lock: the lock beeps
                result = SUCCESS;
                break;
            default:
                result = INVALID_COMMAND;
        }
        answer(command, result);
        advertise();
    }

    private void answer(int command, byte result) {
        final byte[] reply = new byte[20];
        reply[0] = (byte) command;
        reply[1] = result;
        reply[2] = status();
        reply[19] = CommandUtils.sumData(reply);
        final BluetoothGatt link = gatt;
        // The reply goes out only if this same link is still current and connected when the delay
        // ends. A reply to a link dropped or replaced in those 50 ms is discarded.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (link != null && link == gatt && shadowOf(link).isConnected()) {
                    notifyCharacteristic.setValue(reply);
                    app.onCharacteristicChanged(link, notifyCharacteristic, reply);
                }
            }
        }, ANSWER_MS);
    }
}
