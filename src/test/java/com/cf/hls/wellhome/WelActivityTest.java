/*
 * Robolectric tests of WelActivity. Each test builds the activity through its lifecycle, then runs
 * the paused main looper three seconds ahead so its delayed work runs. Tests that need permissions
 * grant them through the application shadow before building. Without them, the activity shows a
 * dialog whose go button requests them. Results are read back through AppTest's helpers: the next
 * started intent and the app's stored preferences.
 */
package com.cf.hls.wellhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class WelActivityTest extends AppTest {
    /**
     * The six permissions the welcome needs; the refusal test expects a request for exactly this
     * many.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.INTERNET};

    /**
     * setup() runs create, start and resume. idleFor then moves the looper clock three seconds, so
     * only tasks posted with a delay of at most 3 s have run on return.
     */
    private WelActivity start() {
        WelActivity wel = Robolectric.buildActivity(WelActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return wel;
    }

    /**
     * Must come before the activity is built, so that it sees the permissions already held when it
     * starts.
     */
    private static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    @Test
    public void grantedWithoutUserOpensLoginAfterThreeSecondsAndStoresTheScreen() {
        grant();
        WelActivity wel = start();
        // The content view's first child is the layout root, and that root's first child must be
        // the TextView showing the app name.
        ViewGroup layout = (ViewGroup) ((ViewGroup) wel.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(wel.getString(R.string.app_name), ((TextView) layout.getChildAt(0)).getText().toString());
        assertEquals(LoginActivity.class.getName(), started(wel).getComponent().getClassName());
        // The welcome must have stored a display value whose first entry is not "0".
        assertEquals(false, "0".equals(preferences().getDisplay()[0]));
    }

    @Test
    public void returningDuringTheWelcomeOpensTheNextScreenOnce() {
        grant();
        ActivityController<WelActivity> wel = Robolectric.buildActivity(WelActivity.class).setup();
        // Leaving and returning before the three seconds pass must not schedule a second start.
        // The test expects the second started() call below to give null.
        wel.pause().stop().restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(LoginActivity.class.getName(), started(wel.get()).getComponent().getClassName());
        assertNull(started(wel.get()));
    }

    @Test
    public void aLoginOfLessThanADayOpensTheMainScreenAnOlderOneIsCleared() throws Exception {
        grant();
        loggedIn();
        assertEquals(Main2Activity.class.getName(), started(start()).getComponent().getClassName());

        // A timestamp 25 h old: 25 × 3600 × 1000 = 90,000,000 ms, more than the 86,400,000 ms in a
        // day. It should send the user to login and clear the stored user.
        preferences().addCode(String.valueOf(System.currentTimeMillis() - 25 * 3600 * 1000L));
        assertEquals(LoginActivity.class.getName(), started(start()).getComponent().getClassName());
        assertEquals("", preferences().getUser());
    }

    @Test
    public void refusedPermissionsAreAskedAgainUntilTheUserSaysDontAskThenSettingsOpen() {
        // Nothing is granted here, so the permission dialog is expected first.
        WelActivity wel = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_go).performClick();
        assertEquals(PERMISSIONS.length, shadowOf(wel).getLastRequestedPermission().requestedPermissions.length);

        // Refused with "don't ask again": the system no longer shows a rationale.
        Application app = RuntimeEnvironment.getApplication();
        for (String permission : PERMISSIONS) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, false);
        }
        // The result codes are all 0, the value of PERMISSION_GRANTED, while the shadow still
        // holds every permission ungranted. The expected outcome therefore rests on the permission
        // state and the missing rationale.
        wel.onRequestPermissionsResult(200, PERMISSIONS, new int[PERMISSIONS.length]);
        Dialog second = ShadowDialog.getLatestDialog();
        second.findViewById(R.id.btn_go).performClick();
        // Once no rationale is shown, the second dialog's button opens the app's details settings
        // instead of asking again.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started(wel).getAction());
    }
}
