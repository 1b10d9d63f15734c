/*
 * Reports animation start and end to an AnimaCall, passing false on start and true on end so the
 * caller can ignore touches while an animation runs.
 */
package com.calribex.util;

import android.view.animation.Animation;

import com.calribex.inface.AnimaCall;

/**
 * 点击时的动画监听器
 */
public class XmwAnimationListener implements Animation.AnimationListener {
	public boolean cantouch;
	public AnimaCall aCall;

	/**
	 * 动画初始化
	 * 
	 * @param cantouch
	 *            动画时是否能够touch，true能，false反之
	 */
	public XmwAnimationListener(boolean cantouch, AnimaCall ac) {
		this.cantouch = cantouch;
		this.aCall = ac;
	}

	/**
	 * Leaves aCall unset; assign it before any animation starts.
	 */
	public XmwAnimationListener() {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		this.cantouch = false;
		aCall.onCall(cantouch);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		this.cantouch = true;
		aCall.onCall(cantouch);
	}
}
