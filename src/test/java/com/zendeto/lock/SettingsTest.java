package com.zendeto.lock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zendeto.lock.base.AppContext;
import com.zendeto.lock.domain.Device;
import com.zendeto.lock.utils.PreferUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import vn.tungdx.mediapicker.activities.MediaPickerActivity;

/** The settings and sharing pages of a lock this phone registered as admin. */
public class SettingsTest extends AppTestBase {

    /** Connects the open page's lock and registers this phone as its admin; the hint dialog is dismissed. */
    protected void register() {
        View lockPage = page(page, 0).getView();
        tap(lockPage.findViewById(R.id.tv_operate_ble), 3000);
        tap(lockPage.findViewById(R.id.rl_register_or_open), 1000);
        // getLatestDialog gives null when no dialog was shown, so this line needs registration to
        // have opened its hint dialog.
        ShadowDialog.getLatestDialog().dismiss();
        idle(100);
    }

    /**
     * The view is looked up on each call, so after the fragment rebuilds its views this finds the
     * new ones rather than a detached old view.
     */
    protected View settings(int id) {
        return page(page, 1).getView().findViewById(id);
    }

    /**
     * Throws a ClassCastException if the id is not a TextView, and a NullPointerException if root
     * has no such id.
     */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Types into the latest dialog's field and taps its confirm button. */
    protected static Dialog enter(int field, String value) {
        // Dialog steps chain: a following enter types into whichever dialog is latest, which may
        // be this same dialog left open after a rejected value.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(field)).setText(value);
        tap(dialog.findViewById(R.id.btn_confirm), 300);
        return dialog;
    }

    protected View listRow() {
        // Gives null when row 0 is not laid out, so callers get a NullPointerException rather than
        // a failed assertion.
        return list().findViewHolderForAdapterPosition(0).itemView;
    }

    protected static Device stored() {
        // Null before anything is stored under ADDRESS and after a factory reset, which tests
        // check with assertNull.
        return AppContext.deviceDao.query(ADDRESS);
    }

    /** What Glide was last asked to load into the view. */
    protected static Object loading(View view) {
        // The model keeps its type: a resource id compares equal to a boxed Integer and a picked
        // image to the same Uri. The lock page's view gets the Uri's string instead (see
        // pickedPhotoIsStoredAndShown).
        return ReflectionHelpers.getField(view.getTag(), "model");
    }

    @Test
    public void renameStoresTheNameAndEveryPageShowsIt() {
        openPage("XL_BT_1");
        register();
        // The settings and sharing pages build their views again, as a pager does when it drops them.
        Fragment settings = page(page, 1), sharing = page(page, 2);
        // Both fragments are detached and reattached with commitNow, so their views are destroyed
        // and rebuilt before the next tap. The rename must then still reach the rebuilt views.
        page.getSupportFragmentManager().beginTransaction().detach(settings).detach(sharing).commitNow();
        page.getSupportFragmentManager().beginTransaction().attach(settings).attach(sharing).commitNow();
        tap(settings(R.id.rl_modify_name), 300);
        // An empty name is refused: a modify_name_error toast appears and the dialog stays open
        // for the next enter.
        Dialog dialog = enter(R.id.edt_content, "");
        assertEquals(string(R.string.modify_name_error), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        enter(R.id.edt_content, "Front door");
        assertFalse(dialog.isShowing());
        assertEquals("Front door", stored().getDeviceName());
        // Indices 0 to 2 cover all three pages, each with its own tv_lock_name.
        for (int i = 0; i < 3; i++) {
            assertEquals("Front door", text(page(page, i).getView(), R.id.tv_lock_name));
        }
        assertEquals("Front door", text(listRow(), R.id.tv_lock_name));
    }

    @Test
    public void pickedPhotoIsStoredAndShown() {
        openPage("XL_BT_1");
        register();
        // The sharing page followed RegisterSuccessEvent: the stored record, no photo yet.
        assertEquals(R.mipmap.ic_lock_1, loading(page(page, 2).getView().findViewById(R.id.iv_photo)));
        tap(settings(R.id.iv_photo), 300);
        // The photo tap starts MediaPickerActivity for a result. The test builds that activity
        // from the same intent, answers its ACTION_GET_CONTENT request with an image Uri, and
        // hands the picker's result back to page.
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(MediaPickerActivity.class, pick).setup().get();
        Intent getContent = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, getContent.getAction());
        Uri image = Uri.parse("content://media/external/images/media/7");
        shadowOf(picker).receiveResult(getContent, Activity.RESULT_OK, new Intent().setData(image));
        assertTrue(picker.isFinishing());
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // Lets posted work run so every page and the list can pick up the new photo before the
        // checks.
        idle(300);
        assertEquals(image.toString(), stored().getPhoto());
        assertEquals(image, loading(settings(R.id.iv_photo)));
        assertEquals(image, loading(page(page, 2).getView().findViewById(R.id.iv_photo)));
        // The lock page is given the string form, while the other views get the Uri object itself.
        assertEquals(image.toString(), loading(page(page, 0).getView().findViewById(R.id.iv_photo)));
        assertEquals(image, loading(listRow().findViewById(R.id.iv_lock_ic)));
    }

