/*
 * ImageView that sets its measured height to its measured width, so it stays square whatever
 * height the layout asks for.
 */
package com.calribex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 礼包图标: 高与宽相同的方形图片.
 */
public class RectangleView extends ImageView {

	public RectangleView(Context context) {
		super(context);
	}

	public RectangleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Has to run after super.onMeasure, because that call sets the width read here.
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}
}
