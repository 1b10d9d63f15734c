package com.calribex.asynchttp;

import java.net.URL;

/**
 * 请求结果, 在主线程收到. code 为 HTTP 状态码, 1001 为超时(content 为 "timeout"),
 * 1002 为连接失败; content 不为 null.
 */
public abstract class StringResponseHandler {
	/**
	 * url is null when the address could not be parsed. Codes below 1001 come from the server.
	 */
	protected abstract void onResponse(String content, URL url, int code);
}
