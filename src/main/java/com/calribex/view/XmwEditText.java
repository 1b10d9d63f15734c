/*
 * Edit text whose right compound drawable acts as a clear button. The text watcher and
 * onFocusChanged each recompute visibility, so the icon shows only while the field has focus and
 * text. onTouchEvent treats a release over the icon as a clear, and the editor-action listener
 * moves focus to the field given through setnextedit. The icon drawable is fixed once in the
 * constructor and swapped in and out by setClearDrawableVisible.
 */
package com.calribex.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 带清除按钮的输入框: 有内容且获得焦点时右侧显示清除图标, 点击清空内容并通知 OndelTouched;
 * 按"下一项"时焦点移到 setnextedit 给的输入框.
 */
public class XmwEditText extends EditText {
	private Drawable clearDrawable;
	private OndelTouched ondelTouched;
	private EditText nextEdit;

	public interface OndelTouched {
		void onItemOntouch();
	}

	public XmwEditText(Context context) {
		this(context, null);
	}

	public XmwEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public XmwEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Index 2 is the right drawable. A drawable given in the layout is reused as the clear
		// icon; otherwise the system delete icon is used.
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null) {
			clearDrawable = context.getResources().getDrawable(android.R.drawable.ic_delete);
		}
		// setCompoundDrawables draws with the drawable's own bounds, so the bounds are set once
		// here to the icon's intrinsic size.
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
		// Starts hidden; after that only text and focus changes decide visibility.
		setClearDrawableVisible(false);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setClearDrawableVisible(hasFocus() && s.length() > 0);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Both the next and the done actions move focus when a next field exists.
				// Returning true stops the keyboard's default handling.
				if (nextEdit != null && (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE)) {
					nextEdit.requestFocus();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		setClearDrawableVisible(focused && length() > 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch clears only on release, only while the icon is shown, and only right of width
		// minus the total right padding, which includes the icon's area.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()) {
			setText("");
			if (ondelTouched != null) {
				ondelTouched.onItemOntouch();
			}
			// Consumes the event so the base class does not also handle this tap.
			return true;
		}
		return super.onTouchEvent(event);
	}

	public void setClearDrawableVisible(boolean visible) {
		Drawable[] d = getCompoundDrawables();
		// Keeps the left, top and bottom drawables and changes only the right one.
		setCompoundDrawables(d[0], d[1], visible ? clearDrawable : null, d[3]);
	}

	public void setOndelTouched(OndelTouched ondelTouched) {
		this.ondelTouched = ondelTouched;
	}

	public void setnextedit(EditText next) {
		this.nextEdit = next;
		// Switches the keyboard's action key to "next" so the editor-action listener receives
		// IME_ACTION_NEXT.
		setImeOptions(EditorInfo.IME_ACTION_NEXT);
	}
}
