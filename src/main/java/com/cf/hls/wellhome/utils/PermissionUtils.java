/*
 * Helps an activity request runtime permissions and sort out the result.
 * checkAndRequestMorePermissions asks only for the missing permissions, after recording each one
 * in a private "permission" preferences file. onRequestMorePermissionsResult rechecks them and
 * reports all granted, denied but still askable, or denied with no further prompt. The record is
 * needed because shouldShowRequestPermissionRationale is false both for a permission never asked
 * and for one the system will no longer prompt for. So a permission counts as blocked only if it
 * was asked before and now has no rationale.
 */
package com.cf.hls.wellhome.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    public interface PermissionCheckCallBack {
        //已全部授权
        void onHasPermission();

        //被拒绝,仍可再次申请
        void onUserHasAlreadyTurnedDown(String... permission);

        //被拒绝并勾选了不再询问
        void onUserHasAlreadyTurnedDownAndDontAsk(String... permission);
    }

    /**
     * Keeps the input order; an empty array gives an empty list.
     */
    private static List<String> refused(Context context, String[] permissions) {
        List<String> list = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                list.add(permission);
            }
        }
        return list;
    }

    public static void onRequestMorePermissionsResult(Activity activity, String[] permissions, PermissionCheckCallBack callBack) {
        List<String> refused = refused(activity, permissions);
        if (refused.isEmpty()) {
            callBack.onHasPermission();
            return;
        }
        //从未申请过的权限系统仍会询问
        SharedPreferences asked = activity.getSharedPreferences("permission", Context.MODE_PRIVATE);
        // A permission with no record is treated as still askable, even though it shows no
        // rationale.
        List<String> dontAsk = new ArrayList<>();
        for (String permission : refused) {
            if (asked.getBoolean(permission, false) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                dontAsk.add(permission);
            }
        }
        // If any permission is blocked, only the blocked ones are reported; e.g. with CAMERA
        // blocked and RECORD_AUDIO just denied, the callback receives CAMERA alone.
        if (dontAsk.isEmpty()) {
            callBack.onUserHasAlreadyTurnedDown(refused.toArray(new String[0]));
        } else {
            callBack.onUserHasAlreadyTurnedDownAndDontAsk(dontAsk.toArray(new String[0]));
        }
    }

    public static void checkAndRequestMorePermissions(Activity activity, String[] permissions, int requestCode) {
        List<String> refused = refused(activity, permissions);
        if (!refused.isEmpty()) {
            SharedPreferences.Editor asked = activity.getSharedPreferences("permission", Context.MODE_PRIVATE).edit();
            for (String permission : refused) {
                asked.putBoolean(permission, true);
            }
            asked.apply();
            // When nothing is missing, no request is made and no permission result follows.
            ActivityCompat.requestPermissions(activity, refused.toArray(new String[0]), requestCode);
        }
    }

    //跳转到应用设置页
    public static void toAppSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK lets a context that isn't an activity start the settings screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
