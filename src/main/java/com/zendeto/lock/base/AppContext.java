/*
 * Sets up process-wide static state when the application starts, and other classes read these
 * fields directly. It stores the application context, creates the shared DeviceDao, loads or
 * creates a persistent user id, records whether fingerprint hardware exists, and configures Bugly
 * upgrade checks. onCreate clears the reconnect counters on every launch.
 */
package com.zendeto.lock.base;

import android.app.Application;
import android.content.Context;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;

import com.zendeto.lock.db.dao.DeviceDao;
import com.zendeto.lock.domain.BluetoothDeviceItem;
import com.zendeto.lock.domain.Device;
import com.zendeto.lock.frame.utils.StringUtils;
import com.zendeto.lock.utils.PreferUtils;
import com.zendeto.lock.utils.Utils;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;

public class AppContext extends Application {

    public static Context mCtx;

    public static boolean debug = false;

    public static boolean isSupportFingerprint = true;

    public static Device localDbDevice;

    public static DeviceDao deviceDao;

    public static BluetoothDeviceItem connectedDevice;

    //登陆用户Id
    public static String adminId;

    public static boolean isReconnect = false;

    public static int reconnectNum = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be assigned before DeviceDao is constructed, because its constructor reads
        // AppContext.mCtx to obtain the database helper.
        mCtx = this;

        deviceDao = new DeviceDao();

        initBeta();
        adminId = PreferUtils.getUserId(this);

        // On first launch no id is stored, so one is generated and saved; later launches reuse it.
        if (StringUtils.isEmpty(adminId)) {
            adminId = Utils.createUserId();
            PreferUtils.setUserId(this, adminId);
        }

        isSupportFingerprint();

        isReconnect = false;
        reconnectNum = 0;
    }

    /**
     * Only hardware presence is checked here; enrolled fingerprints are not.
     */
    public void isSupportFingerprint() {

        FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(this);
        if (!fingerprintManager.isHardwareDetected()) {
            isSupportFingerprint = false;
        } else {
            isSupportFingerprint = true;
        }
    }

    public void initBeta() {
        Beta.autoInit = false;
        Beta.autoCheckUpgrade = true;
        // The period is 60 * 1000 = 60,000 and the delay is 1 * 1000 = 1,000, both in
        // milliseconds, set before Bugly.init below.
        Beta.upgradeCheckPeriod = 60 * 1000;
        Beta.initDelay = 1 * 1000;
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }
}
