package com.calribex.inface;

/**
 * 调用sdk接口的回调接口: error_code 0 为成功, data 为结果.
 */
public interface XmwIDispatcherCallback {
	/**
	 * Any error_code other than 0 means failure.
	 */
	void onFinished(int error_code, String data);
}
