/*
 * Base activity that gives subclasses four slide animations, one reusable progress dialog and a
 * tip dialog reached through a handler. initAnimation must run before the animation fields are
 * used, since they stay null until then. All four animations report to one listener that keeps
 * cantouch false while an animation plays. showMessage posts to mHandler, so the tip is built on
 * the main thread.
 */
package com.calribex.webview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;

import com.calribex.app.lib.R;
import com.calribex.view.XmwProgressDialog;
import com.calribex.view.XmwTipDialog;

public class XMWBaseActivity extends Activity {

	public Animation leftin, leftout, rightin, rightout; // 动画资源
	public boolean cantouch = true; // 动画播放期间为false，不允许点击

	public void initAnimation() {
		leftin = AnimationUtils.loadAnimation(this, R.anim.appear_to_left);
		leftout = AnimationUtils.loadAnimation(this, R.anim.disappear_to_left);
		rightin = AnimationUtils.loadAnimation(this, R.anim.appear_to_right);
		rightout = AnimationUtils.loadAnimation(this, R.anim.disappear_to_right);
		// 添加动画是的监听器
		leftin.setAnimationListener(anlistener);
		leftout.setAnimationListener(anlistener);
		rightin.setAnimationListener(anlistener);
		rightout.setAnimationListener(anlistener);
	}

	AnimationListener anlistener = new AnimationListener() {

		@Override
		public void onAnimationStart(Animation arg0) {
			cantouch = false;
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {

		}

		@Override
		public void onAnimationEnd(Animation arg0) {
			cantouch = true;
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public ProgressDialog m_Dialog;
	public XmwProgressDialog d;

	/**
	 * Creates the progress dialog on first use and reuses it afterwards; the text argument is not
	 * read, and any exception from show is swallowed so the caller carries on.
	 */
	public void showProcess(String str) {
		if (d == null) {
			d = new XmwProgressDialog(this);
		}
		try {
			d.show();
		} catch (Exception e) {

		}

	}

	public void dismissProcess() {
		if (d != null) {
			d.dismiss();
		}
	}

	/**
	 * Wraps the text in message 5 for mHandler, which calls inittip with isclosexmw false.
	 */
	public void showMessage(String str) {
		Message msg = new Message();
		msg.what = 5;
		msg.obj = str;
		mHandler.sendMessage(msg);
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 5:
				inittip((String) msg.obj, false);
				break;
			}
		}
	};

	/**
	 * With isclosexmw true, both the positive and the close button also call killMe; otherwise the
	 * buttons only dismiss. A null message leaves the dialog's default text.
	 */
	private void inittip(String msg, final boolean isclosexmw) {
		final XmwTipDialog ad = new XmwTipDialog(this);
		System.out.println("webview tip:" + msg);
		if (msg != null && msg != "") {
			ad.setMessage(msg);
		}
		ad.setPositiveButton(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ad.dismiss();
				if (isclosexmw)
					killMe();
			}
		});
		if (isclosexmw)
			ad.setcloseButton(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					ad.dismiss();
					killMe();
				}
			});
	}

	/**
	 * Dismisses the progress dialog before finishing, so it is not left showing over a finished
	 * activity.
	 */
	public void killMe() {
		dismissProcess();
		finish();
	}
}
