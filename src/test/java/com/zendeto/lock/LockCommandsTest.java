/*
 * Robolectric tests of the lock page's commands and the lock's failure replies. Most tests connect
 * through openPage and a Connect tap, and then register by tapping the register-or-open control.
 * The order matters, because commands go only to a connected lock. Each test checks some of these:
 * the frames the lock received (lock.frames, in order, compared by their first byte against
 * CommandUtils codes in hex), the Device stored in deviceDao, texts and the lock image in fragment
 * 0 of the page, and the latest dialog or toast. Tests that tap a second time call resetDebounce()
 * first, because the debounce clocks run on real time while the looper's time is simulated.
 */
package com.zendeto.lock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendeto.lock.base.AppContext;
import com.zendeto.lock.domain.Device;
import com.zendeto.lock.enums.LockType;
import com.zendeto.lock.ui.InputPwdActivity;
import com.zendeto.lock.utils.CommandUtils;
import com.zendeto.lock.utils.HexUtil;
import com.zendeto.lock.utils.PreferUtils;
import com.zendeto.lock.utils.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

/** The lock page: register, open, status, find lock, SMS; and the failures the lock gives. */
public class LockCommandsTest extends AppTestBase {

    /**
     * Looks only in fragment 0 of the page held in the field page, which openPage or the test
     * sets.
     */
    private View view(int id) {
        return page(page, 0).getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Compares the drawable by the resource id it was created from, so it can be matched against
     * LockType's resource ids.
     */
    private int lockImage() {
        return shadowOf(((ImageView) view(R.id.iv_lock)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Reads tv_hint of the latest dialog; it fails if no dialog was shown or that dialog has no
     * tv_hint.
     */
    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint)).getText().toString();
    }

    /** A lock near, its page opened from the list and Connect tapped. */
    private void connect(String name) {
        // openPage fills the lock and page fields that the other helpers use.
        openPage(name);
        // As in ConnectTest, 3 s is long enough for bonding and connecting to finish.
        tap(view(R.id.tv_operate_ble), 3000);
    }

    private void connectAndRegister(String name) {
        connect(name);
        // Half a second is enough for the register frame to be written and answered.
        tap(view(R.id.rl_register_or_open), 500);
    }

    @Test
    public void registersAsAdminOnAFreeLock() {
        connectAndRegister("XL_BT_1");
        // The registration is the first frame the lock receives; byte 0 holds the command code.
        byte[] frame = lock.frames.get(0);
        assertEquals(CommandUtils.RegisterAdmin, HexUtil.encodeHexStr(frame[0]));
        StringBuilder carried = new StringBuilder();
        // Bytes 10 to 17 are joined with dashes, so bytes 0a, ff, … give "0a-ff-…", the form kept
        // as the stored password.
        for (int i = 10; i < 18; i++) {
            carried.append(i > 10 ? "-" : "").append(HexUtil.encodeHexStr(frame[i]));
        }
        Device stored = AppContext.deviceDao.query(lock.device.getAddress());
        assertEquals(carried.toString(), stored.getPassword());
        assertTrue(stored.isAdmin());
        assertEquals("Open", text(R.id.tv_register_or_open));
        assertEquals("Admin", text(R.id.tv_locker_name));
        assertTrue("footer tabs live once connected and stored", page.isConnect);
        // The hint dialog's "change now" leads to the settings page.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_change_now), 100);
        // Page 1 of the pager is the settings page.
        assertEquals(1, ((ViewPager) page.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void registeringALockThatHasAnAdminFails() {
        // The lock advertises with free cleared and this phone keeps no record of it, so tapping
        // Register sends a registration that the lock refuses.
        lock = lock("XL_BT_1", "C0:00:00:00:00:01");
        lock.free = false;
        lock.advertise();
        start();
        page = openLockPage(0);
        tap(view(R.id.tv_operate_ble), 3000);
        tap(view(R.id.rl_register_or_open), 500);
        assertEquals(main.getString(R.string.register_admin_user_already_register), dialogText());
        assertNull(AppContext.deviceDao.query(lock.device.getAddress()));
        assertEquals("Register", text(R.id.tv_register_or_open));
    }

    @Test
    public void opensByPasswordAndABikeLockLocksAgainAfterSixSeconds() throws Exception {
        // The unlock password saved on this phone is the one a newly registered lock takes.
        PreferUtils.setPassword(RuntimeEnvironment.getApplication(), "12345678");
        connectAndRegister("Bike_BT_1");
        // Opened as a scan period ends, so that no scan batch redraws the lock within the 6 s.
        while (!main.mScanning) {
            idle(100);
        }
        while (main.mScanning) {
            idle(100);
        }
        // Frames are counted here so that the frames this open writes can be found by index.
        int written = lock.frames.size();
        openWithPassword("12345678");
        // Opening writes two frames, TimeStamp first and then OpenLock.
        assertEquals(written + 2, lock.frames.size());
        assertEquals(CommandUtils.TimeStamp, HexUtil.encodeHexStr(lock.frames.get(written)[0]));
        assertEquals(CommandUtils.OpenLock, HexUtil.encodeHexStr(lock.frames.get(written + 1)[0]));
        assertTrue(lock.open);
        assertEquals(LockType.BIKE.getNotNullUnlockConnectResId(), lockImage());
        Dialog success = ShadowDialog.getLatestDialog();
        assertTrue(success.isShowing() && success.findViewById(R.id.tv_back) != null);
        // openWithPassword already let 100 ms after the confirm tap and 500 ms after that, so 600
        // + 4800 = 5400 ms is still under 6 s, and 1000 ms more makes 6400 ms, past it.
        idle(4800);
        assertEquals(LockType.BIKE.getNotNullUnlockConnectResId(), lockImage());
        idle(1000);
        assertEquals(LockType.BIKE.getNotNullLockConnectResId(), lockImage());
    }

    @Test
    public void shortPasswordsAreRefusedAndThreeWrongOnesLockInputForThreeHours() throws Exception {
        connectAndRegister("XL_BT_1");
        int written = lock.frames.size();
        // Four digits are refused with a toast, the error count stays 0 and the screen stays open.
        InputPwdActivity input = openWithPassword("1234");
        assertEquals(main.getString(R.string.password_length_error_2), ShadowToast.getTextOfLatestToast());
        assertEquals(0, AppContext.localDbDevice.getPwdErrorNum());
        assertFalse(input.isFinishing());

        // Three wrong passwords typed on one screen bring the stored error count to 3 and record a
        // timestamp for it.
        input = openWithPassword("11111111", "22222222", "44444444");
        assertEquals(main.getString(R.string.incorrect_pwd_hint_2), ShadowToast.getTextOfLatestToast());
        Device stored = AppContext.deviceDao.query(lock.device.getAddress());
        assertEquals(3, stored.getPwdErrorNum());
        assertNotEquals(0L, stored.getPwdErrorTimestamp());
        Button confirm = (Button) input.findViewById(R.id.btn_confirm);
        assertFalse(confirm.isEnabled() || input.findViewById(R.id.passwordInput).isEnabled());
        String shown = confirm.getText().toString();
        // Just after the lockout starts, the button shows about three hours left, such as
        // "02:59:59" or "03:00:00".
        assertTrue(shown, shown.matches("0[23]:[0-5]\\d:[0-5]\\d"));
        // The countdown service ticks the remaining time down.
        Thread.sleep(1100);
        idle(1000);
        assertTrue(confirm.getText().toString().compareTo(shown) < 0);
        // Neither the short password nor the wrong ones wrote any frame.
        assertEquals(written, lock.frames.size());
    }

    @Test
    public void batteryZeroShowsTheLowBatteryDialogAndWritesNothing() {
        connectAndRegister("XL_BT_1");
        lock.battery = 0;
        // notifyStatus() sends the lock's status with battery 0, so the app knows of the empty
        // battery before the tap.
        lock.notifyStatus();
        idle(200);
        int dialogs = ShadowDialog.getShownDialogs().size();
        int written = lock.frames.size();
        tap(view(R.id.rl_register_or_open), 500);
        // The tap shows exactly one more dialog, writes no frame and opens no password screen.
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        assertEquals(main.getString(R.string.battery_low), dialogText());
        assertEquals(written, lock.frames.size());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void opensByFingerprint() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ((AppContext) app).isSupportFingerprint();
        connectAndRegister("XL_BT_1");
        int written = lock.frames.size();
        resetDebounce();
        tap(view(R.id.rl_register_or_open), 100);
        // With fingerprint support no password screen is started; the open waits for
        // authenticationSucceeds().
        assertNull("no password screen", shadowOf(main).getNextStartedActivity());
        fingerprints.authenticationSucceeds();
        idle(500);
        // OpenLock is the second frame after the count, because TimeStamp is written first, as in
        // the password test.
        assertEquals(CommandUtils.OpenLock, HexUtil.encodeHexStr(lock.frames.get(written + 1)[0]));
        assertTrue(lock.open);
        assertEquals(LockType.XL.getNotNullUnlockConnectResId(), lockImage());
    }

    @Test
    public void statusNotificationsUpdateListAndPageAndAFreeLockIsForgotten() throws Exception {
        connectAndRegister("XL_BT_1");
        // One status notification updates the list row, the page image and the stored record
        // together.
        lock.battery = 2;
        lock.open = true;
        resetDebounce();
        lock.notifyStatus();
        idle(200);
        assertEquals(2, (int) main.adapter.getData().get(0).getBatteryLevel());
        // With open set, the row's lock status reads 1.
        assertEquals(1, (int) main.adapter.getData().get(0).getLockStatus());
        assertEquals(LockType.XL.getNotNullUnlockConnectResId(), lockImage());
        assertEquals(2, AppContext.deviceDao.query(lock.device.getAddress()).getBatteryLevel());

        // When the lock reports itself free, the stored record is deleted and the button goes back
        // to Register.
        lock.free = true;
        resetDebounce();
        lock.notifyStatus();
        idle(200);
        assertNull(AppContext.deviceDao.query(lock.device.getAddress()));
        assertEquals("Register", text(R.id.tv_register_or_open));

        // A status reply while no device is recorded as connected changes nothing.
        AppContext.connectedDevice = null;
        Utils.setLockStatus(main.adapter, "14", CommandUtils.FindLock);
        // The battery level is still the 2 set earlier.
        assertEquals(2, (int) main.adapter.getData().get(0).getBatteryLevel());
    }

    @Test
    public void userRegistrationRequestCarriesTheIdThenItsComplement() {
        // The id includes the edge bytes 00, 7f, 80 and ff. Frame bytes 2 to 9 carry the id and
        // bytes 10 to 17 its bitwise complement, so 0x1a pairs with 0xe5.
        String[] id = {"00", "1a", "7f", "80", "ff", "01", "10", "c3"};
        byte[] fromText = CommandUtils.userRegistrationRequest(id);
        for (int i = 0; i < 8; i++) {
            assertEquals((byte) ~fromText[2 + i], fromText[10 + i]);
        }
        // The hex-text form and the byte-array form must build the same frame.
        assertArrayEquals(fromText, CommandUtils.userRegistrationRequest(HexUtil.hexStringToBytes(String.join("", id))));
    }

    @Test
    public void findLockWritesTheFindFrame() {
        connectAndRegister("XL_BT_1");
        tap(view(R.id.iv_find_lock), 200);
        // The last frame written is compared in hex with a freshly built findLock() frame.
        assertEquals(HexUtil.encodeHexStr(CommandUtils.findLock()), HexUtil.encodeHexStr(lock.lastFrame()));
    }

    @Test
    public void theAdminSendsItsPasswordBySms() {
        connect("XL_BT_1");
        tap(view(R.id.iv_send_msg), 100);
        // Before registering, the SMS button starts nothing.
        assertNull("not admin yet", shadowOf(page).getNextStartedActivity());
        tap(view(R.id.rl_register_or_open), 500);
        tap(view(R.id.iv_send_msg), 100);
        Intent sms = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        // The SMS body is admin_message formatted with "00000000".
        assertEquals(main.getString(R.string.admin_message, "00000000"), sms.getStringExtra("sms_body"));
    }

    @Test
    public void wrongPasswordAndWrongChecksumShowTheirFailureText() throws Exception {
        connectAndRegister("XL_BT_1");
        // The lock no longer takes the key stored at registration.
        lock.unlockKey = new byte[8];
        openWithPassword("33333333");
        assertEquals(main.getString(R.string.open_lock_incorrect_password), dialogText());
        assertFalse(lock.open);
        // A frame spoilt on the way.
        byte[] frame = CommandUtils.openLockCommand();
        // One byte is changed after the frame is built; main.write sends it unchanged, and the
        // lock answers with a checksum failure.
        frame[19]++;
        main.write(frame);
        idle(200);
        assertEquals(main.getString(R.string.open_lock_checksum_error), dialogText());
    }
}
