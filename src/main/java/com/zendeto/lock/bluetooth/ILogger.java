package com.zendeto.lock.bluetooth;

import android.support.annotation.StringRes;

/**
 * The logger's interface.
 * Implement this interface to pass logs to your logger.
 */
public interface ILogger {

	void log(int priority, String message);

	/**
	 * Variant taking a string resource id plus format arguments instead of a literal message.
	 */
	void log(int priority, @StringRes int messageResId, Object... params);
}
