/*
 * Contract for starting another activity from a given Activity; the skip and show families each
 * have overloads taking a class, a class plus a Bundle, or an Intent.
 */
package com.zendeto.lock.frame.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public interface I_SkipActivity {

	void skipActivity(Activity aty, Class<?> cls);

	void skipActivity(Activity aty, Class<?> cls, Bundle mBundle);

	void skipActivity(Activity aty, Intent it);

	void showActivity(Activity aty, Intent intent);

	void showActivity(Activity aty, Class<?> cls);

	void showActivity(Activity aty, Class<?> cls, Bundle bundle);

}
