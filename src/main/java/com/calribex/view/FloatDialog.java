/*
 * Shows a small floating button in its own non-focusable dialog window that the user can drag and
 * that slides to the nearer screen edge when released. Touch handling moves the window by
 * rewriting wmParams; on release moveRunnable steps it 20 pixels per message until it reaches an
 * edge, then schedules slowSide, which two seconds later tucks the icon partly off screen at half
 * opacity. Touching it again restores the icon and cancels the pending tuck, and a tap without
 * dragging opens the user center activity.
 */
package com.calribex.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calribex.app.lib.R;
import com.calribex.control.XmwLog;
import com.calribex.control.XmwMatrix;
import com.calribex.inface.XmwIDispatcherCallback;
import com.calribex.util.DisplayUtil;
import com.calribex.util.Tools;
import com.calribex.webview.AccountActivity;
import com.calribex.calribex.XmwUserCenterActivity;

@SuppressLint("NewApi")
public class FloatDialog extends Dialog {
	private static volatile FloatDialog instance = null;
	private static boolean ishowfloating = false;
	private Context applicationContext; // 上下文环境

	/** 获取FloatDialog实例 ,单例模式 **/
	public static FloatDialog getInstance(Context context) {
		if (instance == null) {
			synchronized (FloatDialog.class) {
				if (instance == null) {
					instance = new FloatDialog(context);
				}
			}
		}
		return instance;
	}

	//是否显示过账号中心
	private boolean hasShowAccount = false;
	public void OpenWeb(String title,String titleurl){
		Intent intent = new Intent(applicationContext,AccountActivity.class);
		// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a context that may not be an
		// Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("title", title);
		intent.putExtra("titleurl", titleurl);
		applicationContext.startActivity(intent);
		
	}

	private FloatDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	private FloatDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public void dismiss() {
		handler.removeCallbacks(moveRunnable);
		handler.removeCallbacks(slowSide);
		super.dismiss();
	}

	private WindowManager.LayoutParams wmParams;
	private static View floatView;
	private int mStateBarHeight;

