package com.zendeto.lock.events;

/**
 * Bluetooth device disconnect event
 *
 */

public class DeviceDisconnectEvent {
}
