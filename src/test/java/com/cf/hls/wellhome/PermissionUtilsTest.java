/*
 * Checks which of three callbacks PermissionUtils.onRequestMorePermissionsResult calls for the
 * camera permission as the grant state and the rationale flag change; outcome records the callback
 * that fired.
 */
package com.cf.hls.wellhome;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.cf.hls.wellhome.utils.PermissionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {
    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    /**
     * Each callback appends its own text, so an assertion fails unless exactly the expected
     * callback fired.
     */
    private static String outcome(Activity activity) {
        StringBuilder outcome = new StringBuilder();
        PermissionUtils.onRequestMorePermissionsResult(activity, CAMERA, new PermissionUtils.PermissionCheckCallBack() {
            public void onHasPermission() {
                outcome.append("granted");
            }

            public void onUserHasAlreadyTurnedDown(String... permission) {
                outcome.append("ask again");
            }

            public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
                outcome.append("don't ask");
            }
        });
        return outcome.toString();
    }

    @Test
    public void grantedRefusedAndRefusedForGood() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Never asked: the system would still ask.
        assertEquals("ask again", outcome(activity));
        // After a request, the rationale flag alone decides between asking again and not asking.
        PermissionUtils.checkAndRequestMorePermissions(activity, CAMERA, 1);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA[0], true);
        assertEquals("ask again", outcome(activity));
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA[0], false);
        assertEquals("don't ask", outcome(activity));
        // Once the permission is granted, the rationale flag no longer matters.
        shadowOf(activity).grantPermissions(CAMERA);
        assertEquals("granted", outcome(activity));
    }
}
