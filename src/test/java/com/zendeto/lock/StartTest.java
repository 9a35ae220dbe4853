/*
 * Checks the app's first start. The user id is made and saved to preferences. The launched
 * MainActivity starts a scan, shows its version, binds its Bluetooth service, and shows an empty
 * list that offers pull-refresh. Starting the application again keeps the same id.
 */
package com.zendeto.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.zendeto.lock.base.AppContext;
import com.zendeto.lock.host.AppHost;
import com.zendeto.lock.utils.PreferUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The app's start. */
public class StartTest extends AppTestBase {

    @Test
    public void startsWithItsUserIdVersionAndEmptyList() {
        String userId = AppContext.adminId;
        // Eight two-digit groups joined by colons, as in "12:34:56:78:90:12:34:56"; the message
        // shows the actual id if it fails.
        assertTrue(userId, userId.matches("\\d\\d(:\\d\\d){7}"));
        assertEquals(userId, PreferUtils.getUserId(RuntimeEnvironment.getApplication()));
        main = AppHost.launch().get();
        idle(1500);
        assertTrue("the scan timer started a scan", main.mScanning);
        // 12.5 s in all after launch, enough for the scan period to pass before the list is
        // checked.
        idle(11000);
        assertEquals("v1.0.0", ((TextView) main.findViewById(R.id.tv_version)).getText().toString());
        assertTrue(main.mBluetoothLeService != null && main.isInitBluetoothLeService);
        // With no lock near the list is empty and offers pull-refresh.
        assertEquals(0, main.adapter.getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_pull_refresh).getVisibility());
        // The app starting again keeps the id it made the first time.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(userId, AppContext.adminId);
    }
}
