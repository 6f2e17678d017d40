/*
 * Reacts to storage media broadcasts. Each handled action is logged. On a mount that carries a
 * data URI, it lists the mounted path and logs the names of subdirectories that are numeric and
 * start with "20", then opens Main2Activity with the path as filePath.
 */
package com.cf.hls.wellhome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.cf.hls.wellhome.utils.Tools;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MediaReceiver extends BroadcastReceiver {

	public MediaReceiver(){
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// A switch on a String throws NullPointerException when the intent has no action.
		switch (action) {
			case Intent.ACTION_MEDIA_CHECKING:
				Log.e("dong", Intent.ACTION_MEDIA_CHECKING+"-1");
				break;
			case Intent.ACTION_MEDIA_MOUNTED:
				Log.e("dong", Intent.ACTION_MEDIA_MOUNTED+"-2");
				Uri uri = intent.getData();
				if (uri == null) return;
				String path = uri.getPath(); //得到data中的路径
				File file = new File(path);
				//获取子目录
				StringBuffer buffer = new StringBuffer();
				Log.e("dong","开始");
				File[] listed = file.listFiles();
				// A path that can't be listed has nothing to show.
				if (listed == null) return;
				List<File> files = Arrays.asList(listed);
				// listFiles gives no set order, so the reversed order also follows the file
				// system.
				Collections.reverse(files);
				Intent it = new Intent();
				it.setClass(context, Main2Activity.class);
				// NEW_TASK is required because the activity is started from a receiver's context,
				// not from an activity.
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				it.putExtra("filePath", path);
				for ( File f : files) {
					if (Tools.isNumeric(f.getName()) && f.getName().startsWith("20") && f.isDirectory()) {
						buffer.append(f.getName());
						buffer.append("\n");
					}
				}
				Log.e("dong", buffer.toString());
				// The activity opens whether or not any folder matched; only the path is passed to
				// it, not the matched names.
				context.startActivity(it);
				break;
			case Intent.ACTION_MEDIA_EJECT:
				Log.e("dong", Intent.ACTION_MEDIA_EJECT+"-3");
				break;
			case Intent.ACTION_MEDIA_UNMOUNTED:
				Log.e("dong", Intent.ACTION_MEDIA_UNMOUNTED+"-4");
				break;
		}
	}

}