	public FloatDialog(Context context) {
		this(context, R.style.SDK_Mydialog);
		// The context is stored before initView, which uses it to inflate the layout and start
		// activities.
		this.applicationContext = context;
		initView();
	}
	private Window window;
	private int screenWidth;
	/** init ui */
	@SuppressWarnings("deprecation")
	private void initView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);
		window = getWindow();
		floatView = View.inflate(applicationContext, R.layout.xmt_view, null);
		window.setContentView(floatView);
		wmParams = window.getAttributes();
		Point outSize = new Point();
		window.getWindowManager().getDefaultDisplay().getSize(outSize);
		screenWidth = outSize.x;
		int screenheight = outSize.y;
		mStateBarHeight = DisplayUtil.getStatusBarHeight(applicationContext);
		window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
		wmParams.width = LayoutParams.WRAP_CONTENT;
		wmParams.height = LayoutParams.WRAP_CONTENT;
		wmParams.format = PixelFormat.RGBA_8888;
		// FLAG_NOT_FOCUSABLE lets key input and touches outside the button reach the window behind
		// it.
		wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		wmParams.x = 0;
		// Starts at the left edge, one eighth down the screen: on a 1920-pixel-high display y is
		// 240.
		wmParams.y = screenheight / 8;
		window.setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
		window.setAttributes(wmParams);
		ishowfloating = true;
		iv_float = (ImageView) floatView.findViewById(R.id.xm_btn);
		xmw_xmt_msg = (RelativeLayout) floatView.findViewById(R.id.xmw_xmt_msg);
		iv_float.setOnTouchListener(mTouchListener);
		iv_float.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(applicationContext,XmwUserCenterActivity.class);
				applicationContext.startActivity(i);
			}
		});
		handler.postDelayed(slowSide, 2000);
	}

	private float lastX;
	private float lastY;
	private float startX;
	private float startY;

	@SuppressLint("ClickableViewAccessibility")
	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			FrameLayout.LayoutParams layoutParams = null;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				layoutParams = (FrameLayout.LayoutParams) iv_float.getLayoutParams();
				layoutParams.gravity = Gravity.LEFT;
				layoutParams.setMargins(0, 0, 0, 0);
				iv_float.setLayoutParams(layoutParams);
				iv_float.setAlpha(1);
				handler.removeCallbacks(slowSide);
				// x and y are the touch offset inside the icon, so the grabbed point stays under
				// the finger while dragging: rawX 300 with x 40 puts the window at 260.
				x = (int) event.getX();
				y = (int) event.getY();
				startX = event.getRawX();
				startY = event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				xmw_xmt_msg.setVisibility(View.GONE);
				wmParams.x = (int) event.getRawX() - x;
				wmParams.y = (int) event.getRawY() - y;
				window.setAttributes(wmParams);
				break;
			case MotionEvent.ACTION_UP:
				lastX = event.getRawX();
				lastY = event.getRawY();
				// The slide to an edge starts on every release, including a plain tap.
				handler.post(moveRunnable);
				double juli=Math.sqrt((lastX-startX)*(lastX-startX)+(lastY-startY)*(lastY-startY));
				// A release more than 19 pixels from the start counts as a drag and is consumed so
				// the click listener does not fire; a move of 12 by 16 pixels gives 20 and is
				// consumed, while shorter moves fall through and open the user center.
				if(19<juli){
					return true;
				}
				break;
			default:
				break;
			}
			return false;
		}
	};

	Handler handler = new Handler();
	/**
	 * Records which edge the button last reached; slowSide tucks the icon toward that side.
	 */
	private boolean blongLeft = true;
	private Runnable moveRunnable = new Runnable() {
		@Override
		public void run() {
			// Screen width is read again on each step so a rotation during the slide uses the
			// current size.
			Point outSize = new Point();
			window.getWindowManager().getDefaultDisplay().getSize(outSize);
			screenWidth = outSize.x;
			if (wmParams.x <= (screenWidth / 2)) {
				wmParams.x -= 20;
				// Moving left from x 50 gives 30, 10, then -10, where the slide stops and the tuck
				// is scheduled.
				if (wmParams.x <= 0) {
					handler.removeCallbacks(this);
					window.setAttributes(wmParams);
					blongLeft = true;
					handler.postDelayed(slowSide, 2000);
				} else {
					window.setAttributes(wmParams);
					handler.post(this);
				}
			} else {
				wmParams.x += 20;
				if (wmParams.x >= screenWidth - floatView.getMeasuredWidth()) {
					handler.removeCallbacks(this);
					// On the right the window snaps to screenWidth once it passes screenWidth
					// minus its measured width.
					wmParams.x = screenWidth;
					window.setAttributes(wmParams);
					blongLeft = false;
					handler.postDelayed(slowSide, 2000);
				} else {
					window.setAttributes(wmParams);
					handler.post(this);
				}
			}

		}
	};
	private Runnable slowSide = new Runnable() {
		@Override
		public void run() {
			// Skipped while the message view is visible; otherwise shifts the icon 20 dp past the
			// edge with a negative margin and halves its alpha.
			if (!(xmw_xmt_msg.getVisibility() == View.VISIBLE)) {
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) iv_float.getLayoutParams();
				if (blongLeft) {
					layoutParams.gravity = Gravity.LEFT;
					layoutParams.setMargins(-Tools.dip2px(applicationContext, 20), 0, 0, 0);
					iv_float.setLayoutParams(layoutParams);
					iv_float.setAlpha(0.5f);
				} else {
					layoutParams.gravity = Gravity.RIGHT;
					layoutParams.setMargins(0, 0, -Tools.dip2px(applicationContext, 20), 0);
					iv_float.setLayoutParams(layoutParams);
					iv_float.setAlpha(0.5f);
				}
			}
		}
	};

	private void showDialog() {
		// Asks before switching accounts; the listener given to setNegitiveButton logs out, and
		// only on error code 0 does it store isqiehuan as "1", call closeXmw and report 1 to
		// changeUserCallback.
		final WKDialog d = new WKDialog(XmwMatrix.getInstance().mcontext, "切换账号", "是否确定切换当前登录账号？");
		d.setButtonText("确定", "取消");
		d.setCancelable(false);
		d.setPositiveButton(new View.OnClickListener() {
			public void onClick(View v) {
				ishowfloating = true;
				d.dismiss();
			}
		});
		d.setNegitiveButton(new View.OnClickListener() {
			public void onClick(View v) {
				d.dismiss();
				XmwMatrix.getInstance().logoutXMW(XmwMatrix.getInstance().mcontext, new XmwIDispatcherCallback() {
					@Override
					public void onFinished(int error_code, String result) {
						if (error_code == 0) {
							ishowfloating = false;
							SharedPreferences sp = applicationContext.getSharedPreferences("xmw", Context.MODE_PRIVATE);
							sp.edit().putString("isqiehuan", "1").commit();
							XmwLog.e("xmt中切换账号");
							XmwMatrix.getInstance().closeXmw(XmwMatrix.getInstance().mcontext);
							XmwMatrix.getInstance().changeUserCallback.onFinished(1,"切换账号");
						}
					}
				});

			}
		});
		d.show();
	}

	private int x;
	private int y;
	private ImageView iv_float;
	private RelativeLayout xmw_xmt_msg;

}
