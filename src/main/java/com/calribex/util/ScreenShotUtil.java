/*
 * Draws two lines of text, an account name and a password, in black on a white bitmap scaled by
 * screen density. It then writes the bitmap as a PNG into the public Pictures directory and
 * returns the file.
 */
package com.calribex.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 一键注册后把账号密码画成图片存到相册目录, 方便玩家找回.
 */
public class ScreenShotUtil {
	private Activity activity;

	public ScreenShotUtil(Activity activity) {
		this.activity = activity;
	}

	/** 存成 Pictures/xmw_&lt;name&gt;.png, 返回该文件 */
	public File createRegistView(String name, String pass) throws IOException {
		float density = activity.getResources().getDisplayMetrics().density;
		// The bitmap is 300 x 120 dp; at density 3 that is 900 x 360 pixels.
		Bitmap bitmap = Bitmap.createBitmap((int) (300 * density), (int) (120 * density), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setTextSize(18 * density);
		// Baselines at 50 and 90 dp with 18 dp text keep the two lines apart and inside the 120 dp
		// height.
		canvas.drawText("账号: " + name, 20 * density, 50 * density, paint);
		canvas.drawText("密码: " + pass, 20 * density, 90 * density, paint);
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// The result of mkdirs is ignored. If the directory cannot be made, the FileOutputStream
		// throws an IOException to the caller.
		dir.mkdirs();
		// A second save for the same name overwrites the earlier image.
		File file = new File(dir, "xmw_" + name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
