/*
 * Pill-shaped on/off switch drawn on a canvas. A click flips isOpen, redraws, and calls the
 * listener's open or close. setState is also what the click path uses to change the state and
 * redraw.
 */
package com.calribex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关: 点击切换开/关并通知 SlideListener; setState 只改显示, 不通知.
 */
public class SlideSwitch extends View {
	private static final int COLOR_ON = Color.parseColor("#FF9A2E");
	private static final int COLOR_OFF = Color.parseColor("#BBBBBB");
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private boolean isOpen;
	private SlideListener listener;

	public interface SlideListener {
		void open();

		void close();
	}

	public SlideSwitch(Context context) {
		this(context, null);
	}

	public SlideSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The state is flipped first, so the new value decides whether open or close is
				// called.
				setState(!isOpen);
				if (listener != null) {
					if (isOpen) {
						listener.open();
					} else {
						listener.close();
					}
				}
			}
		});
	}

	public void setState(boolean open) {
		isOpen = open;
		invalidate();
	}

	public void setSlideListener(SlideListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		rect.set(0, 0, w, h);
		paint.setColor(isOpen ? COLOR_ON : COLOR_OFF);
		// A corner radius of half the height gives the track fully round ends.
		canvas.drawRoundRect(rect, h / 2, h / 2, paint);
		paint.setColor(Color.WHITE);
		float r = h / 2 - 3;
		// The knob sits h/2 in from the right edge when on and from the left when off, with a
		// radius 3 px less than half the height. A 100 x 40 view puts it at x 80 or x 20 with
		// radius 17.
		canvas.drawCircle(isOpen ? w - h / 2 : h / 2, h / 2, r, paint);
	}
}
