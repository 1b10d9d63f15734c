/*
 * Lazily created singleton that supplies XmwMatrix_all's channel hooks. IsRH returns false and all
 * seven *_OtherSDK overrides are empty, so this class adds no channel behaviour.
 */
package com.calribex.control;

import android.content.Context;

import com.calribex.inface.XmwIDispatcherCallback;
import com.calribex.model.PayInfo;

/**
 * SDK 入口: 游戏通过 XmwMatrix.getInstance() 调用初始化、登录、支付、浮标、退出等接口.
 * 本版本不融合其他渠道 SDK, 因此 IsRH() 为 false, 渠道方法不会被调用.
 */
public class XmwMatrix extends XmwMatrix_all {
	private static XmwMatrix instance;

	/**
	 * The constructor is private, so getInstance is the only way to get the object.
	 */
	private XmwMatrix() {
	}

	public static synchronized XmwMatrix getInstance() {
		if (instance == null) {
			instance = new XmwMatrix();
		}
		return instance;
	}

	@Override
	boolean IsRH() {
		return false;
	}

	@Override
	void init_OtherSDK(Context con, XmwIDispatcherCallback initcallback) {
	}

	@Override
	void Login_OtherSDK(Context con, XmwIDispatcherCallback callback) {
	}

	@Override
	void Logout_OtherSDK(Context con, XmwIDispatcherCallback call) {
	}

	@Override
	void Pay_OtherSDK(Context con, XmwIDispatcherCallback callback, PayInfo payinfo) {
	}

	@Override
	void showFloating_OtherSDK() {
	}

	@Override
	void dismissFloating_OtherSDK() {
	}

	@Override
	void exit_OtherSDK() {
	}
}
