package com.zendeto.lock.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * Callback interface that notifies its user about BLE connection events.
 */
public interface BleManagerCallbacks {
	/**
	 * Called when connecting to a device.
	 */
	public void onDeviceConnecting(final BluetoothDevice device);

	/**
	 * Called when the device has been connected.
	 */
	public void onDeviceConnected(final BluetoothDevice device);
	/**
	 * Called once bonding with the device has completed. Every implementer must provide it, like
	 * the other methods here.
	 */
	public void onBonded(final BluetoothDevice device);
	/**
	 * Called when the device is being disconnected.
	 */
	public void onDeviceDisconnecting(final BluetoothDevice device);

	/**
	 * Called when the device has disconnected.
	 * @param device a device that has disconnected.
	 */
	public void onDeviceDisconnected(final BluetoothDevice device);

	/**
	 * Called when link loss occurs.
	 * @param device a device that lost connection.
	 */
	public void onLinklossOccur(final BluetoothDevice device);

	/**
	 * Called after a service discovery.
	 * @param optionalServicesFound true if any of the optional services has been found, false otherwise.
	 */
	public void onServicesDiscovered(final BluetoothDevice device, final boolean optionalServicesFound);

	/** Called when the required services were found on the device. */
	public void onDeviceReady(final BluetoothDevice device);

	/**
	 * Called when a new battery value has been received.
	 * @param value the new battery value in percentage
	 */
	public void onBatteryValueReceived(final BluetoothDevice device, final int value);

	/**
	 * Called when a Bluetooth device does not support all required services.
	 */
	public void onDeviceNotSupported(final BluetoothDevice device);

	/**
	 * Called when the device requires bonding.
	 */
	public void onBondingRequired(final BluetoothDevice device);

	/**
	 * When some error has occurred, this callback is called with an error message.
	 */
	public void onError(final BluetoothDevice device, final String message, final int errorCode);

	/**
	 * Should return true if connecting to a bluetooth device should immediately enable battery level notification instead
	 * of just reading the initial value.
	 * @return true to enable battery level notifications automatically, false otherwise
	 */
	public boolean shouldEnableBatteryLevelNotifications(final BluetoothDevice device);
}
