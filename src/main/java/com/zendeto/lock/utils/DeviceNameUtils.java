/*
 * Sorts device names into four lock families by case-sensitive substring match anywhere in the
 * name; a null or empty name belongs to no family, so every check returns false for it.
 */
package com.zendeto.lock.utils;

import android.text.TextUtils;

public class DeviceNameUtils {

	public static boolean isValidName(String name) {
		return isTsaLock(name) || isXLLock(name) || isULock(name) || isBikeName(name);
	}

	public static boolean isBikeName(String name) {
		return !TextUtils.isEmpty(name) && (name.contains("Bike_BT") || name.contains("Bike_Pr") || name.contains("Joi_Lock"));
	}

	public static boolean isTsaLock(String name) {
		return !TextUtils.isEmpty(name) && (name.contains("TSA_BT") || name.contains("TSA_PLUS"));
	}

	public static boolean isXLLock(String name) {
		return !TextUtils.isEmpty(name) && (name.contains("XL_BT") || name.contains("XL_PLUS") || name.contains("Ble_Lock"));
	}

	public static boolean isULock(String name) {
		return !TextUtils.isEmpty(name) && (name.contains("U_Lock") || name.contains("ULockPr"));
	}

	/**
	 * True only for names in the isBikeName or isULock families; TSA and XL names are valid but
	 * return false here.
	 */
	public static boolean isShowCarIcon(String name) {
		return !TextUtils.isEmpty(name) && (isBikeName(name) || isULock(name));
	}

}