    @Test
    public void oneUnlockMethodStaysOn() {
        openPage("XL_BT_1");
        CompoundButton password = (CompoundButton) settings(R.id.toggle_btn_pwd);
        CompoundButton fingerprint = (CompoundButton) settings(R.id.toggle_btn_fingerprint);
        tap(fingerprint, 100);
        assertFalse(PreferUtils.getUnlockByFingerprint(page));
        // Fingerprint is off after the previous tap. After this tap the password switch is
        // checked, its preference is true, and a dialog shows the select_method hint.
        tap(password, 100);
        assertTrue(password.isChecked());
        assertTrue(PreferUtils.getUnlockByPassword(page));
        // The hint is read through the dialog window's decor view, which holds the dialog's whole
        // content.
        assertEquals(string(R.string.select_method), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_hint));
        // With fingerprint on again, the password tap turns password unlocking off while
        // fingerprint stays on, so one method remains on.
        tap(fingerprint, 100);
        tap(password, 100);
        assertFalse(PreferUtils.getUnlockByPassword(page));
        assertTrue(PreferUtils.getUnlockByFingerprint(page));
    }

    @Test
    public void newUnlockPasswordOpensTheLock() throws Exception {
        openPage("XL_BT_1");
        register();
        tap(settings(R.id.rl_change_spare_password), 300);
        // Each enter confirms one step of the same dialog. "11111111" gives password_error. The
        // repeat "12345670" does not match "12345678", so it gives password_error_hint and the
        // dialog stays open. A matching "12345678" then closes it.
        enter(R.id.passwordInput, "11111111");
        assertEquals(string(R.string.password_error), ShadowToast.getTextOfLatestToast());
        enter(R.id.passwordInput, "33333333");
        enter(R.id.passwordInput, "12345678");
        Dialog dialog = enter(R.id.passwordInput, "12345670");
        assertEquals(string(R.string.password_error_hint), ShadowToast.getTextOfLatestToast());
        enter(R.id.passwordInput, "12345678");
        assertFalse(dialog.isShowing());
        assertEquals("12345678", stored().getUnlockPassword());

        openWithPassword("12345678");
        assertEquals(0x00, lock.lastFrame()[0]);
        assertTrue(lock.open);
    }

    @Test
    public void adminPasswordChangeReachesTheLock() {
        openPage("XL_BT_1");
        register();
        tap(settings(R.id.rl_change_reset_password), 300);
        enter(R.id.passwordInput, "11111111");
        assertEquals(string(R.string.password_error), ShadowToast.getTextOfLatestToast());
        enter(R.id.passwordInput, "00000000");
        enter(R.id.passwordInput, "12345678");
        enter(R.id.passwordInput, "12345678");
        // Leaves time for two frames, each answered ANSWER_MS after it is written.
        idle(500);
        int n = lock.frames.size();
        assertEquals((byte) 0x8c, lock.frames.get(n - 2)[0]);
        assertEquals((byte) 0x8d, lock.frames.get(n - 1)[0]);
        // Each digit of "12345678" becomes one byte of value 1 to 8. The stored record keeps those
        // bytes as two-digit groups joined by dashes.
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6, 7, 8}, lock.adminPassword);
        assertEquals("01-02-03-04-05-06-07-08", stored().getAdminPassword());
    }

    @Test
    public void factoryResetForgetsTheLock() {
        openPage("XL_BT_1");
        register();
        tap(settings(R.id.rl_reset_to_factory), 300);
        // A single entry is enough here: the reset sends frame 0x8f at once, without the
        // multi-step entry of the password changes.
        enter(R.id.passwordInput, "00000000");
        idle(500);
        assertEquals((byte) 0x8f, lock.lastFrame()[0]);
        assertTrue(lock.free);
        assertNull(stored());
        assertTrue(page.isFinishing());
        // After the reset the row shows the lock's advertised name and has its red point
        // INVISIBLE.
        assertEquals("XL_BT_1", text(listRow(), R.id.tv_lock_name));
        assertEquals(View.INVISIBLE, listRow().findViewById(R.id.iv_red_point).getVisibility());
    }

    @Test
    public void settingsNeedAStoredAdminRecord() {
        openPage("XL_BT_1");
        // Without a stored record no dialog ever opens; a Snackbar with register_first is shown
        // instead.
        tap(settings(R.id.rl_modify_name), 300);
        assertNull(ShadowDialog.getLatestDialog());
        // the Snackbar's text
        assertEquals(string(R.string.register_first), text(page.getWindow().getDecorView(), R.id.snackbar_text));
        tap(settings(R.id.rl_reset_to_factory), 300);
        tap(settings(R.id.rl_change_reset_password), 300);
        assertNull(ShadowDialog.getLatestDialog());
        // A record without admin rights.
        AppContext.deviceDao.add(Device.parseBluetoothDevice(lock.device, null, false));
        tap(settings(R.id.rl_reset_to_factory), 300);
        tap(settings(R.id.rl_change_reset_password), 300);
        assertNull(ShadowDialog.getLatestDialog());
    }

    protected static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
