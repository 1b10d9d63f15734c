/*
 * Reads an image url from the view's tag. A cached bitmap is shown at once; otherwise a worker
 * downloads and decodes it, caches it, and posts it through the supplied handler. Before display
 * the tag is compared with the url again, so a recycled view only ever shows the image for its
 * current url.
 */
package com.calribex.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片异步加载: 图片地址放在 ImageView 的 tag 里, 下载在工作线程, 显示由 handler 交回.
 * 下载过的图片留在内存里.
 */
public class AsynImageLoader {
	private final Handler handler;
	private final Map<String, Bitmap> cache = new ConcurrentHashMap<String, Bitmap>();
	/**
	 * At most two downloads run at once, and further requests wait in the pool's queue.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(2);

	public AsynImageLoader(Handler handler) {
		this.handler = handler;
	}

	public void loadBitmap(final ImageView imageView) {
		final Object tag = imageView.getTag();
		if (!(tag instanceof String) || ((String) tag).length() == 0) {
			return;
		}
		final String url = (String) tag;
		Bitmap cached = cache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try (InputStream in = new URL(url).openStream()) {
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					// If decoding fails, nothing is cached and nothing is posted, so a later call
					// for the same url tries again.
					if (bitmap == null) {
						return;
					}
					cache.put(url, bitmap);
					handler.post(new Runnable() {
						@Override
						public void run() {
							// 视图可能已被复用到别的地址
							if (url.equals(imageView.getTag())) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
				} catch (IOException e) {
					// Network errors are only printed, so the view keeps whatever image it had.
					e.printStackTrace();
				}
			}
		});
	}
}
