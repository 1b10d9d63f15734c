/*
 * Holds request parameters and renders them as one URL-encoded string, which AsyncHttpConnection
 * uses both as a GET query and as a POST body.
 */
package com.calribex.asynchttp.support;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数, 按加入顺序编码成 a=1&amp;b=2; 值为 null 的参数不发送.
 */
public class ParamsWrapper {
	private final Map<String, Object> params = new LinkedHashMap<String, Object>();

	public void put(String key, Object value) {
		if (value != null) {
			params.put(key, value);
		}
	}

	public String encode() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, Object> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// Keys and values are each URL-encoded, and a non-string value goes through
				// String.valueOf first. For example, "a b" becomes "a+b" and 5 becomes "5".
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
