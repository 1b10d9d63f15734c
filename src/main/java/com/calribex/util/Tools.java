package com.calribex.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ImageView;
import android.widget.Toast;

import com.calribex.network.AsynImageLoader;

import java.util.regex.Pattern;

/**
 * Static UI helpers: regex checks for URLs and mobile numbers, a clipboard copy with a toast, and
 * image loading through one shared AsynImageLoader. It also has dp-to-px conversion and a click
 * check that keeps its state in a static field.
 */
public class Tools {
	private static final Pattern URL = Pattern.compile("^(https?)://[-A-Za-z0-9+&@#/%?=~_|!:,.;]*[-A-Za-z0-9+&@#/%=~_|]$");
	/**
	 * Requires eleven digits, the first 1 and the second 3 to 9, so "13800000000" matches and
	 * "12800000000" does not.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static long lastClickTime;
	private static AsynImageLoader imageLoader;

	public static boolean matchesUrl(String url) {
		return url != null && URL.matcher(url).matches();
	}

	public static void copyToClipboard(String text, Context context) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText("code", text));
		toast(context, "复制成功");
	}

	public static void toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 异步加载网络图片到 view */
	public static void setUrlImg(String url, ImageView view) {
		if (imageLoader == null) {
			// Created on first use with a main-looper Handler, so downloaded images are set on the
			// UI thread.
			imageLoader = new AsynImageLoader(new Handler(Looper.getMainLooper()));
		}
		// The tag must be set before loading, because AsynImageLoader reads the url from it and
		// later compares against it.
		view.setTag(url);
		imageLoader.loadBitmap(view);
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 11 dp at density 1.5 is 16.5, which becomes 17.
		return (int) (dpValue * scale + 0.5f);
	}

	/** 距上次有效点击不足 interval 毫秒时为 true */
	public static boolean isFastClick(long interval) {
		long now = SystemClock.uptimeMillis();
		// A lastClickTime of 0 means no click yet. A rejected click leaves it unchanged, so the
		// interval is measured from the last accepted click.
		if (lastClickTime != 0 && now - lastClickTime < interval) {
			return true;
		}
		lastClickTime = now;
		return false;
	}

	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && MOBILE.matcher(mobiles).matches();
	}
}
