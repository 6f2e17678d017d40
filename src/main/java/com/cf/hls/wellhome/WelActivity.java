/*
 * Start screen that saves the screen metrics to preferences on first launch, then checks the six
 * permissions in the permission array through PermissionUtils. Once all are held, it waits timer
 * milliseconds and clears a stored user whose saved timestamp is more than 24 whole hours old. It
 * then opens LoginActivity or Main2Activity and finishes. A refusal shows a dialog that either
 * asks again, with the answer arriving in onRequestPermissionsResult, or opens the app settings,
 * after which onRestart runs; both paths call initPermission again, so the check repeats until the
 * permissions are granted.
 */
package com.cf.hls.wellhome;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.cf.hls.wellhome.data.DataSharedPreferences;
import com.cf.hls.wellhome.utils.PermissionUtils;
import com.cf.hls.wellhome.view.PermissDialog;

/**
 * 功能介绍：欢迎界面
 */
public class WelActivity extends Activity {

    /**
     * Delay in milliseconds between a passed permission check and leaving this screen.
     */
    int timer = 3000;
    View view;
    DataSharedPreferences preferences;

    /**
     * Mode values for showPermissDialog: GO_APPLY after a plain refusal, GO_SETTING after a
     * refusal with don't-ask-again.
     */
    private int GO_APPLY = 2;
    private int GO_SETTING = 3;
	private final int APPLY_PERMISSION_CODE = 200;

    String[]permission = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.INTERNET
    };
	PermissDialog permissDialog = null;
	/** Holds the delayed start of the next screen, so that a later check replaces it. */
	Handler handler = new Handler();
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wel);
        preferences = DataSharedPreferences.getInstance(this);
        //判断第一次进入时保存屏幕信息
        if(preferences.getDisplay()[0].equals("0")){
            preferences.addDisplay(initDisplay());
        }
		initPermission();
    }

    /**
     * Returns four strings: width and height in pixels, the density factor, and the status bar
     * height in pixels, which is "-1" when the platform dimen is not found; a 1080 by 1920 screen
     * at density 3.0 starts "1080", "1920", "3.0".
     */
    private String[] initDisplay(){
    	String[] mDisplay = new String[4];
        //屏幕信息
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        mDisplay[0] =""+metric.widthPixels;     // 屏幕宽度（像素）
        mDisplay[1] =""+metric.heightPixels;   // 屏幕高度（像素）

        //当前屏幕密度因子
        mDisplay[2] =""+metric.density;

        //获取状态栏高度
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        mDisplay[3] =""+((resourceId > 0) ? getResources().getDimensionPixelSize(resourceId) : -1);
        return mDisplay;
    }

	/** 初始化权限 **/
	private void initPermission(){
		PermissionUtils.onRequestMorePermissionsResult(this, permission, new PermissionUtils.PermissionCheckCallBack() {
			@Override
			public void onHasPermission() {
				// initPermission runs again from onRestart and after a permission request, so any
				// pending launch is dropped first; otherwise two passed checks would start two
				// screens.
				handler.removeCallbacksAndMessages(null);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {

						if(!TextUtils.isEmpty(preferences.getCode())) {
							long code = Long.parseLong(preferences.getCode());
							// Whole hours since the saved millisecond timestamp, rounded down by
							// integer division: 25.5 hours gives 25 and clears the user, while
							// 24.9 hours gives 24 and keeps it.
							long length = (System.currentTimeMillis() - code) / 1000 / 60 / 60;
							if (length > 24) {
								preferences.addUser("");
							}
						}
						if (TextUtils.isEmpty(preferences.getUser())) {
							startActivity(new Intent(WelActivity.this, LoginActivity.class));
						} else {
							startActivity(new Intent(WelActivity.this, Main2Activity.class));
						}
						finish();
					}
				}, timer);
			}

			@Override
			public void onUserHasAlreadyTurnedDown(String... permission) {
				Log.e("dong", "拒绝了权限=充分理解==决绝就是申请时拒绝");

				showPermissDialog(GO_APPLY);
			}

			@Override
			public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
				Log.e("dong", "禁止在此访问=充分理解==禁止就是未授权");
				showPermissDialog(GO_SETTING);
			}
		});
	}

	/**
	 * @param type 为 GO_APPLY 时重新申请权限，否则跳转到应用设置
	 * */
	private void showPermissDialog(final int type){
		// Skips building a second dialog while one is still showing, because initPermission can
		// report a refusal again on restart.
		if(permissDialog != null && permissDialog.isShow())
			return;
		// A new dialog and view are built on each call, so the click handler below uses this
		// call's type.
		permissDialog = new PermissDialog();

		view = LayoutInflater.from(this).inflate(R.layout.dlg_permiss, null);
		view.findViewById(R.id.btn_go).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				permissDialog.dismiss();
				if (type == GO_APPLY){
					PermissionUtils.checkAndRequestMorePermissions(WelActivity.this, permission, APPLY_PERMISSION_CODE);
				} else {
					PermissionUtils.toAppSetting(WelActivity.this);
				}
			}
		});
		permissDialog.viewTitle(WelActivity.this, view, new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				finish();
				return false;
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case APPLY_PERMISSION_CODE:
				Log.e("dong","======================");
				// Rechecks from the start instead of reading grantResults, so the outcome arrives
				// through the same three callbacks.
				initPermission();
				break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.e("dong", "===========onRestart===========");

		// Covers the return from the app settings page that the dialog opens.
		initPermission();
	}
}
