package com.zendeto.lock.events;

/**
 * Bluetooth device connected event
 *
 */

public class DeviceConnectedEvent {
}
