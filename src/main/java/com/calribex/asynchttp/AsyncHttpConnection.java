/*
 * Runs HTTP requests off the main thread and hands each result back on the main thread. get puts
 * the encoded params in the query string, post sends them as a form body, and both go through
 * request. request opens the connection, reads the body, and turns a timeout into code 1001 and
 * any other I/O failure into code 1002. The one shared instance owns the executor and the
 * main-looper Handler that every request uses.
 */
package com.calribex.asynchttp;

import android.os.Handler;
import android.os.Looper;

import com.calribex.asynchttp.support.ParamsWrapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步 HTTP: 每个请求在工作线程上执行, 结果交回主线程的 StringResponseHandler.
 */
public class AsyncHttpConnection {
	/** 连接与读取的超时, 超时的请求得到 1001 */
	static int TIMEOUT_MILLIS = 15000;

	private static AsyncHttpConnection instance;
	/**
	 * A cached pool starts a new thread whenever none is idle, so requests never queue. Requests
	 * run at the same time, and their callbacks can arrive in any order.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static synchronized AsyncHttpConnection getInstance() {
		if (instance == null) {
			instance = new AsyncHttpConnection();
		}
		return instance;
	}

	public void get(String url, ParamsWrapper params, StringResponseHandler handler) {
		String query = params == null ? "" : params.encode();
		if (query.length() > 0) {
			// Uses "&" when the url already has a query, so "a?x=1" with params "y=2" becomes
			// "a?x=1&y=2".
			url = url + (url.contains("?") ? "&" : "?") + query;
		}
		request("GET", url, null, handler);
	}

	public void post(String url, ParamsWrapper params, StringResponseHandler handler) {
		// A null params still sends a POST with an empty body, because only a null body skips the
		// output step.
		request("POST", url, params == null ? "" : params.encode(), handler);
	}

	public void Bget(String url, ParamsWrapper params, StringResponseHandler handler) {
		get(url, params, handler);
	}

	public void Bpost(String url, ParamsWrapper params, StringResponseHandler handler) {
		post(url, params, handler);
	}

	private void request(final String method, final String url, final String body, final StringResponseHandler handler) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// Stays null if new URL throws (MalformedURLException is an IOException), so the
				// handler can get a null url with code 1002.
				URL u = null;
				int code;
				String content;
				try {
					u = new URL(url);
					HttpURLConnection conn = (HttpURLConnection) u.openConnection();
					conn.setRequestMethod(method);
					conn.setConnectTimeout(TIMEOUT_MILLIS);
					conn.setReadTimeout(TIMEOUT_MILLIS);
					if (body != null) {
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
						try (OutputStream out = conn.getOutputStream()) {
							out.write(body.getBytes(StandardCharsets.UTF_8));
						}
					}
					code = conn.getResponseCode();
					// Reads error statuses from the error stream so their body still reaches the
					// handler. getErrorStream can return null, and read turns that into "".
					InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
					content = read(in);
				} catch (SocketTimeoutException e) {
					code = 1001;
					content = "timeout";
				} catch (IOException e) {
					code = 1002;
					content = "";
				}
				final URL fu = u;
				final int fcode = code;
				final String fcontent = content;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						handler.onResponse(fcontent, fu, fcode);
					}
				});
			}
		});
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		try (InputStream is = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		}
	}
}
