/*
 * Opens a QQ chat with the given number through a mqqwpa URI. When no installed app handles that
 * URI, it shows a toast that includes the number instead.
 */
package com.calribex.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class AppUtilConstants {

	/** 打开 QQ 临时会话 */
	public static void QQ(Context context, String qq) {
		String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "请先安装QQ, 客服QQ:" + qq, Toast.LENGTH_SHORT).show();
		}
	}
}
