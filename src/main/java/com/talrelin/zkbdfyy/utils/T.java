/*
 * Shows toast messages: showLong uses the application instance rather than the passed context and
 * logs if the toast throws, while showShort uses the given context.
 */
package com.talrelin.zkbdfyy.utils;

import android.content.Context;
import android.widget.Toast;

import com.talrelin.zkbdfyy.app.MyApplication;

public class T {

	public static void showLong(Context context, String message) {
		try {
			Toast.makeText(MyApplication.getInstance(), message, Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			L.e("没有找到包名");
		}
	}

	public static void showShort(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
